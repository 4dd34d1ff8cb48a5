/*
 * Lobby agent named "ord" that turns a request URI into an ORD and resolves it with no base
 * object. It adds nothing to the lobby listing, because encodeLobbyChild is empty. Any failure in
 * decoding, parsing or resolving reaches the caller as a WrapperException.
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

@NiagaraType(agent = @AgentOn(types = "obixDriver:ObixLobby", requiredPermissions = "r"))
public class BOrdLobbyAgent
  extends BObject
  implements BIObixLobbyAgent, ObixConstants
{
/*+ ------------------------------------------------------------ BEGIN BAJA AUTO GENERATED CODE ------------------------------------------------------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrdLobbyAgent.class);

/*+ ------------------------------------------------------------ END BAJA AUTO GENERATED CODE -------------------------------------------------------------- +*/

////////////////////////////////////////////////////////////////
// BIObixLobbyAgent
////////////////////////////////////////////////////////////////
  
  public void encodeLobbyChild(ObixEncoder out, Context cx)
  {
// do nothing
  }
  
  public String getLobbyName()
  {
    // Name under which this agent's URIs are reached from the lobby.
    return "ord";
  }

  /** url-decode, strip "/" and parse ord */
  public OrdTarget resolve(String uri, Context cx) 
  {
    try
    {
      // The whole URI is URL-decoded as UTF-8 first, so escapes such as %7C become '|' before the
      // ORD is parsed.
      uri = URLDecoder.decode(uri, "UTF-8");
      // Drops the first character, expected to be "/"; "/station:%7Cslot:/a" ends up as
      // "station:|slot:/a". An empty uri throws here and is wrapped below.
      uri = uri.substring(1);
      // Resolves with a null base object and the caller's context.
      return BOrd.make(uri).resolve(null, cx);
    }
    catch(Exception x)
    {
      // Every exception, checked or not, is rethrown wrapped, so resolve needs no throws clause.
      throw new WrapperException(x);
    }    
  }
  
}
