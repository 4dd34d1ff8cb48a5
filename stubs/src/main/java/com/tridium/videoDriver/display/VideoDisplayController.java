// Stand-in for the video-driver core's display controller, which drives a display device (videoDriver module absent).
package com.tridium.videoDriver.display;

import javax.baja.naming.BOrd;

public interface VideoDisplayController
{
  void switchDisplayToLayout(BIVideoDisplayLayout layout);

  void mapCamerasToLayout(BOrd[] cameraOrds, BIVideoDisplayLayout layout);
}
