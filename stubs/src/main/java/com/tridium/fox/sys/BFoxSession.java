// Stand-in for the host framework's fox session to a remote station (fox module absent): holds its client connection, connected once linked to another end.
package com.tridium.fox.sys;

import javax.baja.naming.BISession;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxSession
  extends BComponent
  implements BISession
{
  public BFoxClientConnection getConnection() { return connection; }

  public boolean isConnected() { return connection.isConnected(); }

  /** The host the session lives under. */
  public javax.baja.naming.BHost getHost() { return getParent() instanceof javax.baja.naming.BHost ? (javax.baja.naming.BHost)getParent() : null; }

  /** The name of the station at the other end: the component the connection was opened for, by its name. */
  public String getStationName()
  {
    return connection.getConnectionTarget(javax.baja.sys.BComplex.class).map(javax.baja.sys.BComplex::getName).orElse("");
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxSession.class);

  private final BFoxClientConnection connection = new BFoxClientConnection();
}
