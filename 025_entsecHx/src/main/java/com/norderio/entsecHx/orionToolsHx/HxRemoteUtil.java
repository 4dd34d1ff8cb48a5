/*
 * Opens Fox sessions to other stations in the Niagara network, keeps them engaged in a shared map,
 * and turns a remote slot path into an absolute http or https URL based on the remote web
 * service's ports. getRemoteComponent and getRemoteUrl both start from getEngagedFoxSession, which
 * connects through engage and then calls startCleanup. engage and the cleanup thread share
 * sessions, lastActivity and cleanupThread under lock. Once WAIT_TIME passes with no new activity,
 * the thread disengages every cached session and exits, so the next startCleanup starts a fresh
 * thread.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.norderio.entsec.orionTools.RemoteUtil;

import java.net.ConnectException;
import java.util.HashMap;

import javax.baja.hx.HxOp;
import javax.baja.naming.BIpHost;
import javax.baja.naming.BOrd;
import javax.baja.security.BICredentials;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.util.BUuid;
import javax.baja.web.BWebService;

/**
 * HxRemoteUtil is resposible for obtaining the Hx Url to bounce back.
 */
public abstract class HxRemoteUtil 
{
  public static BFoxSession getEngagedFoxSession(String stationName, HxOp op)
  {
    BNiagaraNetwork nn = (BNiagaraNetwork) Sys.getService(BNiagaraNetwork.TYPE);
    // An unknown station name gives null here, and the method then returns null without
    // connecting.
    BNiagaraStation station = (BNiagaraStation) nn.getNiagaraStation(stationName);
    if (station != null)
    {
      BICredentials credentials = station.getClientConnection().getCredentials();
      BIpHost host = (BIpHost) station.getRemoteHost();
      // The new session uses the station's remote host, Fox port and foxs setting, with the
      // station's client connection supplying both the credentials and the authentication client.
      BFoxSession remoteSession = BFoxSession.make(null, host, station.getFoxPort(), station.getClientConnection().getUseFoxs());
      remoteSession.setCredentials(credentials);

      remoteSession.getConnection().setAuthenticationClient(station.getClientConnection());

      try
      {
        // Engage remote session, disengage occurs during clean up
        engage(remoteSession);
        // Fire up the cleanup thread
        startCleanup();
        // The session is returned only after engage succeeds; an unreachable station or any other
        // exception falls through to null.
        return remoteSession;
      }
      catch (ConnectException e) { /* station not reachable, no session */ }
      catch (Exception e) { e.printStackTrace(); }
   }

    return null;
}

  public static BComponent getRemoteComponent(BOrd remoteSlotPathOrd, String stationName, HxOp op)
  {
    BFoxSession foxSession = getEngagedFoxSession(stationName, op);
    // Null means the station is unknown or could not be engaged.
    if (foxSession == null)
    {
      return null;
    }
    return RemoteUtil.getRemoteComponent(foxSession, remoteSlotPathOrd.toString());
  }

