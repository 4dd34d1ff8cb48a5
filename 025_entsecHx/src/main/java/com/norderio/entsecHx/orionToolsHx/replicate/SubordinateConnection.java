/*
 * Wraps a separate Fox session to a subordinate station and, on demand, an Orion session to the
 * app at appOrd on that station. The constructor opens the Fox session and engages it under a
 * per-instance key. getSession resolves the app and builds the Orion session once. close ends the
 * Orion session and then disengages with the same key.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.nd.BNiagaraStation;
import com.tridium.orion.BAbstractOrionApp;
import com.tridium.orion.OrionSession;
import com.norderio.entsec.orionTools.replicate.Replicator;

import java.net.ConnectException;

import javax.baja.naming.BOrd;
import javax.baja.security.BIUserCredentials;
import javax.baja.sys.BajaRuntimeException;

/**
 * Creates a one-stop proxy for accessing a Sub Access Control Service
 * via a Fox connection
 *
 */
public class SubordinateConnection
{
  /**
   * If the Fox session could not be made, proxy is null and the engage call throws inside the try.
   * Either way, the failure reaches the caller as a BajaRuntimeException.
   */
  public SubordinateConnection(BNiagaraStation station, BOrd appOrd)
  {
    this.station = station;
    this.appOrd = appOrd;
    proxy = makeFoxProxySession(station);

    try
    {
      proxy.engageNoRetry(getEngageKey());
    }catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  /**
   * Any failure, including a station whose session is already a BFoxSession, is printed and yields
   * null instead of throwing.
   */
  private static BFoxSession makeFoxProxySession(BNiagaraStation toStation)
  {
    BFoxSession foxSession=null;

    try{
      if (toStation.getSession() instanceof BFoxSession)
        throw new ConnectException("The password cannot be retrieved from session.");

      //Open a new Fox session using the station's client connection settings
      BFoxClientConnection conn  = toStation.getClientConnection();
      // The new session takes its host, port, FOXS setting and credentials from the station's
      // client connection, rather than reusing the station's own session.
      foxSession = BFoxSession.make(toStation.getStationName(), conn.getRemoteHost(), conn.getPort(), conn.getUseFoxs());
      BIUserCredentials credentials = toStation.getClientConnection().getCredentials();
      foxSession.getConnection().setCredentials(credentials);
      foxSession.getConnection().setAuthenticationClient(toStation.getClientConnection());

    }catch(Exception e)
    {
      e.printStackTrace();
    }
    return foxSession;
  }

  public BFoxSession getProxy()
  {
    return proxy;
  }

  /**
   * The first call resolves appOrd through the proxy, leases the app and builds the session. Later
   * calls return the cached session until close clears it.
   */
  public OrionSession getSession()
  {
    if (session == null)
    {
      BAbstractOrionApp app = (BAbstractOrionApp)appOrd.get(proxy);
      app.lease();
      session = Replicator.makeOrionSession(app);
    }
    return session;
  }

  public BNiagaraStation getStation()
  {
    return station;
  }

  public void close()
  {
    if (session != null && session.isOpen())
    {
      session.close();
      session = null;
    }

    // Checked with the same key used at engage, so a second close skips the disengage.
    if (proxy.isEngaged(getEngageKey()))
      proxy.disengage(getEngageKey());
  }

  private String getEngageKey()
  {
    // hashCode is not overridden in this class, so the key differs per instance, and two
    // connections to the same app keep separate engagements.
    return "subordinateConnection" + appOrd + Integer.toHexString(hashCode());
  }

  private final BNiagaraStation station;
  private final BOrd appOrd;
  private final BFoxSession proxy;
  private OrionSession session = null;
}
