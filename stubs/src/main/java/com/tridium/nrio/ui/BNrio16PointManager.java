// Stand-in for the NRIO driver's point manager view that 067_nrio does not hold: BNrio16PointManager, only the members the web UI parts call.
package com.tridium.nrio.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNrio16PointManager extends javax.baja.driver.ui.point.BPointManager
{
  public static final Type TYPE = Sys.loadType(BNrio16PointManager.class);
  @Override public Type getType() { return TYPE; }
  protected javax.baja.workbench.mgr.MgrModel makeModel() { return new javax.baja.workbench.mgr.MgrModel(this); }
  public void loadValue(javax.baja.driver.point.BPointDeviceExt pointDeviceExt, javax.baja.hx.HxOp op) { }
}
