// Stand-in for the video-driver core's pan/tilt and zoom control (videoDriver module absent).
package com.tridium.videoDriver.camera.control;

import com.tridium.videoDriver.enums.BVideoPanTiltEnum;
import com.tridium.videoDriver.enums.BVideoZoomEnum;
import javax.baja.sys.BInterface;

public interface BIVideoPanTiltControl
  extends BInterface
{
  void move(BVideoPanTiltEnum panTilt);

  void zoom(BVideoZoomEnum zoom);

  boolean isPanTiltEnabled();
}
