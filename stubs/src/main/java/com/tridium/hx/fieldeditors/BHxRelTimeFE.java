// Stand-in for the Hx web UI framework (hx module absent): BHxRelTimeFE, only the members the web UI parts call.
package com.tridium.hx.fieldeditors;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxRelTimeFE extends javax.baja.hx.BHxFieldEditor
{
  public static final Type TYPE = Sys.loadType(BHxRelTimeFE.class);
  @Override public Type getType() { return TYPE; }
  public static final BHxRelTimeFE INSTANCE = new BHxRelTimeFE();
}
