// Stand-in for the host framework's fox session to a remote station (fox module absent): holds its client connection, connected once linked to another end.
package com.tridium.fox.sys;

import javax.baja.naming.BISession;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxSession
  extends javax.baja.fox.BFoxProxySession
  implements BISession
{
  public BFoxClientConnection getConnection() { return connection; }

  /** The station's fox port. */
  public int getPort() { return connection.getPort(); }

  public boolean isConnected() { return connection.isConnected(); }

  /** The credentials the session logs in with, kept by its connection. */
  public void setCredentials(javax.baja.security.BICredentials c) { if (c instanceof javax.baja.security.BUsernameAndPassword) connection.setCredentials((javax.baja.security.BUsernameAndPassword)c); }
  /** The name the session logs in as, or null. */
  public String getUsername() { return connection.getCredentials() == null ? null : connection.getCredentials().getUsername(); }

  /**
   * The station at the other end (in this process): the linked one, whose space the running station
   * then reaches over this session, else, for a session opened for no component that names no user
   * (the fox: scheme's), the station serving its port (a session to its own station is not linked); or null.
   */
  public javax.baja.sys.BStation getRemoteStation()
  {
    javax.baja.sys.BStation linked = connection.peerStation();
    if (linked != null && linked.getComponentSpace() != null && Sys.getStation() != null) linked.getComponentSpace().reachedOver(Sys.getStation(), this);
    BFoxService at = BFoxService.running.get(getPort());
    if (linked != null || at == null || at.getComponentSpace() == null || connection.getConnectionTarget(Object.class).isPresent()
      || getUsername() != null && !getUsername().isEmpty()) return linked;
    return (javax.baja.sys.BStation)at.getComponentSpace().getRootComponent();
  }

  /** A service of the station at the other end, once linked; else the running station's. */
  public javax.baja.sys.BComponent getService(Type type)
  {
    javax.baja.sys.BStation remote = getRemoteStation();
    if (remote == null) return (javax.baja.sys.BComponent)Sys.getService(type);
    for (javax.baja.sys.BComponent c : remote.getServices().getChildComponents()) if (c.getType().is(type)) return c;
    throw new javax.baja.sys.ServiceNotFoundException(type);
  }

  /** The files of the station at the other end, reached over the session's file channel. */
  public synchronized com.tridium.fox.sys.file.BFoxFileSpace getFileSpace()
  {
    if (fileSpace == null) fileSpace = new com.tridium.fox.sys.file.BFoxFileSpace(this);
    return fileSpace;
  }
  private com.tridium.fox.sys.file.BFoxFileSpace fileSpace;

  /** The session's ord: its host's, then the fox port (the stand-in's ends meet on this machine). */
  public javax.baja.naming.BOrd getNavOrd()
  {
    String host = getHost() instanceof javax.baja.naming.BIpHost ? getHost().getHostname() : "127.0.0.1";
    return javax.baja.naming.BOrd.make("ip:" + host + "|fox:" + getPort());
  }

  /** The host the session lives under. */
  public javax.baja.naming.BHost getHost() { return getParent() instanceof javax.baja.naming.BHost ? (javax.baja.naming.BHost)getParent() : null; }

  /** The name of the station at the other end: the component the connection was opened for, by its name. */
  public String getStationName()
  {
    return connection.getConnectionTarget(javax.baja.sys.BComplex.class).map(javax.baja.sys.BComplex::getName).orElse("");
  }

  /**
   * Calls the fox RPC method of that name on the ord's target at the other end (in this process),
   * as the user the session logs in as there; no context when that station has no such user.
   */
  @SuppressWarnings("unchecked")
  public <T> java.util.Optional<T> rpc(javax.baja.naming.BOrd ord, String methodName, Object... args)
    throws Exception
  {
    javax.baja.user.BUser user = Sys.findService(javax.baja.user.BUserService.TYPE)
      .map(s -> ((javax.baja.user.BUserService)s).getUser(getUsername())).orElse(null);
    return (java.util.Optional<T>)com.tridium.util.NiagaraRpcUtil.rpc(javax.baja.rpc.TransportType.fox, true,
      "127.0.0.1", ord, methodName, new org.json.JSONArray(args), user == null ? null : new javax.baja.sys.BasicContext(user));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxSession.class);

  private final BFoxClientConnection connection = new BFoxClientConnection();
  { connection.foxSession = this; }

  /** The sessions whose client connections linked, by the station that opened each and the fox port it reaches: the fox: scheme gives them. */
  static final java.util.Map<java.util.List<Object>, BFoxSession> opened = new java.util.concurrent.ConcurrentHashMap<>();

  /** A session to the station at the host and port, over foxs when asked; it connects when linked. */
  public static BFoxSession make(String name, javax.baja.naming.BHost host, int port, boolean foxs)
  {
    BFoxSession s = new BFoxSession();
    s.connection.setPort(port);
    s.connection.setUseFoxs(foxs);
    // another station of this process listening on the port: the session links to a new server connection there once its user logs in
    s.connection.madeAt = Sys.getStation();
    return s;
  }

  /** Holds the connection open under the key; fails at once when it is not connected. */
  public void engageNoRetry(String key) throws java.io.IOException { connection.engageNoRetry(interest(key)); }
  public void disengage(String key) { connection.disengage(interest(key)); }
  public boolean isEngaged(String key) { return connection.isEngaged(interest(key)); }

  private BFoxClientConnection.Interest interest(String key)
  {
    return keys.computeIfAbsent(key, BFoxClientConnection.StringInterest::new);
  }

  private final java.util.Map<String, BFoxClientConnection.Interest> keys = new java.util.concurrent.ConcurrentHashMap<>();
}
