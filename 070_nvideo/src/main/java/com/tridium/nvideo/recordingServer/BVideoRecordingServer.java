/*
 * Abstract base for recording servers in the video device tree. It combines the video device
 * behavior with the recording-server and pollable contracts. The constructor hides four inherited
 * slots, the description comes from the device id, and the owning DVR is found by walking up the
 * component parent chain.
 */
package com.tridium.nvideo.recordingServer;

import com.tridium.ndriver.poll.BINPollable;
import com.tridium.nvideo.BVideoDevice;
import com.tridium.nvideo.datatypes.BVideoDeviceId;
import com.tridium.videoDriver.display.VideoDisplayController;
import com.tridium.videoDriver.dvr.BIVideoDvr;
import com.tridium.videoDriver.recordingServer.BIVideoRecordingServer;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base class for video recording servers
 *
 */
@NiagaraType
public abstract class BVideoRecordingServer
  extends BVideoDevice
  implements BIVideoRecordingServer, BINPollable
{
  /**
   * @gen
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoRecordingServer.class);

  public BVideoRecordingServer()
  {
    // add flag bit 4 (hidden) to these inherited slots

    setFlags(faultCause, getFlags(faultCause) | 4);
    setFlags(health, getFlags(health) | 4);
    setFlags(alarmSourceInfo, getFlags(alarmSourceInfo) | 4);
    setFlags(videoDeviceId, getFlags(videoDeviceId) | 4);
  }

 /**
  * @see com.tridium.videoDriver.recordingServer.BIVideoRecordingServer#getRecordingServerDescription()
  */
  public String getRecordingServerDescription()
  {
    // The description text is read from the device id, so it changes whenever that property is
    // reassigned.
    BVideoDeviceId deviceId = getVideoDeviceId();
    return deviceId.getDescription();
  }

  public BIVideoDvr getDvr()
  {
    BComplex parent = getParent();
    
    // Steps up one parent at a time and stops at the nearest ancestor that implements BIVideoDvr.
    // If the walk passes the root without a match, parent ends as null and the method returns
    // null.
    while(parent != null && !(parent instanceof BIVideoDvr))
      parent = parent.getParent();

    return (BIVideoDvr)parent;
  }

  public BIcon getIcon()
  {
    return icon;
  }  

  private static final BIcon icon = BIcon.std("deviceFolder.png");
  
  protected VideoDisplayController controller;
}
