// Stand-in for the security application's Hx UI class that 025_entsecHx does not hold (Hx module piece absent): BHxManageDeviceHyperlinks, only the members the web UI parts call.
package com.norderio.entsecHx.securityUtilHx.manager;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxManageDeviceHyperlinks extends javax.baja.hx.BHxView
{
  public static final Type TYPE = Sys.loadType(BHxManageDeviceHyperlinks.class);
  @Override public Type getType() { return TYPE; }
  public void update(javax.baja.hx.HxOp op) throws Exception { }
}
