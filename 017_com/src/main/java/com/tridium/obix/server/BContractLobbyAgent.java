/*
 * Resolves uris under this lobby as obix ords prefixed with the lobby name, inserting a slot
 * scheme after the first path segment. It writes nothing into the lobby listing.
 */
package com.tridium.obix.server;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.driver.lobby.BIObixLobbyAgent;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Exposes the slot contract lobby under the ObixLobby
 */
@NiagaraType(agent = @AgentOn(types = {"obixDriver:ObixLobby"}, requiredPermissions = "r"))
public class BContractLobbyAgent extends BObject implements BIObixLobbyAgent
{
  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BContractLobbyAgent.class);
  
  /////////////////////////////////////////////////////////////////
  // Methods
  /////////////////////////////////////////////////////////////////
  
  @Override
  public void encodeLobbyChild(ObixEncoder out, Context cx) {}
  
  @Override
  public String getLobbyName() { return lobbyName; }
  
  /**
   * Turns the first path separator after the lobby segment into
   * a slot scheme and resolves the result as an obix ord.
   */
  @Override
  public OrdTarget resolve(String uri, Context cx)
  {
    // The search starts at index 1 so the leading slash is skipped. For /foo/bar the separator is
    // at index 4, and the result is /foo|slot:bar.
    int i = uri.indexOf('/', 1);
    if (i > 0)
    {
      StringBuilder buf = new StringBuilder();
      buf.append(uri, 0, i);
      buf.append("|slot:");
      if (++i < uri.length())
      {
        buf.append(uri.substring(i));
        uri = buf.toString();
      }
    }
    else if (uri.indexOf('|', 1) < 0)
    {
      // A single segment with no scheme of its own, such as /foo, becomes /foo|slot:.
      uri = uri + "|slot:";
    }
    
    return BOrd.make("obix:" + lobbyName + uri).resolve(null, cx);
  }
  
  // Shared by every instance as both the lobby name and the obix ord prefix. With this default, a
  // uri /foo/bar resolves obix:def/foo|slot:bar.
  public static String lobbyName = "def";
}
