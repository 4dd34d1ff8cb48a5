package com.tridium.provisioningNiagara.ui.station;

import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.platform.daemon.message.StopAppMessage;
import com.tridium.provisioningNiagara.station.BStationProxy;

import javax.baja.platform.BStationStatus;
import javax.baja.ui.BWidget;

/**
 * Stops the running station, as a daemon task the listener follows.
 */
class StopCommand
  extends StationCommand
{
  StopCommand(BWidget owner, DaemonSessionTaskListener listener)
  {
    super(owner, "ProvisioningStationDirector.stopCommand");
    this.listener = listener;
  }

  @Override
  protected boolean isEnabledFor(BStationStatus status)
  {
    // Only while running. Kill covers the other known states.
    return status == BStationStatus.running;
  }

  @Override
  protected void run(BStationProxy station)
    throws Exception
  {
    // The listener sees this task start and finish even if the send fails. Unlike start, it does
    // not reload the output pane.
    sendAsTask(station, listener, "ProvisioningStationDirector.stopCommand", new StopAppMessage("station", station.getStationName()));
  }

  private final DaemonSessionTaskListener listener;
}
