/*
 * Workbench tool that, when invoked, opens the new station wizard for the calling shell and
 * returns no CommandArtifact.
 */
package com.tridium.workbench.tools;

import com.tridium.workbench.shell.BNiagaraWbShell;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.tool.BWbTool;

@NiagaraType
public class BNewStationTool extends BWbTool
{

  public Type getType() { return TYPE; }
  public final static Type TYPE = Sys.loadType(BNewStationTool.class);
  
  public CommandArtifact invoke(BWbShell shell) throws Exception
  {
    // The cast requires the shell to be a BNiagaraWbShell; any other BWbShell throws
    // ClassCastException, which propagates out of invoke before the wizard opens.
    NewStationWizard.open((BNiagaraWbShell)shell);    
    return null;
  }

}
