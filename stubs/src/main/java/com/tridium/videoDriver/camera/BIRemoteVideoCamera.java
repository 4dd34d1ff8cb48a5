// Stand-in for the video driver module (absent): BIRemoteVideoCamera, only the members the web UI parts call.
package com.tridium.videoDriver.camera;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIRemoteVideoCamera
{
  Type TYPE = Sys.loadType(BIRemoteVideoCamera.class);
  /** The station that holds the camera. */
  com.tridium.nd.BNiagaraStation getNiagaraStation();
  /** The ord of the camera within its station. */
  javax.baja.naming.BOrd getRemoteVideoOrd();
}
