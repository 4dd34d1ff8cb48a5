// Stand-in for the video-driver core's display interface (videoDriver module absent).
package com.tridium.videoDriver.display;

import javax.baja.naming.BOrd;
import javax.baja.sys.BInterface;

public interface BIVideoDisplay
  extends BInterface
{
  void mapCamerasToCurrentLayout(BOrd[] cameraOrds);

  void mapCamerasToLayout(BOrd[] cameraOrds, BIVideoDisplayLayout layout);

  BIVideoDisplayLayout getCurrentLayout();

  javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BIVideoDisplay.class);
}
