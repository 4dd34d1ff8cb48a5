/*
 * Abstract device extension that acts as a device folder for recording servers. It reaches the
 * video system through the device it is attached to and hands the recording server type lookup to
 * that system, so the owning device must implement BIVideoDeviceSystem.
 */
package com.tridium.nvideo.recordingServer;

import com.tridium.videoDriver.BIVideoDeviceSystem;
import com.tridium.videoDriver.recordingServer.BIVideoRecordingServerDeviceExt;

import javax.baja.driver.BDeviceExt;
import javax.baja.driver.BIDeviceFolder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Video Recording server device extension
 *
 * 
 */
@NiagaraType
public abstract class BVideoRecordingServerDeviceExt 
  extends BDeviceExt
  implements BIVideoRecordingServerDeviceExt, BIDeviceFolder
{
  /**
   * @gen
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoRecordingServerDeviceExt.class);
    
  public BIVideoDeviceSystem getVideoSystem()
  {
    // The cast throws ClassCastException if the owning device does not implement
    // BIVideoDeviceSystem, and getVideoRecordingServerType fails the same way because it calls
    // this method.
    return (BIVideoDeviceSystem)getDevice(); 
  }

  /**
   * Get the type of video recording servers.
   */
   protected Type getVideoRecordingServerType()
   {
     return getVideoSystem().getVideoRecordingServerType();
   }

   public BIcon getIcon() 
   { 
     return icon;
   }
     
   private static final BIcon icon = BIcon.std("deviceFolder.png");

}
