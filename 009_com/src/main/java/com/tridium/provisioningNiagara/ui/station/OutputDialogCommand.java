package com.tridium.provisioningNiagara.ui.station;

import com.tridium.provisioningNiagara.station.BStationProxy;

import javax.baja.platform.BStationStatus;
import javax.baja.ui.BWidget;

/**
 * Opens a window that follows the station's output.
 */
class OutputDialogCommand
  extends StationCommand
{
  OutputDialogCommand(BWidget owner)
  {
    super(owner, "ProvisioningStationDirector.outputDialogCommand");
  }

  @Override
  protected boolean isEnabledFor(BStationStatus status)
  {
    // Unlike start and stop, the window also opens for a stopped station. Only an unknown state
    // disables it.
    return status != BStationStatus.unknown;
  }

  @Override
  protected void run(BStationProxy station)
    throws Exception
  {
    new BStationProxyOutputDialog(getOwner(), station).open();
  }
}
