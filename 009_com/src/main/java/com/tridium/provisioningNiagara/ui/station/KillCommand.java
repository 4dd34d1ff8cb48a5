package com.tridium.provisioningNiagara.ui.station;

import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.platform.daemon.message.KillAppMessage;
import com.tridium.provisioningNiagara.station.BStationProxy;

import javax.baja.platform.BStationStatus;
import javax.baja.ui.BWidget;

/**
 * Kills the station process, as a daemon task the listener follows.
 */
class KillCommand
  extends StationCommand
{
  KillCommand(BWidget owner, DaemonSessionTaskListener listener)
  {
    super(owner, "ProvisioningStationDirector.killCommand");
    this.listener = listener;
  }

  @Override
  protected boolean isEnabledFor(BStationStatus status)
  {
    // Enabled in every state except stopped and unknown, so kill is offered in more states than
    // stop, which needs running.
    return status != BStationStatus.stopped && status != BStationStatus.unknown;
  }

  @Override
  protected void run(BStationProxy station)
    throws Exception
  {
    // The task goes through the listener, which sees it finish even if the send throws.
    sendAsTask(station, listener, "ProvisioningStationDirector.killCommand", new KillAppMessage("station", station.getStationName()));
  }

  private final DaemonSessionTaskListener listener;
}
