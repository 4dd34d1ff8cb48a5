package com.tridium.provisioningNiagara.ui.station;

import com.tridium.provisioningNiagara.station.BStationProxy;

import javax.baja.platform.BStationStatus;
import javax.baja.ui.BWidget;

/**
 * Reboots the host of the station.
 */
class RebootCommand
  extends StationCommand
{
  RebootCommand(BWidget owner)
  {
    super(owner, "ProvisioningStationDirector.rebootCommand");
  }

  @Override
  protected boolean isEnabledFor(BStationStatus status)
  {
    return status != BStationStatus.unknown;
  }

  @Override
  protected void run(BStationProxy station)
    throws Exception
  {
    // reboot reports failure through its result. Turning that into an exception lets doInvoke show
    // the lexicon's failure text.
    if (!station.reboot()) throw new java.io.IOException(LEX.getText("ProvisioningStationDirector.rebootCommand.failed"));
  }
}
