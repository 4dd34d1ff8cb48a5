package com.tridium.provisioningNiagara.ui.station;

import com.tridium.platform.ui.util.CommandUtil;

import javax.baja.ui.BAbstractButton;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;

/**
 * Pauses the pane's output while selected; unselected, it loads the output again.
 */
class PauseOutputCommand
  extends ToggleCommand
{
  PauseOutputCommand(BAbstractButton owner, BStationProxyOutputPane outputPane)
  {
    super(owner, StationCommand.LEX, "ProvisioningStationDirector.pauseOutputCommand");
    this.outputPane = outputPane;
  }

  public void checkEnabled()
  {
    // This depends only on the pane having a station, not on the station's run state.
    setEnabled(outputPane.getStation() != null);
  }

  @Override
  public CommandArtifact doInvoke()
  {
    try
    {
      // Selected stops the updates. Unselected reloads the output rather than resuming where it
      // paused.
      if (isSelected())
        outputPane.stopUpdates();
      else
        outputPane.load();
    }
    catch (Throwable t)
    {
      // Failures are shown to the user instead of leaving the command.
      CommandUtil.error(this, t);
    }
    return null;
  }

  private final BStationProxyOutputPane outputPane;
}
