// Stand-in for the video-driver core's displays extension of a video system (videoDriver module absent).
package com.tridium.videoDriver.display;

import javax.baja.sys.BInterface;

public interface BIVideoDisplayDeviceExt
  extends BInterface
{
  BIVideoDisplay[] getAllDisplays();

  BIVideoLocation[] getAllLocations();
}
