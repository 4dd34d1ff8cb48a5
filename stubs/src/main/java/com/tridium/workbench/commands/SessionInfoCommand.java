// Stand-in for the workbench module's session info command (module absent): opens the session info dialog (the dialog agent on the type of what the session tells of itself).
package com.tridium.workbench.commands;

import com.tridium.util.BSessionInfo;
import com.tridium.workbench.util.BSessionInfoDialog;

import javax.baja.naming.BSession;
import javax.baja.sys.BObject;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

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
    BSessionInfoDialog dialog = BSessionInfoDialog.make(info);
    dialog.setTitle("Session Info");
    dialog.open();
    return null;
  }

  private final BObject target;
}
