// Stand-in for the Hx smart-table module (absent): BHxStringFilterFE, only the members the web UI parts call.
package com.tridium.smartTableHx.filter;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxStringFilterFE extends javax.baja.hx.BHxFieldEditor
{
  public static final Type TYPE = Sys.loadType(BHxStringFilterFE.class);
  @Override public Type getType() { return TYPE; }
  public static final BHxStringFilterFE INSTANCE = new BHxStringFilterFE();
}
