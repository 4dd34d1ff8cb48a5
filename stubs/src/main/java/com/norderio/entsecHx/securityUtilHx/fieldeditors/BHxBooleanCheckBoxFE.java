// Stand-in for the security application's Hx UI class that 025_entsecHx does not hold (Hx module piece absent): BHxBooleanCheckBoxFE, only the members the web UI parts call.
package com.norderio.entsecHx.securityUtilHx.fieldeditors;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxBooleanCheckBoxFE extends javax.baja.hx.BHxFieldEditor
{
  public static final Type TYPE = Sys.loadType(BHxBooleanCheckBoxFE.class);
  @Override public Type getType() { return TYPE; }
  public static final BHxBooleanCheckBoxFE INSTANCE = new BHxBooleanCheckBoxFE();
}
