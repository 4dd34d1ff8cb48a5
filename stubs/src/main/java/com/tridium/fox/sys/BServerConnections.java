// Stand-in for the fox module's folder of server connections (fox module absent): the connections other stations opened to this one.
package com.tridium.fox.sys;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BServerConnections
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BServerConnections.class);
}
