package com.tridium.provisioningNiagara.ui.station;

import javax.baja.file.FilePath;
import com.tridium.provisioningNiagara.station.BStationProxy;

import javax.baja.platform.BStationStatus;
import javax.baja.ui.BWidget;

/**
 * Opens a window that follows the station's output and writes it to a file under the station home.
 */
class StreamOutputCommand
  extends StationCommand
{
  StreamOutputCommand(BWidget owner)
  {
    super(owner, "ProvisioningStationDirector.streamOutputCommand");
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
    // The file goes under the station's own folder, e.g.
    // ^provisioningNiagara/stationData/demo/output.txt for a station named demo.
    new BStationProxyOutputDialog(getOwner(), station, new FilePath("^provisioningNiagara/stationData/" + station.getStationName() + "/output.txt")).open();
  }
}
