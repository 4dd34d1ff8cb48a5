// Stand-in for the video-driver core's display location (videoDriver module absent).
package com.tridium.videoDriver.display;

import javax.baja.sys.BInterface;

public interface BIVideoLocation
  extends BInterface
{
  BIVideoDisplay[] getAllDisplays();
}
