// Stand-in for the workbench module's session info command (module absent): shows what the session tells of itself: user, host, identity, encryption and last connection.
package com.tridium.workbench.commands;

import com.tridium.util.BSessionInfo;

import javax.baja.naming.BSession;
import javax.baja.sys.BObject;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BGridPane;

public class SessionInfoCommand
  extends Command
{
  public SessionInfoCommand(BWidget owner, BObject target)
  {
    super(owner, "Session Info");
    this.target = target;
  }

  public CommandArtifact doInvoke()
  {
    BSessionInfo info = target instanceof BSession ? ((BSession)target).getSessionInfo() : null;
    if (info == null) return null;
    BGridPane grid = new BGridPane(1);
    if (info.getUsername() != null) grid.add(null, new BLabel(info.getConnectedAsMessage(info.getUsername())));
    grid.add(null, new BLabel(info.getHostnameMessage()));
    grid.add(null, new BLabel(info.getIdentityVerifiedMessage()));
    grid.add(null, new BLabel(info.getSessionEncryptedMessage()));
    grid.add(null, new BLabel(info.getLastConnectedMessage()));
    BDialog.open(getOwner(), "Session Info", grid, BDialog.OK);
    return null;
  }

  private final BObject target;
}
