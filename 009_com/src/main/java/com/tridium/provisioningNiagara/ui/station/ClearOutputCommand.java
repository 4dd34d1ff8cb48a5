package com.tridium.provisioningNiagara.ui.station;

import com.tridium.platform.daemon.message.ClearStationOutputMessage;
import com.tridium.platform.ui.util.CommandUtil;

import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

/**
 * Clears the output the daemon keeps of the pane's station, and the pane.
 */
class ClearOutputCommand
  extends Command
{
  ClearOutputCommand(BWidget owner, BStationProxyOutputPane outputPane)
  {
    super(owner, StationCommand.LEX, "ProvisioningStationDirector.clearOutputCommand");
    this.outputPane = outputPane;
  }

  public void checkEnabled()
  {
    // Enabled only while the pane has a station.
    setEnabled(outputPane.getStation() != null);
  }

  @Override
  public CommandArtifact doInvoke()
  {
    try
    {
      // The daemon's output is cleared first; the pane is cleared only if the send did not throw.
      outputPane.getStation().send(new ClearStationOutputMessage(outputPane.getStation().getStationName()));
      outputPane.clearText();
    }
    catch (Throwable t)
    {
      // Any failure, even an Error, is shown to the user instead of propagating.
      CommandUtil.error(this, t);
    }
    return null;
  }

  private final BStationProxyOutputPane outputPane;
}
