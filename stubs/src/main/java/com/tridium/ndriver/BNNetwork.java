// Stand-in for the ndriver module's network base (ndriver module absent).
package com.tridium.ndriver;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.license.Feature;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BNNetwork
  extends BDeviceNetwork
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNNetwork.class);

  /** The short name of the driver. */
  public String getNetworkName() { return getType().getTypeName(); }

  /** The licence feature the driver needs, none here. */
  public Feature getLicenseFeature() { return null; }

  public Type getDeviceFolderType() { return javax.baja.util.BFolder.TYPE; }

  /** How deep the device manager subscribes below the network. */
  public int getDeviceManagerSubscribeDepth() { return 1; }
}
