// Stand-in for the Hx smart-table module (absent): BHxSmartDefaultFE, only the members the web UI parts call.
package com.tridium.smartTableHx.fieldeditors;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxSmartDefaultFE extends javax.baja.hx.BHxFieldEditor
{
  public static final Type TYPE = Sys.loadType(BHxSmartDefaultFE.class);
  @Override public Type getType() { return TYPE; }
  public static final BHxSmartDefaultFE INSTANCE = new BHxSmartDefaultFE();
}
