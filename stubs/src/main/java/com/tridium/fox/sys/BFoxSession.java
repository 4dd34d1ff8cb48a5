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

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxSession.class);

  private final BFoxClientConnection connection = new BFoxClientConnection();
}
