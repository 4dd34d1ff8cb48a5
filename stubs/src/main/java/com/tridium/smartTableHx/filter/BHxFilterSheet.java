// Stand-in for the Hx smart-table module (absent): BHxFilterSheet, only the members the web UI parts call.
package com.tridium.smartTableHx.filter;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxFilterSheet extends javax.baja.hx.BHxView
{
  public static final Type TYPE = Sys.loadType(BHxFilterSheet.class);
  @Override public Type getType() { return TYPE; }
  public static final BHxFilterSheet INSTANCE = new BHxFilterSheet();
  public boolean process(javax.baja.hx.HxOp op) { return false; }
}
