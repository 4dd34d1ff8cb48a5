// Stand-in for the video-driver core's recording servers extension (videoDriver module absent).
package com.tridium.videoDriver.recordingServer;

import javax.baja.sys.BInterface;

public interface BIVideoRecordingServerDeviceExt
  extends BInterface
{
}
