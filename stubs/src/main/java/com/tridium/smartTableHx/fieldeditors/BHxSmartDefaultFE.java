// Stand-in for the Hx smart-table module (absent): BHxSmartDefaultFE, only the members the web UI parts call.
package com.tridium.smartTableHx.fieldeditors;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxSmartDefaultFE extends javax.baja.hx.BHxFieldEditor
{
  public static final Type TYPE = Sys.loadType(BHxSmartDefaultFE.class);
  @Override public Type getType() { return TYPE; }
  public static final BHxSmartDefaultFE INSTANCE = new BHxSmartDefaultFE();

  /** Writes the value's text, for a value no other editor edits. */
  public void write(javax.baja.hx.HxOp op) throws Exception { op.getHtmlWriter().safe(op.get().toString(op)); }
}
