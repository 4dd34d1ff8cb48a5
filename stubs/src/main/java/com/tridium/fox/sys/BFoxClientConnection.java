// Stand-in for the host framework's fox client connection (fox module absent): the channels opened on it, by name.
package com.tridium.fox.sys;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxClientConnection
  extends BFoxConnection
{
  /** A holder that keeps the connection engaged while it needs it. */
  public interface Interest
  {
  }

  /** An interest known by its name. */
  public static class StringInterest
    implements Interest
  {
    public StringInterest(String name) { this.name = name; }
    public String toString() { return name; }
    private final String name;
  }

  /** Holds the connection open for the interest; fails at once when it is not connected (as its login was refused, when it was). */
  public void engageNoRetry(Interest interest)
    throws java.io.IOException
  {
    if (!isConnected()) throw refused != null ? new com.tridium.fox.session.FoxAuthenticationException(refused.getMessage(), refused) : new java.io.IOException("Fox connection not open");
    interests.add(interest);
  }

  public void disengage(Interest interest)
  {
    interests.remove(interest);
  }

  private final java.util.Set<Interest> interests = java.util.concurrent.ConcurrentHashMap.newKeySet();

  /** Whether the holder keeps the connection engaged. */
  public boolean isEngaged(Object interest) { return interests.contains(interest); }

  /**
   * Linked, or linked now when it was opened for a running component (a network station), or made
   * by BFoxSession.make from a station, and a station of this process serves its port: connections
   * open when their station's driver (or session's user) uses them.
   */
  synchronized boolean open()
  {
    if (super.open()) return true;
    javax.baja.sys.BComponent c = getConnectionTarget(javax.baja.sys.BComponent.class).orElse(null);
    return c != null ? c.isRunning() && linkTo(station()) : madeAt != null && linkTo(madeAt);
  }

  /** The station whose BFoxSession.make made the connection's session, which links when it is used; else null. */
  volatile javax.baja.sys.BStation madeAt;

  /** The session whose connection this is, or null. */
  volatile BFoxSession foxSession;

  /**
   * Links this end to a new server connection of the station of this process whose fox service
   * serves its port, unless that is the given station, this end's own, once the credentials log in
   * there as its web login does (the user service's user of the name, checked by the authentication
   * service); each end's hello names the other's station and its SysDef version (the stations of the
   * process share this framework's), the serving fox service's listeners are told, then the component
   * the connection was opened for, which is told instead when the login is refused.
   */
  boolean linkTo(javax.baja.sys.BStation own)
  {
    BFoxService at = BFoxService.running.get(port);
    if (at == null || at.getComponentSpace() == null || at.getComponentSpace().getRootComponent() == own) return false;
    javax.baja.sys.BStation remote = (javax.baja.sys.BStation)at.getComponentSpace().getRootComponent();
    javax.baja.user.BUser user;
    try { user = atOtherEnd(remote, this::logIn); }
    catch (Exception e)
    {
      refused = e;
      getConnectionTarget(NiagaraStation.class).ifPresent(NiagaraStation::clientLoginRefused);
      return false;
    }
    refused = null;
    BFoxServerConnection server = new BFoxServerConnection();
    server.loggedIn = user;
    at.getServerConnections().add("session?", server);
    link(this, server);
    session().getRemoteHello().add("station.name", remote.getStationName()).add("sysDefVersion", Sys.getBajaVersion().toString());
    if (own != null) server.session().getRemoteHello().add("station.name", own.getStationName());
    server.session().getRemoteHello().add("sysDefVersion", Sys.getBajaVersion().toString());
    if (foxSession != null) BFoxSession.opened.put(java.util.Arrays.asList(own, port), foxSession);
    javax.baja.sys.BStation was = Sys.setThreadStation(remote);
    try { at.serverConnectionCreated(server); }
    finally { Sys.setThreadStation(was); }
    getConnectionTarget(NiagaraStation.class).ifPresent(NiagaraStation::clientOpened);
    return true;
  }

  /** Logs the credentials in at the running station, as its web login does; throws AuthenticationException when refused. */
  javax.baja.user.BUser logIn()
  {
    String name = credentials.getUsername();
    String password = credentials.getPassword().getValue();
    javax.baja.user.BUser user = javax.baja.user.BUserService.getService().getUser(name);
    javax.security.auth.callback.CallbackHandler handler = callbacks ->
    {
      for (javax.security.auth.callback.Callback c : callbacks)
        if (c instanceof javax.security.auth.callback.NameCallback) ((javax.security.auth.callback.NameCallback)c).setName(name);
        else if (c instanceof javax.security.auth.callback.PasswordCallback) ((javax.security.auth.callback.PasswordCallback)c).setPassword(password.toCharArray());
        else throw new javax.security.auth.callback.UnsupportedCallbackException(c);
    };
    com.tridium.session.NiagaraSessionSupplier noSession = new com.tridium.session.NiagaraSessionSupplier()
    {
      public com.tridium.session.NiagaraSession get(boolean create) { return null; }
      public com.tridium.session.AuditInfo getAuditInfo() { return null; }
    };
    return com.tridium.authn.BAuthenticationService.getService().authenticate(noSession, user, handler, user == null ? null : user.getAuthenticationScheme());
  }

  /** Why the last login was refused; null when it was not. */
  private volatile Exception refused;

  /** The host of the other end: the stand-in's ends meet in this process, on this machine. */
  public javax.baja.naming.BHost getRemoteHost() { return javax.baja.naming.BLocalHost.INSTANCE; }

  /** The fox port of the other end, and whether it is reached over TLS. */
  public int getPort() { return port; }
  public void setPort(int port) { this.port = port; }
  public boolean getUseFoxs() { return useFoxs; }
  /**
   * The flag is only stored here: ends link inside this process whatever it holds, whereas a real
   * foxs connection runs over TLS.
   */
  public void setUseFoxs(boolean useFoxs) { this.useFoxs = useFoxs; }

  /** Whether the station at the other end asked the user to reset the password at login. */
  public boolean isPasswordResetRequired() { return passwordResetRequired; }
  public void setPasswordResetRequired(boolean v) { passwordResetRequired = v; }
  private volatile boolean passwordResetRequired;

  /** The user and password the connection logs in with. */
  public javax.baja.security.BUsernameAndPassword getCredentials() { return credentials; }
  public void setCredentials(javax.baja.security.BUsernameAndPassword v) { credentials = v; }
  /** Takes user and password credentials; others are not used by the fox stand-in. */
  public void setCredentials(javax.baja.security.BIUserCredentials v) { if (v instanceof javax.baja.security.BUsernameAndPassword) credentials = (javax.baja.security.BUsernameAndPassword)v; }
  private volatile javax.baja.security.BUsernameAndPassword credentials = new javax.baja.security.BUsernameAndPassword();

  /** The client that answers the login of this connection. */
  public void setAuthenticationClient(Object client) { authenticationClient = client; }
  private volatile Object authenticationClient = this;

  private volatile int port = 1911;
  private volatile boolean useFoxs;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxClientConnection.class);
}
