/*
 * Lobby agent that maps a request path to a unit, under the name in the static lobbyName, "units"
 * by default. resolve takes the unit name from the first path segment, resolves this component's
 * own slot path from the station, and wraps that target in an ObixTarget that carries a
 * BUnitEncoder for the unit. It adds nothing to the lobby listing itself.
 */
package com.tridium.obix.server;

import com.tridium.obix.naming.ObixTarget;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.driver.lobby.BIObixLobbyAgent;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType(agent = @AgentOn(types = "obixDriver:ObixLobby", requiredPermissions = "r"))
public class BUnitLobbyAgent
  extends BComponent
  implements BIObixLobbyAgent
{
/*+ ------------------------------------------------------------ BEGIN BAJA AUTO GENERATED CODE ------------------------------------------------------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUnitLobbyAgent.class);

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
    // lobbyName is public and static, shared by all instances.
    return lobbyName;
  }
  
  public OrdTarget resolve(String uri, Context cx) 
  {
    // take the unit name from the first path segment
    int i = uri.indexOf('/', 1);
    // Example: for "/meter/x" the next slash is at 6, giving "meter"; "/meter" has no further
    // slash, so everything after the first character is used.
    if (i > 0) 
      uri = uri.substring(1, i);
    else uri = uri.substring(1);
    BUnit u = BUnit.getUnit(uri);
    BOrd o = getSlotPathOrd();
    // The resolved target is this agent's own slot path; only the encoder carries the unit.
    OrdTarget t = o.resolve(Sys.getStation(), cx);    
    return new ObixTarget(t, new BUnitEncoder(u));    
  }
  
////////////////////////////////////////////////////////////////
// Variables
////////////////////////////////////////////////////////////////
  
  public static String lobbyName = "units";
}
