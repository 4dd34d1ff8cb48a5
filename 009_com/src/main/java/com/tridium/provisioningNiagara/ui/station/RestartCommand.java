package com.tridium.provisioningNiagara.ui.station;

import com.tridium.platform.daemon.message.RestartAppMessage;
import com.tridium.provisioningNiagara.station.BStationProxy;

import javax.baja.platform.BStationStatus;
import javax.baja.ui.BWidget;

/**
 * Restarts the running station and follows its output.
 */
class RestartCommand
  extends StationCommand
{
  RestartCommand(BWidget owner, BStationProxyOutputPane outputPane)
  {
    super(owner, "ProvisioningStationDirector.restartCommand");
    this.outputPane = outputPane;
  }

  @Override
  protected boolean isEnabledFor(BStationStatus status)
  {
    // Only a running station can be restarted.
    return status == BStationStatus.running;
  }

  @Override
  protected void run(BStationProxy station)
    throws Exception
  {
    // Sent directly, with no listener task. The pane reloads only after the send returns without
    // throwing.
    station.send(new RestartAppMessage("station", station.getStationName(), false));
    outputPane.load();
  }

  private final BStationProxyOutputPane outputPane;
}
