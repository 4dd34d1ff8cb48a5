/*
 * Job list view for a station proxy; it reuses the generic device job list by pointing it at the
 * device behind the proxy.
 */
package com.tridium.provisioningNiagara.ui.station;

import com.tridium.batchJob.ui.driver.BDeviceJobList;
import com.tridium.provisioningNiagara.station.BStationProxy;

import javax.baja.driver.BDevice;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BStationJobList is an editor that provides the ability to view/edit an agent's job list.
 */
@NiagaraType 
(
  agent = @AgentOn(types = "provisioningNiagara:StationProxy")
)
public class BStationJobList
  extends BDeviceJobList
{
  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationJobList.class);

  // The current value must be a BStationProxy, or the cast fails; the job list shown is the one of
  // the device it returns.
  protected BDevice getDevice()
  {
    return ((BStationProxy)getCurrentValue()).getDevice();
  }
}
