// Stand-in for the NRIO driver's point calibration extension that 067_nrio does not hold: BLinearCalibrationExt, only the members the web UI parts call.
package com.tridium.nrio.ext;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLinearCalibrationExt extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BLinearCalibrationExt.class);
  @Override public Type getType() { return TYPE; }
  public void setUnits(javax.baja.units.BUnit unit) { }
}
