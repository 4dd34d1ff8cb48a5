package com.tridium.provisioningNiagara.ui.station;

import com.tridium.platform.daemon.message.StationThreadDumpMessage;
import com.tridium.provisioningNiagara.station.BStationProxy;

import javax.baja.platform.BStationStatus;
import javax.baja.ui.BWidget;

/**
 * Has the running station dump its threads to its output.
 */
class DumpThreadCommand
  extends StationCommand
{
  DumpThreadCommand(BWidget owner)
  {
    super(owner, "ProvisioningStationDirector.dumpThreadCommand");
  }

  DumpThreadCommand(BWidget owner, BStationProxy station)
  {
    this(owner);
    // Loads the station at once so the command knows its state.
    loadStation(station);
  }

  @Override
  protected boolean isEnabledFor(BStationStatus status)
  {
    // Only a running station can dump its threads.
    return status == BStationStatus.running;
  }

  @Override
  protected void run(BStationProxy station)
    throws Exception
  {
    station.send(new StationThreadDumpMessage(station.getStationName()));
  }
}
