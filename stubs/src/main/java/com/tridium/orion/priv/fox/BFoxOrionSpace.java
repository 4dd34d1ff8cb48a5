// Stand-in for the Orion module's proxy of a remote station's orion space over fox (fox module absent).
package com.tridium.orion.priv.fox;

import com.tridium.orion.BOrionSpace;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxOrionSpace
  extends BOrionSpace
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxOrionSpace.class);
}
