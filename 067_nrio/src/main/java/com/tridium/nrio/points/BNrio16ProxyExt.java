package com.tridium.nrio.points;

import com.tridium.nrio.BNrioDevice;

import javax.baja.driver.point.BProxyExt;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNrio16ProxyExt binds a control point to one I/O channel of its NRIO module.
 */
@NiagaraType
@NiagaraProperty(name = "instance", type = "int", defaultValue = "1")
public abstract class BNrio16ProxyExt
  extends BProxyExt
{
  /**
   * Channels are numbered from 1. Subclasses build status property names from the number, such as
   * "di1".
   */
  public static final Property instance = newProperty(0, 1, null);
  public int getInstance() { return getInt(instance); }
  public void setInstance(int v) { setInt(instance, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrio16ProxyExt.class);

  public BNrioDevice getNrioDevice()
  {
    // This gives null when no device is found, and a ClassCastException when the device is not an
    // NRIO device.
    return (BNrioDevice)getDevice();
  }

  /** Takes this channel's value from the module's IO status after a poll. */
  public void readIo(BStruct ioStatus)
  {
  }
}
