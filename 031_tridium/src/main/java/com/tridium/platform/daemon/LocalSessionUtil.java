/*
 * Lazily builds, caches and repairs one daemon session to the platform daemon on this host, shared
 * by all callers through a volatile field guarded by a single monitor. getLocalSession decrypts
 * the daemonspawn option with parseConnectionInfo and lets daemon.properties override the ports.
 * It then connects and copies the host flags into the station's BSystemPlatformService.
 * resetLocalSession and the connection-error listener clear the cache so the next call rebuilds
 * it. localDaemonIsAvailable builds on getLocalSession and probes the daemon over HTTP.
 */
package com.tridium.platform.daemon;

import com.tridium.authn.SimpleAuthenticationClient;
import com.tridium.nre.security.Aes256PasswordManager;
import com.tridium.nre.security.ISecurityInfoProvider;
import com.tridium.nre.security.NiagaraBasicPermission;
import com.tridium.nre.security.SecurityConstants;
import com.tridium.nre.security.SecurityInitializer;
import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.daemon.message.InitializeSessionMessage;
import com.tridium.sys.Nre;
import com.tridium.sys.module.ModuleManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.BIpHost;
import javax.baja.net.HttpConnection;
import javax.baja.nre.util.TextUtil;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.security.PasswordEncodingContext;
import javax.baja.sys.Sys;

public final class LocalSessionUtil
{
  /**
   * Every member is static; the private constructor keeps the class from being instantiated.
   */
  private LocalSessionUtil()
  {
  }

