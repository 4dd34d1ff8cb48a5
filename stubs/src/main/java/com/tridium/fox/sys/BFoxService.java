// Stand-in for the host framework's fox server service (fox module absent): keeps the listeners told of the server connections that stations of this process open to it.
package com.tridium.fox.sys;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxService
  extends BAbstractService
{
  public interface FoxServerConnectionListener
  {
    default void serverConnectionClosed(BFoxServerConnection connection, Throwable cause) {}

    /** Told when another station opens a connection to this one. */
    default void serverConnectionCreated(BFoxServerConnection connection, com.tridium.fox.session.FoxSession session, com.tridium.fox.message.FoxMessage remoteHello) {}
  }

  /** The connections other stations opened to this one. */
  public static final Property serverConnections = newProperty(Flags.TRANSIENT | Flags.READONLY, new BServerConnections(), null);
  public BServerConnections getServerConnections() { return (BServerConnections)get(serverConnections); }

  public void registerServerConnectionListener(FoxServerConnectionListener listener)
  {
    if (!listeners.contains(listener)) listeners.add(listener);
  }

  public void unregisterServerConnectionListener(FoxServerConnectionListener listener)
  {
    listeners.remove(listener);
  }

  /** Tells the listeners of a connection another station opened to this one. */
  void serverConnectionCreated(BFoxServerConnection c)
  {
    for (FoxServerConnectionListener l : listeners) l.serverConnectionCreated(c, c.session(), c.session().getRemoteHello());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxService.class);

  private final List<FoxServerConnectionListener> listeners = new CopyOnWriteArrayList<>();

  /** Whether the TLS port is open; the stand-in's connections meet in this process, so it is off by default. */
  public static final Property foxsEnabled = newProperty(0, false, null);
  public boolean getFoxsEnabled() { return getBoolean(foxsEnabled); }

  /** The ports the service binds, as components whose public port can be linked. */
  public static final Property foxsPort = newProperty(0, port(4911), null);
  public javax.baja.firewall.BServerPort getFoxsPort() { return (javax.baja.firewall.BServerPort)get(foxsPort); }

  public static final Property foxPort = newProperty(0, port(1911), null);
  public javax.baja.firewall.BServerPort getFoxPort() { return (javax.baja.firewall.BServerPort)get(foxPort); }

  /** The fox services running in this process, by fox port: a session made to that port reaches the service's station. */
  static final java.util.Map<Integer, BFoxService> running = new java.util.concurrent.ConcurrentHashMap<>();
  public void started() throws Exception { running.put(getFoxPort().getPublicServerPort(), this); }
  public void stopped() throws Exception { running.remove(getFoxPort().getPublicServerPort(), this); }

  private static javax.baja.firewall.BServerPort port(int port)
  {
    javax.baja.firewall.BServerPort p = new javax.baja.firewall.BServerPort();
    p.setPublicServerPort(port);
    return p;
  }
}
