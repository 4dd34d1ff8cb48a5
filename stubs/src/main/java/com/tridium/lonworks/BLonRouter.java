// Stand-in for the LonWorks driver's router (driver module absent): a device with a near and a far side.
package com.tridium.lonworks;

import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.datatypes.BDeviceData;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BLonRouter
  extends BLonDevice
{
  public static final Property routerType = newProperty(0, 0, null);
  public static final Property routerMode = newProperty(0, 0, null);

  public static final Property nearDeviceData = newProperty(0, new BDeviceData(), null);
  public BDeviceData getNearDeviceData() { return (BDeviceData)get(nearDeviceData); }

  public static final Property farDeviceData = newProperty(0, new BDeviceData(), null);
  public BDeviceData getFarDeviceData() { return (BDeviceData)get(farDeviceData); }

  /** A router is addressed by its near side. */
  public BDeviceData getDeviceData() { return getNearDeviceData(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonRouter.class);
}
