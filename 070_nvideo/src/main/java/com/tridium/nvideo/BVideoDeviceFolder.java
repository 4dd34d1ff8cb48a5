package com.tridium.nvideo;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BIDeviceFolder;
import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * A folder of video devices in a video network.
 */
public class BVideoDeviceFolder
  extends BFolder
  implements BIDeviceFolder
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoDeviceFolder.class);

  public BDeviceNetwork getNetwork()
  {
    // This gives the nearest network ancestor, or null when the folder is not under one.
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BDeviceNetwork) return (BDeviceNetwork)p;
    return null;
  }

  /**
   * Without a network, the folder falls back to the base video device type.
   */
  public Type getDeviceType() { return getNetwork() == null ? BVideoDevice.TYPE : getNetwork().getDeviceType(); }

  /**
   * Nested folders are of this same folder type.
   */
  public Type getDeviceFolderType() { return getType(); }
}
