// Stand-in for the security application's Hx UI class that 025_entsecHx does not hold (Hx module piece absent): BHxExpandableFieldSheetFE, only the members the web UI parts call.
package com.norderio.entsecHx.securityUtilHx.fieldeditors;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxExpandableFieldSheetFE extends javax.baja.hx.BHxFieldEditor
{
  public static final Type TYPE = Sys.loadType(BHxExpandableFieldSheetFE.class);
  @Override public Type getType() { return TYPE; }

  /** The tab shown when the field is expanded: the field sheet of the value. */
  public com.tridium.smartTableHx.tab.Tab getExpandedTab(javax.baja.hx.HxOp op) { return new com.tridium.smartTableHx.tab.Tab(com.tridium.smartTableHx.BHxFieldSheet.INSTANCE, op); }

  /** Writes the value's fields, expanded, through its tab. */
  public void write(javax.baja.hx.HxOp op) throws Exception { getExpandedTab(op).write(); }

  /** Saves the posted fields of the value through its tab; answers the value. */
  public javax.baja.sys.BObject save(javax.baja.hx.HxOp op) throws Exception { return getExpandedTab(op).save(); }
}
