// A remote station of the station-to-station driver: reached over its fox session (linked in this process to the other end); named as the remote station.
package com.tridium.nd;

import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.fox.sys.NiagaraStation;

import com.tridium.nd.point.BNiagaraPointDeviceExt;

import javax.baja.nd.BINiagaraStation;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNiagaraStation
  extends javax.baja.driver.BDevice
  implements BINiagaraStation, NiagaraStation
{
  /** The station's points: its proxy points here, and the worker serving its subscriptions to points of this station. */
  public static final Property points = newProperty(0, new BNiagaraPointDeviceExt(), null);
  public BNiagaraPointDeviceExt getPoints() { return (BNiagaraPointDeviceExt)get(points); }

  /** The station's alarms: those routed to it go into its alarm service. */
  public static final Property alarms = newProperty(0, new com.tridium.nd.alarm.BNiagaraAlarmDeviceExt(), null);

  public BFoxSession getFoxSession() { return session; }

  /** The worker that runs the station's asynchronous work, started on first use. */
  public synchronized javax.baja.util.Worker getWorker()
  {
    // Synchronized, so concurrent first callers share one worker and its thread.
    if (worker == null)
    {
      worker = new javax.baja.util.Worker(new javax.baja.util.CoalesceQueue());
      // The thread name takes the station name at first use and keeps it after a rename.
      worker.start("NiagaraStation:" + getName());
    }
    return worker;
  }
  private javax.baja.util.Worker worker;

  public BFoxClientConnection getClientConnection() { return session.getConnection(); }

  /** The port the station's fox connection reaches it on. */
  public int getFoxPort() { return getClientConnection().getPort(); }

  /** The name of the remote station: the name it stands under in the network. */
  public String getStationName() { return getName(); }

  /** The network the station stands under. */
  public BNiagaraNetwork getNiagaraNetwork() { return (BNiagaraNetwork)getParent(); }

  /** The connection the remote station opened to this one, once linked; null before. */
  public com.tridium.fox.sys.BFoxServerConnection getServerConnection() { return serverConnection; }
  public void setServerConnection(com.tridium.fox.sys.BFoxServerConnection c) { serverConnection = c; }
  private com.tridium.fox.sys.BFoxServerConnection serverConnection;

  /** The framework version of the remote station. */
  public String getVersion()
  {
    String v = getString(version);
    // An empty stored version falls back to the version the live connection reports.
    return v.isEmpty() ? session.getConnection().getRemoteVersion().toString() : v;
  }

  /** The framework version the remote station reported when it was last connected; empty before, when its connection's is used. */
  public static final Property version = newProperty(javax.baja.sys.Flags.READONLY, "", null);

  /** The address of the remote station's host ("ip:host"). */
  public static final Property address = newProperty(0, javax.baja.naming.BOrd.NULL, null);
  public javax.baja.naming.BOrd getAddress() { return (javax.baja.naming.BOrd)get(address); }
  public void setAddress(javax.baja.naming.BOrd v) { set(address, v, null); }

  /** The host of the remote station: the ip host its address names, else the host of its fox connection. */
  public javax.baja.naming.BHost getRemoteHost()
  {
    String a = getAddress().toString();
    // Example: "ip:host1" gives host "host1"; an address of any other form takes the connection's
    // remote host.
    return a.startsWith("ip:") ? new javax.baja.naming.BIpHost(a.substring(3)) : getClientConnection().getRemoteHost();
  }

  /** Whether the station is reached through its platform's bootstrap (commissioning) service. */
  public boolean getBootstrap() { return bootstrap; }
  public void setBootstrap(boolean v) { bootstrap = v; }
  private volatile boolean bootstrap;

  /** Gives another client connection to the remote station this station's port, TLS choice and credentials; it reaches the station as this station's connection does. */
  public void configureFoxClientConnection(BFoxClientConnection c)
  {
    // The port, TLS choice and credentials are set after connectLike, so these three come from
    // this station's connection.
    c.connectLike(getClientConnection());
    c.setPort(getClientConnection().getPort());
    c.setUseFoxs(getClientConnection().getUseFoxs());
    c.setCredentials(getClientConnection().getCredentials());
  }

  /** The files imported from the remote station (file imports). */
  public static final Property files = newProperty(0, new javax.baja.util.BFolder(), null);
  public javax.baja.sys.BComponent getFiles() { return (javax.baja.sys.BComponent)get(files); }

  /** Holds the client connection engaged for the named interest; fails at once when it is not connected. */
  public void engageNoRetry(String interest)
    throws java.io.IOException
  {
    // The same interest name always maps to the same Interest object, so disengage releases the
    // one engaged.
    BFoxClientConnection.Interest i = interests.computeIfAbsent(interest, BFoxClientConnection.StringInterest::new);
    getClientConnection().engageNoRetry(i);
  }

  /** Releases the named interest. */
  public void disengage(String interest)
  {
    BFoxClientConnection.Interest i = interests.remove(interest);
    // Releasing a name that was never engaged does nothing.
    if (i != null) getClientConnection().disengage(i);
  }
  private final java.util.Map<String, BFoxClientConnection.Interest> interests = new java.util.concurrent.ConcurrentHashMap<>();

  /** Its client connection opened: it is up again, and the device exts that follow its connections are told. */
  public void clientOpened()
  {
    // A station that is already up is left as it is; only a down station is marked ok again.
    if (isDown()) pingOk();
    // The extensions are told after the station's own status has changed.
    for (BINiagaraDeviceExt e : getChildren(BINiagaraDeviceExt.class)) e.clientOpened();
  }

  /** The remote station refused its client connection's login: it is down, for that cause. */
  public void clientLoginRefused() { pingFail("Authentication Failed"); }

  /** The station's client connection is opened for it. */
  public BNiagaraStation() { session.getConnection().setConnectionTarget(this); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraStation.class);

  private final BFoxSession session = new BFoxSession();
}
