/*
 * Workbench tool that, when invoked, passes the shell and this tool type's display name to
 * AuthUtil.manageCredentials and returns no CommandArtifact.
 */
package com.tridium.workbench.tools;

import com.tridium.workbench.auth.AuthUtil;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.tool.BWbTool;

@NiagaraType
public class BManageCredentialsTool extends BWbTool {
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BManageCredentialsTool.class);

  public CommandArtifact invoke(BWbShell shell) throws Exception {
    // The display name is looked up with a null context, and that string is handed on with the
    // shell.
    AuthUtil.manageCredentials(shell, TYPE.getDisplayName(null));
    return null;
  }
}
