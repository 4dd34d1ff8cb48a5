// Stand-in for the video-driver core's recording server interface (videoDriver module absent).
package com.tridium.videoDriver.recordingServer;

import com.tridium.videoDriver.dvr.BIVideoDvr;
import javax.baja.sys.BInterface;

public interface BIVideoRecordingServer
  extends BInterface
{
  String getRecordingServerDescription();

  BIVideoDvr getDvr();

  javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BIVideoRecordingServer.class);
}
