// Stand-in for the video-driver core's cameras extension of a video system (videoDriver module absent).
package com.tridium.videoDriver.camera;

import javax.baja.sys.BInterface;

public interface BIVideoCameraDeviceExt
  extends BInterface
{
  BIVideoCamera[] getAllCameras();
}