  public static String getRemoteUrl(BOrd remoteSlotPathOrd, String stationName, HxOp op)
  {
    // Determine UrlResult of remote station

    BFoxSession foxSession = getEngagedFoxSession(stationName, op);
    if (foxSession == null)
    {
      return null;
    }

    // Default local link
    String url = op.toUri(BOrd.make("station:|" + remoteSlotPathOrd));

    // A fresh UUID is appended, so each call builds a different key string.
    String interest  = "HxRemoteUtil.getRemoteUrl" + BUuid.make();
    try
    {
      BWebService remoteWebService = (BWebService) foxSession.getService(BWebService.TYPE);
      // The remote service proxy is leased before getUrl reads its HTTP and HTTPS settings.
      remoteWebService.lease();

      // If anything here throws, the local station link built above is returned unchanged.
      url = getUrl(url, remoteWebService, foxSession.getHost().getHostname(),op);
    } catch (Exception e) {
      e.printStackTrace();
    }
    finally
    {
        if (foxSession != null)
        {
          foxSession.disengage(interest);
      }
    }
    return url;
  }
  /**
   * Determine the port and protocol from provided ord and webservice
   *
   * @param url result starts with domain.com:80/ord?.....
   */
  public static String getUrl(String url, BWebService webService, String hostName, HxOp op)
  {
    // HTTPS is chosen when the incoming request is secure and HTTPS is enabled, or when only HTTPS
    // is enabled. Every other case uses HTTP.
    if ((op.getRequest().isSecure() && webService.getHttpsEnabled()) ||
            (!webService.getHttpEnabled() && webService.getHttpsEnabled()))
    {
      int httpsPort = webService.getHttpsPort().getPublicServerPort();
      if (httpsPort != 443)
      {
        int index = url.indexOf("/ord?");
        if (index == -1)
        {
          index = url.indexOf("/");
        }
        url = ":" + httpsPort + url.substring(index);
      }
      url = "https://" + hostName  + url;
    }
    else
    {
      int httpPort = webService.getHttpPort().getPublicServerPort();
      // Same as the HTTPS branch: port 80 is left implicit, and any other port is inserted after
      // the host name.
      if (httpPort != 80)
      {
        int index = url.indexOf("/ord?");
        if (index == -1)
        {
          index = url.indexOf("/");
        }

        url = ":" + httpPort + url.substring(index);
      }
      url = "http://" + hostName  + url;
    }
    return url;
  }

  ////////////////////////////////////////////////////////////////////////////
  // Foxsession cleanup thread
  ////////////////////////////////////////////////////////////////////////////

  public static void startCleanup()
  {
    // Restarts the idle window that the cleanup thread measures from.
    lastActivity = BAbsTime.now();
    synchronized(lock)
    {
      // At most one cleanup thread runs at a time, since the field is checked and set under the
      // lock.
      if (cleanupThread == null)
      {
        cleanupThread = new CleanupThread("HxRemoteUtil.CleanupThread");
        cleanupThread.start();
      }
    }
  }
  public static void engage(BFoxSession remoteSession) throws Exception
  {
    // There is one key per station and user, so engaging again for the same pair replaces the
    // cached session, and the replaced session is disengaged after the lock is released.
    String key = "HxRemoteUtil." + remoteSession.getStationName() + "." + remoteSession.getUsername();
    remoteSession.engageNoRetry(key);
    BFoxSession previous;
    synchronized(lock)
    {
      lastActivity = BAbsTime.now();
      previous = sessions.put(key, remoteSession);
    }
    if (previous != null && previous != remoteSession)
    {
      previous.disengage(key);
    }
  }
  private static Object lock = new Object();
  private static CleanupThread cleanupThread;
  private static HashMap<String, BFoxSession> sessions = new HashMap<String, BFoxSession>();
  /**
   * END_OF_TIME keeps the idle check from passing before the first activity is recorded.
   */
  private static BAbsTime lastActivity = BAbsTime.END_OF_TIME;
  /**
   * Two minutes, used both as the idle timeout and as the polling interval, so an idle session can
   * stay engaged for up to about four minutes.
   */
  public static BRelTime WAIT_TIME = BRelTime.make(2L * 60L * 1000L);
  private static class CleanupThread extends Thread
  {
    public CleanupThread(String name)
    {
      super(name);
    }
    public void run()
    {
      try
      {
        while (true)
        {
          synchronized(lock)
          {
          // Example: if the last activity was 10:00, the sessions are dropped on the first check
          // after 10:02.
          if (BAbsTime.now().isAfter(lastActivity.add(WAIT_TIME)))
          {
            // disengage cached remote fox sessions
            Object [] keys = sessions.keySet().toArray();
            // Iterating over a copied key array lets entries be removed inside the loop.
            for (int i = 0; i < keys.length; ++i)
            {
              String key = keys[i].toString();
              BFoxSession remoteSession = sessions.get(key);
              remoteSession.disengage(key);
              sessions.remove(key);
            }

            if (sessions.size() == 0)
            {
              // Clearing the field lets startCleanup create a new thread; it is set under the
              // lock.
              cleanupThread = null;
              return;
            }
          }
          }
          // The thread sleeps outside the lock, so engage and startCleanup are not blocked
          // meanwhile.
          Thread.sleep(WAIT_TIME.getMillis());
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}
