// Stand-in for the host framework's fox client connection (fox module absent): the channels opened on it, by name.
package com.tridium.fox.sys;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxClientConnection
  extends BFoxConnection
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxClientConnection.class);
}
