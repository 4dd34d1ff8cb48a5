// Stand-in for the Orion database's workbench editor of a ref, that 071_orion does not hold: its type on orion:Ref, where the Hx ref editor registers, and its lexicon.
package com.tridium.orion.priv.ui;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent = @AgentOn(types = { "orion:Ref" }))
public class BRefFE extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BRefFE.class);
  @Override public Type getType() { return TYPE; }
}
