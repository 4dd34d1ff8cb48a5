// Stand-in for the host framework's fox session to a remote station (fox module absent): holds its client connection, connected once linked to another end.
package com.tridium.fox.sys;

import javax.baja.naming.BISession;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxSession
  extends javax.baja.naming.BSession
  implements BISession
{
  public BFoxClientConnection getConnection() { return connection; }

  public boolean isConnected() { return connection.isConnected(); }

  /** A service of the station at the other end: the stand-in's ends meet in this process, so the running station's. */
  public javax.baja.sys.BComponent getService(Type type) { return (javax.baja.sys.BComponent)Sys.getService(type); }

  /** The host the session lives under. */
  public javax.baja.naming.BHost getHost() { return getParent() instanceof javax.baja.naming.BHost ? (javax.baja.naming.BHost)getParent() : null; }

  /** The name of the station at the other end: the component the connection was opened for, by its name. */
  public String getStationName()
  {
    return connection.getConnectionTarget(javax.baja.sys.BComplex.class).map(javax.baja.sys.BComplex::getName).orElse("");
  }

  /**
   * Calls the fox RPC method of that name on the ord's target at the other end (in this process);
   * the stand-in's session carries no user, so the call has no context.
   */
  @SuppressWarnings("unchecked")
  public <T> java.util.Optional<T> rpc(javax.baja.naming.BOrd ord, String methodName, Object... args)
    throws Exception
  {
    return (java.util.Optional<T>)com.tridium.util.NiagaraRpcUtil.rpc(javax.baja.rpc.TransportType.fox, true,
      "127.0.0.1", ord, methodName, new org.json.JSONArray(args), null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxSession.class);

  private final BFoxClientConnection connection = new BFoxClientConnection();
}
