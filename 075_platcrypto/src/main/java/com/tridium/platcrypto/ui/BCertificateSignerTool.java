/*
 * Registers a Workbench tool type whose invoke opens the certificate signer dialog over the given
 * shell and returns no command artifact.
 */
package com.tridium.platcrypto.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.tool.BWbTool;

@NiagaraType
public class BCertificateSignerTool extends BWbTool
{
/*-
class BCertificateSignerTool
{
}
-*/
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.platcrypto.ui.BCertificateSignerTool(1602904550)1.0$ @*/

//region Type

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BCertificateSignerTool.class);

//endregion Type

  public CommandArtifact invoke(BWbShell shell) throws Exception
  {
    // The shell is the dialog's parent; exceptions from building or opening the dialog propagate
    // to the caller.
    BCertificateSignerDialog.show(shell);
    return null;
  }


}