  /**
   * Returns a reference to singleton daemon session managed by this
   * instance that is connected to the platform daemon running on the
   * local host.
   *
   * @return a running instance or {@code null} if a failure occurred
   * obtaining an instance.
   */
  public static BDaemonSession getLocalSession()
  {
    // When a security manager is installed, the caller must hold PLAT_GET_LOCAL_SESSION; a denial
    // throws SecurityException before any session work starts.
    Permission getPropsPermission = new NiagaraBasicPermission("PLAT_GET_LOCAL_SESSION");
    //!PERMISSION CHECK -- Use non-delegating permission checks for this method call
    SecurityManager sm = System.getSecurityManager();
    if (sm != null)
    {
      sm.checkPermission(getPropsPermission);
    }

    // These locals collect what the finally block pushes into BSystemPlatformService. They keep
    // these defaults unless a connect succeeds, so a failed attempt publishes port -1 and access
    // none.
    boolean createdSession = false;
    int localPort = -1;
    int localSslPort = -1;
    boolean allowStationRestart = false;
    boolean allowBrandChange = false;
    boolean isLicenseReadonly = false;
    boolean isSystemTimeReadonly = false;
    BDaemonAccessLevel accessLevel = BDaemonAccessLevel.none;

    // Double-checked locking: the volatile field is read once without the lock, and only a null
    // result enters the monitor and reads it again, so concurrent first calls build a single
    // session.
    BDaemonSession localCopyLocalDaemonSession = localDaemonSession;
    try
    {
      if(localCopyLocalDaemonSession == null)
      {
        synchronized(MONITOR)
        {
          localCopyLocalDaemonSession = localDaemonSession;
          if(localCopyLocalDaemonSession == null)
          {
            BDaemonSession localDaemonSessionWorking = null;
            try
            {
              String daemonspawn = Nre.args.getOption("daemonspawn", null);
              // Without a daemonspawn value no session is built and the field stays null, so each
              // later call tries again. The warning is logged at most once and only while a
              // station exists. Its wording tells an option given without a value apart from an
              // option that is absent.
              if(daemonspawn == null)
              {
                if(Sys.getStation() != null && !warnedOnce)
                {
                  warnedOnce = true;
                  if(Nre.args.hasOption("daemonspawn"))
                  {
                    LOG.warning("No credentials available for local platform daemon session");
                  }
                  else
                  {
                    LOG.warning("Local daemon session not available, station not started by niagarad");
                  }
                }
              }
              else
              {
                // Build a daemon session from the spawn connection info and connect it
                try
                {
                  LocalSessionConnectionInfo sessionConnectionInfo = parseConnectionInfo(daemonspawn);
                  Properties daemonProps;
                  try
                  {
                    // Ports from daemon.properties take precedence; the ports decoded from
                    // daemonspawn are used only when a key is missing or the file does not exist.
                    daemonProps = AccessController.doPrivileged((PrivilegedExceptionAction<Properties>) LocalSessionUtil::getProperties);
                  }
                  catch (PrivilegedActionException e)
                  {
                    // getProperties declares only IOException as a checked exception, so the
                    // wrapped cause is an IOException and the cast holds.
                    throw (IOException)e.getException();
                  }
                  localPort = Integer.parseInt(daemonProps.getProperty("port", String.valueOf(sessionConnectionInfo.localPort)));
                  localSslPort = Integer.parseInt(daemonProps.getProperty("sslPort", String.valueOf(sessionConnectionInfo.localSslPort)));
                  String name = "platform";
                  // The session name carries the port only when it is not 3011, e.g. port 5011
                  // gives "platform:5011" while 3011 gives "platform".
                  if(localPort != 3011)
                  {
                    name += ":" + localPort;
                  }

                  // connect to the daemon running on the local host
                  BIpHost host = sessionConnectionInfo.host;
                  if(LOG.isLoggable(Level.FINE))
                  {
                    LOG.fine("Creating local daemon session with host: " + host + " port: " + localPort);
                  }

                  localDaemonSessionWorking = new BDaemonSession(name, host, localPort);
                  // Set right after construction, so the finally block publishes the outcome even
                  // if setting credentials or connecting then throws.
                  createdSession = true;
                  localDaemonSessionWorking.setCredentials(sessionConnectionInfo.credentials, true);
                  localDaemonSessionWorking.setAuthenticationClient(new SimpleAuthenticationClient(sessionConnectionInfo.credentials));
                  try
                  {
                    // Host properties are read only after connect succeeds. A daemon with SSL
                    // disabled has its SSL port published as -1.
                    localDaemonSessionWorking.connect();
                    allowStationRestart = localDaemonSessionWorking.getHostProperties().getAllowStationRestart();
                    allowBrandChange = localDaemonSessionWorking.getHostProperties().getAllowBrandChange();
                    isLicenseReadonly = localDaemonSessionWorking.getHostProperties().getIsLicenseReadonly();
                    isSystemTimeReadonly = localDaemonSessionWorking.getHostProperties().getIsSystemTimeReadonly();
                    accessLevel = localDaemonSessionWorking.getHostProperties().getAccessLevel();
                    if(!localDaemonSessionWorking.getHostProperties().getSslSettings().getSslEnabled())
                    {
                      localSslPort = -1;
                    }
                    // The listener lets a later connection error drop this session from the cache.
                    localDaemonSessionWorking.addListener(LOCAL_LISTENER);
                  }
                  catch(Exception e)
                  {
                    // A failed connect resets every value the finally block publishes to its
                    // default and drops the session, so null is cached and the next call retries.
                    localPort = -1;
                    localSslPort = -1;
                    allowStationRestart = false;
                    allowBrandChange = false;
                    isLicenseReadonly = false;
                    isSystemTimeReadonly = false;
                    accessLevel = BDaemonAccessLevel.none;
                    if(localDaemonSessionWorking != null)
                    {
                      localDaemonSessionWorking.sessionCSRFToken = null;
                      localDaemonSessionWorking.sessionKey = null;
                      localDaemonSessionWorking = null;
                    }
                    LOG.log(Level.SEVERE, "Error connecting to local session", e);
                  }
                }
                catch(Exception e)
                {
                  localPort = -1;
                  localSslPort = -1;
                  if(localDaemonSessionWorking != null)
                  {
                    localDaemonSessionWorking.sessionCSRFToken = null;
                    localDaemonSessionWorking.sessionKey = null;
                    localDaemonSessionWorking = null;
                  }
                  LOG.log(Level.SEVERE, "Error setting daemon credentials", e);
                }
              }
            }
            catch(Exception e)
            {
              if(localDaemonSessionWorking != null)
              {
                localDaemonSessionWorking.sessionCSRFToken = null;
                localDaemonSessionWorking.sessionKey = null;
                localDaemonSessionWorking = null;
              }
              LOG.log(Level.SEVERE, "Error getting local instance", e);
            }
            // Both the local copy and the field are written only after the whole attempt, so other
            // threads never see a partly built session through the volatile field.
            localCopyLocalDaemonSession = localDaemonSessionWorking;
            localDaemonSession = localDaemonSessionWorking;
          }
        }
      }
    }
    finally
    {
      // Runs only when this call constructed a session, so cached hits never rewrite the platform
      // service; with no station there is no service to update.
      if(createdSession)
      {
        BSystemPlatformService sys = Sys.getStation() == null? null : (BSystemPlatformService) Sys.getService(BSystemPlatformService.TYPE);
        if(sys != null)
        {
          sys.setLocalDaemonPort(localPort);
          sys.setLocalDaemonSslPort(localSslPort);
          sys.setLocalDaemonAccess(accessLevel);
          sys.setAllowStationRestart(allowStationRestart);
          sys.setAllowBrandChange(allowBrandChange);
          sys.setIsLicenseReadonly(isLicenseReadonly);
          sys.setIsSystemTimeReadonly(isSystemTimeReadonly);
        }
      }

      // initialize the session attributes if the session key or csrf token is missing
      localCopyLocalDaemonSession = localDaemonSession;
      // Cached sessions are repaired too: a session missing its CSRF token or key gets an
      // InitializeSessionMessage. The check repeats under the monitor so only one thread sends it,
      // and a send failure is only logged, with the session still returned.
      if(localCopyLocalDaemonSession != null && ((localCopyLocalDaemonSession.sessionCSRFToken == null) || localCopyLocalDaemonSession.sessionKey == null))
      {
        synchronized(MONITOR)
        {
          localCopyLocalDaemonSession = localDaemonSession;
          if(localCopyLocalDaemonSession != null && ((localCopyLocalDaemonSession.sessionCSRFToken == null) || localCopyLocalDaemonSession.sessionKey == null))
          {
            LOG.fine("Initializing daemon session attributes for local session...");
            try
            {
              localCopyLocalDaemonSession.sendMessage(new InitializeSessionMessage());
            }
            catch(Exception e)
            {
              LOG.log(Level.SEVERE, "Failed to initialized local session ", e);
            }
          }
        }
      }
    }

    return localCopyLocalDaemonSession;
  }

