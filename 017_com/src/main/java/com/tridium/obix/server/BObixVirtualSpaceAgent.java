/*
 * Gives an encoded virtual component space an href that ends in "|virtual:" and leaves all other
 * attributes untouched. It uses the same rule as the gateway agent.
 */
package com.tridium.obix.server;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent = @AgentOn(types = "baja:VirtualComponentSpace", requiredPermissions = "r"))
public class BObixVirtualSpaceAgent
  extends BObixAgent
{
/*+ ------------------------------------------------------------ BEGIN BAJA AUTO GENERATED CODE ------------------------------------------------------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixVirtualSpaceAgent.class);

/*+ ------------------------------------------------------------ END BAJA AUTO GENERATED CODE -------------------------------------------------------------- +*/

////////////////////////////////////////////////////////////////
// Attr
////////////////////////////////////////////////////////////////
  @Override
  public String processAttr(String name, String value)
  {
    if(name.equals("href"))
    {
      // The string is appended unconditionally, so an href of "/a/Space" becomes
      // "/a/Space|virtual:".
      value += "|virtual:";
    }
    return value;
  }

}
