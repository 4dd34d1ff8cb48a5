package com.tridium.nrio.points;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNrioPointDeviceExt holds the control points of an NRIO module.
 */
@NiagaraType
public class BNrioPointDeviceExt
  extends BPointDeviceExt
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioPointDeviceExt.class);

  /**
   * This gives null when the extension is not under a device.
   */
  public com.tridium.nrio.BNrioDevice getNrioDevice() { return (com.tridium.nrio.BNrioDevice)getDevice(); }
}