  /**
   * Holds the decoded daemonspawn payload: credentials, daemon host and the two ports that serve
   * as fallbacks.
   */
  private static class LocalSessionConnectionInfo
  {
    BUsernameAndPassword credentials;
    BIpHost host;
    int localPort;
    int localSslPort;
  }
  /**
   * Splits daemonspawn on ':' and passes the first two fields to the key-ring AES-256 decrypt. The
   * cleartext must hold at least five '-'-separated fields: user, password, host, port, sslPort.
   * For example, fields u, p, h, 5011, 5443 yield credentials u/p, host h, port 5011 and sslPort
   * 5443. Fewer fields or a non-numeric port throw, and getLocalSession catches it.
   */
  private static LocalSessionConnectionInfo parseConnectionInfo(String daemonspawn) throws Exception
  {
    String[] daemonUserFields = TextUtil.split(daemonspawn, ':');
    // The provider lookup runs under doPrivileged, so the caller's own permissions are not checked
    // for it.
    ISecurityInfoProvider provider = AccessController.doPrivileged((PrivilegedAction<ISecurityInfoProvider>)()->SecurityInitializer.getInstance().getSecurityInfoProvider());
    String daemonUserPassClearText =
      Aes256PasswordManager.getManager(provider.getKeyRing()).decrypt(daemonUserFields[0], daemonUserFields[1]);
    String[] connectionInfoFields = TextUtil.split(daemonUserPassClearText, '-');
    LocalSessionConnectionInfo localSessionConnectionInfo = new LocalSessionConnectionInfo();
    // The password is encoded within a keyring context that try-with-resources closes once the
    // BPassword is made.
    try(PasswordEncodingContext context = PasswordEncodingContext.makeKeyring())
    {
      localSessionConnectionInfo.credentials = new BUsernameAndPassword(connectionInfoFields[0], BPassword.make(connectionInfoFields[1], context));
    }

    localSessionConnectionInfo.host = new BIpHost(connectionInfoFields[2]);
    localSessionConnectionInfo.localPort = Integer.parseInt(connectionInfoFields[3]);
    localSessionConnectionInfo.localSslPort = Integer.parseInt(connectionInfoFields[4]);
    return localSessionConnectionInfo;
  }

  /**
   * Needs the same permission as getLocalSession. Under the monitor it clears the cached session's
   * token and key, drops the session, then rebuilds it at once. The synchronized blocks inside
   * getLocalSession re-enter the same monitor, because Java monitors are reentrant.
   */
  public static void resetLocalSession()
  {
    Permission getPropsPermission = new NiagaraBasicPermission("PLAT_GET_LOCAL_SESSION");
    //!PERMISSION CHECK -- Use non-delegating permission checks for this method call
    SecurityManager sm = System.getSecurityManager();
    if (sm != null)
    {
      sm.checkPermission(getPropsPermission);
    }

    synchronized(MONITOR)
    {
      if (localDaemonSession != null)
      {
        localDaemonSession.sessionCSRFToken = null;
        localDaemonSession.sessionKey = null;
        localDaemonSession = null;
      }

      getLocalSession();
    }
  }

