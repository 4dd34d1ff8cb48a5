/*
 * Registers a button-style cell editor as the agent for baja:Object. It adds only its type
 * registration; all display and editing behaviour comes from BButtonCE.
 */
package com.tridium.workbench.celleditors;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.celleditor.BButtonCE;

/**
 * BObjectCE is a cell editor for BObject objects.
 */
@NiagaraType(
  agent = @AgentOn(types = "baja:Object")
)
public class BObjectCE
  extends BButtonCE
{

////////////////////////////////////////////////////////////////
// Package
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObjectCE.class);

}
