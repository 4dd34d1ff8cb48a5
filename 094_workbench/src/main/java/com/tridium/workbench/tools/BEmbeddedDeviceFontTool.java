/*
 * Workbench tool that, when invoked, opens the embedded device font wizard for the calling shell
 * and keeps no state of its own.
 */
package com.tridium.workbench.tools;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.tool.BWbTool;

@NiagaraType
public class BEmbeddedDeviceFontTool extends BWbTool
{

  public Type getType() { return TYPE; }
  public final static Type TYPE = Sys.loadType(BEmbeddedDeviceFontTool.class);

  public CommandArtifact invoke(BWbShell shell) throws Exception {
    EmbeddedDeviceFontWizard.open(shell);
    // Returns null instead of a CommandArtifact, so invoke reports nothing about the wizard's
    // result to its caller.
    return null;
  }
 
}
