// Stand-in for the host framework's server-side fox connection (fox module absent): its end is linked in this process to a client's end.
package com.tridium.fox.sys;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxServerConnection
  extends BFoxConnection
{
  /** This end of the connection, joined to a client's end by BFoxConnection.link. */
  public BFoxConnection getConnection() { return this; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxServerConnection.class);

  /** Open while it stands among the fox service's server connections. */
  public boolean isConnected() { return getParent() != null; }
}
