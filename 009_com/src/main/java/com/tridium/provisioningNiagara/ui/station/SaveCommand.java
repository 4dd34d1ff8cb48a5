package com.tridium.provisioningNiagara.ui.station;

import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.platform.daemon.message.SaveStationMessage;
import com.tridium.provisioningNiagara.station.BStationProxy;

import javax.baja.platform.BStationStatus;
import javax.baja.ui.BWidget;

/**
 * Has the running station save its database, as a daemon task the listener follows.
 */
class SaveCommand
  extends StationCommand
{
  SaveCommand(BWidget owner, DaemonSessionTaskListener listener)
  {
    super(owner, "ProvisioningStationDirector.saveCommand");
    this.listener = listener;
  }

  @Override
  protected boolean isEnabledFor(BStationStatus status)
  {
    // Only a running station is asked to save.
    return status == BStationStatus.running;
  }

  @Override
  protected void run(BStationProxy station)
    throws Exception
  {
    // Unlike kill and stop, the message names only the station. The listener sees the task finish
    // even when the send fails.
    sendAsTask(station, listener, "ProvisioningStationDirector.saveCommand", new SaveStationMessage(station.getStationName()));
  }

  private final DaemonSessionTaskListener listener;
}
