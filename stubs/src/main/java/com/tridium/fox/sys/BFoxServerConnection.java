// Stand-in for the host framework's server-side fox connection (fox module absent): its end is linked in this process to a client's end.
package com.tridium.fox.sys;

import com.tridium.fox.session.FoxSession;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxServerConnection
  extends BComponent
{
  /** The channels this end serves, by name. */
  public BFoxChannelRegistry getChannels() { return end.getChannels(); }

  /** This end of the connection, joined to a client's end by BFoxConnection.link. */
  public BFoxConnection getConnection() { return end; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxServerConnection.class);

  private final BFoxConnection end = new BFoxConnection()
  {
    public Type getType() { return BFoxConnection.TYPE; }
  };

  /** The session of this end, made on first use. */
  public synchronized FoxSession session()
  {
    if (session == null) session = new FoxSession(end);
    return session;
  }

  /** Open while it stands among the fox service's server connections. */
  public boolean isConnected() { return getParent() != null; }

  private FoxSession session;
}
