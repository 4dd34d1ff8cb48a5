// Stand-in for the Orion module's fox channel (fox module absent): the prototype registered under "orion".
package com.tridium.orion.priv.fox;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOrionChannel
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrionChannel.class);
}
