// Stand-in for the video-driver core's pan/tilt/zoom camera interface (videoDriver module absent).
package com.tridium.videoDriver.camera;

import com.tridium.videoDriver.camera.control.BIVideoPanTiltControl;

public interface BIVideoPtzCamera
  extends BIVideoCamera, BIVideoPanTiltControl
{
  boolean isMoveToPresetEnabled();
}
