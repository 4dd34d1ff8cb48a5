package com.tridium.provisioningNiagara.ui.station;

import com.tridium.platform.daemon.task.CancelableDaemonSessionTask;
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
    return status == BStationStatus.running;
  }

  @Override
  protected void run(BStationProxy station)
    throws Exception
  {
    CancelableDaemonSessionTask task = new CancelableDaemonSessionTask(LEX, "ProvisioningStationDirector.stopCommand.title", "ProvisioningStationDirector.stopCommand.message");
    listener.taskStarted(task);
    try
    {
      station.send(new StopAppMessage("station", station.getStationName()));
    }
    finally
    {
      listener.taskFinished(task);
    }
  }

  private final DaemonSessionTaskListener listener;
}
