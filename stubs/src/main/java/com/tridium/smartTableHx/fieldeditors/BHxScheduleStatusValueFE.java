// Stand-in for the Hx smart-table module (absent): BHxScheduleStatusValueFE, only the members the web UI parts call.
package com.tridium.smartTableHx.fieldeditors;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxScheduleStatusValueFE extends javax.baja.hx.BHxFieldEditor
{
  public static final Type TYPE = Sys.loadType(BHxScheduleStatusValueFE.class);
  @Override public Type getType() { return TYPE; }
  public static final BHxScheduleStatusValueFE INSTANCE = new BHxScheduleStatusValueFE();
}
