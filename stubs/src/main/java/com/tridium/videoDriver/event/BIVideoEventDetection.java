// Stand-in for the video-driver core's switchable event detection (videoDriver module absent).
package com.tridium.videoDriver.event;

import javax.baja.sys.BInterface;

public interface BIVideoEventDetection
  extends BInterface
{
  void enableDetection();

  void disableDetection();
}
