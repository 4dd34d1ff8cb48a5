/*
 * Publishes the exports folder of the station's oBIX network service as a shortcut lobby named
 * continuousControl.
 */
package com.tridium.obix.server;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.driver.BObixNetwork;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BExportLobbyAgent is a ShortcutLobbyAgent that exposes the exports
 * of the oBIX network as the "continuousControl" lobby.
 */
@NiagaraType(agent = @AgentOn(types = {"obixDriver:ObixLobby"}, requiredPermissions = "r"))
public class BExportLobbyAgent extends BShortcutLobbyAgent
{
  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BExportLobbyAgent.class);
  
  @Override
  public BComponent getComponent()
  {
    // The network is looked up as a service on every call, so the lobby follows whichever instance
    // is registered at that moment.
    BObixNetwork o = (BObixNetwork)Sys.getService(BObixNetwork.TYPE);
    return o.getExports();
  }
  
  @Override
  public String getLobbyName() { return "continuousControl"; }
  
}
