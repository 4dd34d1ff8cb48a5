// Stand-in for the video-driver core's video system (a DVR or server holding cameras and displays; videoDriver module absent).
package com.tridium.videoDriver;

import com.tridium.videoDriver.camera.BIVideoCameraDeviceExt;
import com.tridium.videoDriver.display.BIVideoDisplayDeviceExt;
import javax.baja.gx.BColor;
import javax.baja.sys.BInterface;
import javax.baja.sys.Type;

public interface BIVideoDeviceSystem
  extends BInterface
{
  Type getVideoDisplayType();

  Type getVideoRecordingServerType();

  Type getVideoCameraType();

  BIVideoCameraDeviceExt getCameraExt();

  BIVideoDisplayDeviceExt getDisplayExt();

  BIVideoNetwork getVideoNetwork();

  BColor getPreferredBackgroundColor();

  javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BIVideoDeviceSystem.class);
}
