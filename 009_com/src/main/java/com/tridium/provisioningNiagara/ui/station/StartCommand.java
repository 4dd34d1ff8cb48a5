package com.tridium.provisioningNiagara.ui.station;

import com.tridium.platform.daemon.message.StartAppMessage;
import com.tridium.provisioningNiagara.station.BStationProxy;

import javax.baja.platform.BStationStatus;
import javax.baja.ui.BWidget;

/**
 * Starts the station and follows its output.
 */
class StartCommand
  extends StationCommand
{
  StartCommand(BWidget owner, BStationProxyOutputPane outputPane)
  {
    super(owner, "ProvisioningStationDirector.startCommand");
    this.outputPane = outputPane;
  }

  @Override
  protected boolean isEnabledFor(BStationStatus status)
  {
    // Only a stopped station can start, so an unknown state disables this too.
    return status == BStationStatus.stopped;
  }

  @Override
  protected void run(BStationProxy station)
    throws Exception
  {
    // The pane reloads after the send, so it shows the output that follows the start. A failed
    // send skips the reload.
    station.send(new StartAppMessage("station", station.getStationName()));
    outputPane.load();
  }

  private final BStationProxyOutputPane outputPane;
}