  /**
   * Requires PLAT_GET_PROPS and then reads the file inside its own privileged block; I/O failures
   * propagate as IOException.
   */
  private static Properties getProperties() throws IOException
  {
    Permission getPropsPermission = new NiagaraBasicPermission("PLAT_GET_PROPS");
    //!PERMISSION CHECK -- Use non-delegating permission checks for this method call
    SecurityManager sm = System.getSecurityManager();
    if (sm != null)
    {
      sm.checkPermission(getPropsPermission);
    }

    try
    {
      return AccessController.doPrivileged(new GetPropertiesPrivilegedAction());
    }
    catch (PrivilegedActionException e)
    {
      throw (IOException)e.getException();
    }
  }

  private static class GetPropertiesPrivilegedAction
    implements PrivilegedExceptionAction<Properties>
  {
    @Override
    public Properties run() throws IOException
    {
      Properties props = new Properties();
      // Reads daemon/daemon.properties under the Niagara user home; a missing file yields empty
      // properties rather than an error.
      File propsFile = new File(Sys.getNiagaraUserHome() + File.separator + "daemon" + File.separator + "daemon.properties");
      if(propsFile.exists())
      {
        try(FileInputStream fis = new FileInputStream(propsFile))
        {
          props.load(fis);
        }
      }
      return props;
    }
  }

  /**
   * Perform check for a locally running daemon.
   */
  public static boolean localDaemonIsAvailable()
  {
    // Returns false when there is no local session. Otherwise it sends one HTTP request to /check
    // on the session's host and port, and any status below 500 counts as available: 404 gives
    // true, 503 gives false.
    boolean result = false;
    try
    {
      final BDaemonSession session = getLocalSession();
      if(session == null)
      {
        return false;
      }
      try
      {
        //!PERMISSION CHECK -- call doPrivileged
        result = AccessController.doPrivileged((PrivilegedExceptionAction<Boolean>)() ->
        {
          // The probe always uses plain http on the session port, never the SSL port.
          URL url = new URL("http", session.getHost().getHostname(), session.getPort(), "/check");
          HttpURLConnection conn = (HttpURLConnection)url.openConnection();
          // The User-Agent carries the vendor version of the module that contains HttpConnection.
          conn.setRequestProperty("User-Agent", "Niagara/" + AccessController.doPrivileged((PrivilegedAction<ModuleManager>)Nre::getModuleManager).getModuleForClass(HttpConnection.class).getVendorVersion());
          conn.setRequestProperty("Connection", "close");
          int responseCode = conn.getResponseCode();
          conn.disconnect();
          return responseCode < 500;
        });
      }
      catch(PrivilegedActionException pae)
      {
        // Rethrowing the unwrapped cause lets a ConnectException reach its own catch, which leaves
        // the result false without logging.
        throw pae.getException();
      }
    }
    catch (ConnectException ce)
    {
      // no machine there
    }
    catch(SecurityException se)
    {
      // Security failures, including a denied PLAT_GET_LOCAL_SESSION from getLocalSession, are
      // logged only when SecurityConstants.canCheckTpk() is false; the result is false either way.
      if(!SecurityConstants.canCheckTpk())
      {
        LOG.log(Level.SEVERE, "security exception checking for running daemon, call stack requires permission", se);
      }
    }
    catch(Exception e)
    {
      LOG.log(Level.SEVERE, "error checking for running daemon", e);
    }
    return result;
  }

  /**
   * Guards building, resetting and listener-driven clearing of localDaemonSession, as well as
   * warnedOnce.
   */
  private static final Object MONITOR = new Object();

  private static final Logger LOG = Logger.getLogger("platform");

  /**
   * Volatile so the unlocked first read in getLocalSession sees a fully published session; null
   * means none has been built or the last one was dropped.
   */
  private static volatile BDaemonSession localDaemonSession;
  /**
   * Written only inside the monitor; once set, the missing-session warning is never logged again.
   */
  private static boolean warnedOnce = false;

  /**
   * Reacts only to connection errors. It clears the cache only while the failing session is still
   * the cached one, so an error from an older session cannot drop a newer replacement.
   */
  private static final DaemonSessionListener LOCAL_LISTENER = new DaemonSessionListener()
  {

    @Override
    public void sessionConnected(BDaemonSession session)
    {
    }

    @Override
    public void sessionDisconnected(BDaemonSession session)
    {
    }

    @Override
    public void sessionConnectionError(BDaemonSession session, Throwable cause)
    {
      synchronized (MONITOR)
      {
        if ((session == localDaemonSession) && (localDaemonSession != null))
        {
          localDaemonSession.sessionCSRFToken = null;
          localDaemonSession.sessionKey = null;
          localDaemonSession = null;
        }
      }
    }
  };
}
