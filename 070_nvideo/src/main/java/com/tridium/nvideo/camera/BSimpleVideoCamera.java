package com.tridium.nvideo.camera;

import com.tridium.nvideo.BVideoDevice;
import com.tridium.videoDriver.BIVideoNetwork;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.dvr.BIVideoDvr;
import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A camera of a DVR, without pan/tilt control: it finds its DVR and network.
 */
public abstract class BSimpleVideoCamera
  extends BVideoDevice
  implements BIVideoCamera
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSimpleVideoCamera.class);

  /** The DVR above, at any depth. */
  public BIVideoDvr getDvr()
  {
    // This gives the nearest DVR ancestor, so cameras in folders find it. It gives null when there
    // is none.
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BIVideoDvr) return (BIVideoDvr)p;
    return null;
  }

  /**
   * The network is found at any depth, as for any video device.
   */
  public BIVideoNetwork getVideoNetwork() { return vnetwork(); }

  public void started() throws Exception
  {
    // The base start-up runs first, so the device is started before the driver's camera work.
    super.started();
    videoCameraStarted();
  }

  /** The driver's own start-up work for the camera. */
  public void videoCameraStarted() throws Exception {}
}
