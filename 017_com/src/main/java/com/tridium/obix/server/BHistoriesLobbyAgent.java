/*
 * Maps the histories lobby onto history ords: each lobby uri is prefixed with history: and
 * resolved. The lobby entry is a ref built from the history root. Append requests that fail to
 * resolve as history ords are answered with a BObixHistoryAppend target placed over the history
 * root.
 */
package com.tridium.obix.server;

import com.tridium.obix.naming.ObixTarget;
import com.tridium.obix.util.ObixConstants;
import com.tridium.obix.util.ObixUtils;
import com.tridium.obix.util.Obj;
import com.tridium.obix.util.WrapperException;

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
 * BHistoriesLobbyAgent is registered under the obixDriver:ObixLobby to
 * surface the station histories under the "histories" lobby.
 */
@NiagaraType(agent = @AgentOn(types = {"obixDriver:ObixLobby"}, requiredPermissions = "r"))
public class BHistoriesLobbyAgent extends BObject implements BIObixLobbyAgent, ObixConstants
{
  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BHistoriesLobbyAgent.class);
  
  /////////////////////////////////////////////////////////////////
  // Methods
  /////////////////////////////////////////////////////////////////
  
  @Override
  public void encodeLobbyChild(ObixEncoder out, Context cx)
  {
    try
    {
      Obj o = new Obj();
      o.setHref(out.getHref());
      
      // The entry is encoded from the resolved history root "/", then given the name histories and
      // the ref element.
      OrdTarget t = resolve("/", cx);
      ObixUtils.encode(out, o, t.get(), t);
      o.setName("histories");
      o.setElement("ref");
      o.write(out, false);
    }
    catch (Exception x)
    {
      throw new WrapperException(x);
    }
  }
  
  @Override
  public String getLobbyName() { return "histories"; }
  
  @Override
  public OrdTarget resolve(String uri, Context cx)
  {
    try
    {
      String ord = "history:" + uri;
      return BOrd.make(ord).resolve(null, cx);
    }
    catch (Exception x)
    {
      // unresolvable append requests get a history append target
      if (uri.endsWith("obix:historyAppend"))
      {
        // Only uris ending in obix:historyAppend get this fallback. For these, the full uri goes
        // to BObixHistoryAppend and the history root supplies the base target. Every other failure
        // is wrapped and rethrown.
        return new ObixTarget(resolve("/", cx), new BObixHistoryAppend(uri));
      }
      throw new WrapperException(x);
    }
  }

}
