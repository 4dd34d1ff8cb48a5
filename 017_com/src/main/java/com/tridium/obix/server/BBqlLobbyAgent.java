/*
 * Resolves uris under the bql lobby as BQL queries over the station's slot tree, and adds no entry
 * of its own to the lobby listing.
 */
package com.tridium.obix.server;

import com.tridium.obix.util.ObixConstants;
import com.tridium.obix.util.WrapperException;

import java.net.URLDecoder;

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
 * BBqlLobbyAgent is a LobbyAgent that takes a BQL URL
 * and resolves it as a BQL query against the station.
 * It is registered under the obixDriver:ObixLobby.
 */
@NiagaraType(agent = @AgentOn(types = {"obixDriver:ObixLobby"}, requiredPermissions = "r"))
public class BBqlLobbyAgent extends BObject implements BIObixLobbyAgent, ObixConstants
{
  ////////////////////////////////////////////////////////////////////////
  // BIObixLobbyAgent
  ////////////////////////////////////////////////////////////////////////
  
  @Override
  public void encodeLobbyChild(ObixEncoder out, Context cx) {}
  
  @Override
  public String getLobbyName() { return "bql"; }
  
  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BBqlLobbyAgent.class);
  
  @Override
  public OrdTarget resolve(String uri, Context cx)
  {
    try
    {
      // The uri arrives URL-encoded, so it is decoded as UTF-8 first. Its first character is then
      // dropped and the rest is appended to a bql ord rooted at the station slot root. For
      // example, /select%20name becomes station:|slot:/|bql:select name. Decoding or resolution
      // failures are rethrown wrapped in WrapperException.
      uri = URLDecoder.decode(uri, "UTF-8");
      uri = "station:|slot:/|bql:" + uri.substring(1);
      return BOrd.make(uri).resolve(Sys.getStation(), cx);
    }
    catch (Exception x)
    {
      throw new WrapperException(x);
    }
  }
  
}
