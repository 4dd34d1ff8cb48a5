// Stand-in for the video-driver core's camera interface (videoDriver module absent).
package com.tridium.videoDriver.camera;

import com.tridium.videoDriver.dvr.BIVideoDvr;
import javax.baja.gx.BColor;
import javax.baja.sys.BInterface;

public interface BIVideoCamera
  extends BInterface
{
  String getCameraDescription();

  BIVideoDvr getDvr();

  BColor getPreferredBackgroundColor();

  javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BIVideoCamera.class);
}
