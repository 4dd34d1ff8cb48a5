// Stand-in for the video-driver core's video source (videoDriver module absent).
package com.tridium.videoDriver.videoStream;

import javax.baja.sys.BInterface;

public interface BIVideoSource
  extends BInterface
{
  void streamToDestination(BPlaybackParams params, IVideoDestination dest);

  boolean supportsPlaybackControl();
}
