package com.norderio.accessDriver;

import com.tridium.nrio.points.BNrioPointDeviceExt;
import com.norderio.accessDriver.enums.BDoorConfigureEnum;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public interface BIAccessDevice extends BInterface
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BIAccessDevice.class);

  /**
   * Points of the device; implementations return their own point extension.
   */
  public abstract BNrioPointDeviceExt getPoints();
  
  public BDoorConfigureEnum getInitialDoors();
  public void setInitialDoors(BDoorConfigureEnum configureEnum);

  public boolean getIsRemote();

  /**
   * Set flags on points and make them external input only
   */
  public void fixGeneralUsePoints();
  
  /**
   * Called by the driver's platDeviceCreate so the device's started method
   * does not perform initialization tasks. This is reset only after the 
   * driver opens successfully.
   */
  void skipInit();
  
  /**
   * see skipInit
   */
  boolean isSkipInit();
  
  public String toStatusString(Context cx);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
