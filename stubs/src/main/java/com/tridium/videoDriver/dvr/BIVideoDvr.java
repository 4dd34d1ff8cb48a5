// Stand-in for the video-driver core's DVR interface (videoDriver module absent).
package com.tridium.videoDriver.dvr;

import com.tridium.videoDriver.BIVideoDeviceSystem;

public interface BIVideoDvr
  extends BIVideoDeviceSystem
{
  String getDvrDescription();
}
