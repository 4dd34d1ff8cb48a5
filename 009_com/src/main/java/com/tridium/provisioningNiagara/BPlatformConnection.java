package com.tridium.provisioningNiagara;

import com.tridium.authn.SimpleAuthenticationClient;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.TransientExemptionApprover;
import com.tridium.platcrypto.daemon.wb.BDaemonSecureSession;
import com.tridium.platform.BIPlatformConnection;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.DaemonSSLRequiredException;
import com.tridium.platform.daemon.DaemonSessionListener;
import com.tridium.platform.daemon.NiagaraPlatformDaemon;
import com.tridium.platform.daemon.message.XmlResponseMessage;
import com.tridium.util.RetryUtil;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.AlarmSupport;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmSourceInfo;
import javax.baja.driver.BDeviceExt;
import javax.baja.driver.ping.BIPingable;
import javax.baja.driver.ping.BPingHealth;
import javax.baja.driver.ping.BPingMonitor;
import javax.baja.naming.BHost;
import javax.baja.naming.NullOrdException;
import javax.baja.net.HttpsConnection;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.security.ExemptionHandler;
import javax.baja.platform.PlatformDaemon;
import javax.baja.security.AuthenticationException;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIMixIn;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;
import javax.baja.util.Lexicon;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;

import org.bouncycastle.tls.TlsException;

/**
 * The provisioningNiagara connection object
 */
@NiagaraType(
  agent =
  @AgentOn(
    types = {"niagaraDriver:NiagaraStation"}
  )
)
@NiagaraProperties(
  {
    @NiagaraProperty(
      name = "status",
      type = "BStatus",
      defaultValue = "BStatus.ok",
      flags = 75
    ),
    @NiagaraProperty(
      name = "faultCause",
      type = "String",
      defaultValue = "",
      flags = 3
    ),
    @NiagaraProperty(
      name = "port",
      type = "int",
      defaultValue = "5011"
    ),
    @NiagaraProperty(
      name = "credentials",
      type = "BUsernameAndPassword",
      defaultValue = "new BUsernameAndPassword()"
    ),
    @NiagaraProperty(
      name = "secure",
      type = "boolean",
      defaultValue = "true"
    ),
    @NiagaraProperty(
      name = "health",
      type = "BPingHealth",
      defaultValue = "new BPingHealth()",
      flags = 65
    ),
    @NiagaraProperty(
      name = "alarmSourceInfo",
      type = "BAlarmSourceInfo",
      defaultValue = "initAlarmSourceInfo()"
    ),
    @NiagaraProperty(
      name = "worker",
      type = "BPlatformWorker",
      defaultValue = "new BPlatformWorker()",
      flags = 4
    )
  }
)
@NiagaraActions(
  {
    @NiagaraAction(
      name = "ping",
      flags = 16
    ),
    @NiagaraAction(
      name = "ackAlarm",
      parameterType = "BAlarmRecord",
      defaultValue = "new BAlarmRecord()",
      returnType = "BBoolean",
      flags = 4
    )
  }
)
public class BPlatformConnection
  extends BDeviceExt
  implements BIMixIn, BIPingable, DaemonSessionListener, BIPlatformConnection
{

  public static final Property status = newProperty(75, BStatus.ok, null);
  public static final Property faultCause = newProperty(3, "", null);
  public static final Property port = newProperty(0, 5011, null);
  public static final Property credentials = newProperty(0, new BUsernameAndPassword(), null);
  public static final Property secure = newProperty(0, true, null);
  public static final Property health = newProperty(65, new BPingHealth(), null);
  public static final Property alarmSourceInfo = newProperty(0, initAlarmSourceInfo(), null);
  public static final Property worker = newProperty(4, new BPlatformWorker(), null);

  public static final Action ping = newAction(16, null);
  public static final Action ackAlarm = newAction(4, new BAlarmRecord(), null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  public int getPort() { return getInt(port); }
  public void setPort(int v) { setInt(port, v, null); }

  public BUsernameAndPassword getCredentials() { return (BUsernameAndPassword)get(credentials); }
  public void setCredentials(BUsernameAndPassword v) { set(credentials, v, null); }

  public boolean getSecure() { return getBoolean(secure); }
  public void setSecure(boolean v) { setBoolean(secure, v, null); }

  public BPingHealth getHealth() { return (BPingHealth)get(health); }
  public void setHealth(BPingHealth v) { set(health, v, null); }

  public BAlarmSourceInfo getAlarmSourceInfo() { return (BAlarmSourceInfo)get(alarmSourceInfo); }
  public void setAlarmSourceInfo(BAlarmSourceInfo v) { set(alarmSourceInfo, v, null); }

  public BPlatformWorker getWorker() { return (BPlatformWorker)get(worker); }
  public void setWorker(BPlatformWorker v) { set(worker, v, null); }

////////////////////////////////////////////////////////////////
// Action implementions
////////////////////////////////////////////////////////////////

  public void ping() { invoke(ping, null, null); }
  public BBoolean ackAlarm(BAlarmRecord ackRequest) { return (BBoolean)invoke(ackAlarm, ackRequest, null); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(com.tridium.provisioningNiagara.BPlatformConnection.class);

////////////////////////////////////////////////////////////////
// Display
////////////////////////////////////////////////////////////////

  public String getDisplayNameInParent(Context cx)
  {
    return Lexicon.make(TYPE.getModule(), cx).getText("PlatformConnection");
  }

////////////////////////////////////////////////////////////////
// Service Methods
////////////////////////////////////////////////////////////////

  @Override
  public boolean isParentLegal(BComponent parent) {
    return parent instanceof BNiagaraStation;
  }

  /**
   * Subscribes to the NiagaraStation device's health, checks for fatal faults and updates the status.
   */
  public void started()
    throws Exception
  {
    // A leftover pingTrigger slot is removed on start so it is no longer persisted.
    Property p = getProperty("pingTrigger");
    if (p != null)
    {
      remove(p);
    }

    healthSubscriber = new HealthSubscriber();

    // Fatal faults are checked before the status is computed, so updateStatus sees the fatal flag.
    checkFatalFault();
    updateStatus();
  }

  /**
   * Unsubscribes from NiagaraStation device's health.
   */
  public void stopped()
  {
    // Unsubscribing on stop stops health events from triggering pings on a stopped component.
    if (healthSubscriber != null)
    {
      healthSubscriber.unsubscribeAll();
      healthSubscriber = null;
    }
  }

  /**
   * Resets the session when connection properties change and updates the
   * provisioning station extensions when the status changes.
   * @param property The property which has changed
   */
  public void changed(Property property, Context context)
  {
    super.changed(property, context);

    if (!isRunning())
    {
      return;
    }

    // Connection parameters changed, so the current session is closed and the next ping rebuilds
    // it.
    if (property == port || property == credentials || property == secure)
    {
      reset();
      if (property == secure)
      {
        // Dropping the session reference under the monitor keeps it from racing with
        // createOrConnectDaemonSession, so the next session uses the new transport.
        synchronized (sessionMonitor)
        {
          daemonSession = null;
        }
      }
      // New credentials may cure an authentication fault, so the fault is cleared and then
      // re-derived.
      if (property == credentials)
      {
        clearFault();
        updateStatus();
      }
    }
    else if (property == status)
    {
      // Update status of the provisioning station extensions
      BNiagaraStation station = getNiagaraStation();
      for (BDeviceExt ext : station.getDeviceExts())
      {
        if (ext instanceof BProvisioningStationExt)
        {
          try
          {
            ext.updateStatus();
          }
          catch (Exception e)
          {
            logger.log(Level.SEVERE, "Exception occurred while updating status of provisioning ext", e);
          }
        }
      }
    }
  }

  /**
   * Handle ping action with the worker.
   * @param action The action to post
   * @param argument The argument for the action (may be null)
   * @param cx The context to post under (optional)
   * @return The future result for the action
   */
  public IFuture post(Action action, BValue argument, Context cx)
  {
    if (action == ping)
    {
      // At most one ping is queued at a time. Extra ping requests made while one is pending are
      // dropped, and null is returned instead of a future.
      synchronized (sessionMonitor)
      {
        if (pingActive)
        {
          return null;
        }
        
        pingActive = true;
        
        return getWorker().postAsync(new Invocation(this, ping, null, null));
      }
    }
    else
    {
      return super.post(action, argument, cx);
    }
  }

  /**
   * The doPing action is the implementation of ping.
   * Attempt to make a Daemon connection to the host.
   */
  public void doPing()
  {
    try
    {
      if (!isRunning() || isFatalFault() || isDisabled())
      {
        return;
      }
  
      try
      {
        // getDaemonSession returns null when the connection is unoperational; nothing is sent
        // then. Exceptions are swallowed because the session listener already reports failures
        // through health and status.
        getDaemonSession();

        if (daemonSession != null)
        {
          daemonSession.connect();

          // An empty message batch forces a round trip to the daemon, which proves the connection
          // is alive.
          daemonSession.sendMessages(new XmlResponseMessage[0], BDaemonSession.DEFAULT_TIMEOUT);
        }
      }
      catch (Exception e)
      {
      }
    } finally {
      // pingActive is cleared in finally, so an early return or an exception never blocks later
      // pings.
      synchronized (sessionMonitor) {
        pingActive = false;
      }
    }
  }

  /**
   * Pings and PingFail actions are published on the PingMonitor of the device's Network.
   * @return The network's ping monitor
   */
  public BPingMonitor getMonitor()
  {
    return getNetwork().getMonitor();
  }

  /**
   * Records a successful ping, clears any fault and updates a down status.
   */
  public void pingOk()
  {
    // Ping success is recorded only while the parent device is running.
    if (getDevice().isRunning())
    {
      getHealth().pingOk();
      clearFault();
      if (getStatus().isDown())
      {
        updateStatus();
      }
    }
  }

  /**
   * Records a failed ping in the health.
   */
  public void pingFail(String cause)
  {
    getHealth().pingFail(cause);
  }

  public BBoolean doAckAlarm(BAlarmRecord ackRequest)
  {
    return getHealth().doAckAlarm(ackRequest);
  }

  /**
   * Initialize AlarmSourceInfo.
   * @return The defaults for AlarmSourceInfo
   */
  private static BAlarmSourceInfo initAlarmSourceInfo()
  {
    BAlarmSourceInfo asi = new BAlarmSourceInfo();
    asi.setSourceName(BFormat.make("%parent.parent.parent.displayName% %parent.parent.displayName% %parent.displayName%"));
    asi.setToOffnormalText(BFormat.make("%lexicon(driver:pingFail)%"));
    asi.setToNormalText(BFormat.make("%lexicon(driver:pingSuccess)%"));
    return asi;
  }

////////////////////////////////////////////////////////////////
//   Status Management.
////////////////////////////////////////////////////////////////

  /**
   * Returns true if in down state
   * @return True if in down state
   */
  public final boolean isDown()
  {
    return getStatus().isDown();
  }

  /**
   * Returns true if in disabled state
   * @return True if in disabled state
   */
  public final boolean isDisabled()
  {
    return getStatus().isDisabled();
  }

  /**
   * Returns true if in fault state
   * @return True if in fault state
   */
  public final boolean isFault()
  {
    return getStatus().isFault();
  }

  /**
   * Returns true if in unoperational state
   * @return True if in unoperational state
   */
  public final boolean isUnoperational()
  {
    return isFatalFault() || isFault() || isDisabled();
  }

  /**
   * @return True if in fatal fault state
   */
  public final boolean isFatalFault()
  {
    return fatalFault();
  }

////////////////////////////////////////////////////////////////
//   Mixins
////////////////////////////////////////////////////////////////

  /**
   * Returns this object's AlarmSupport for the alarm source mixin.
   * @param x The mixin asking for the AlarmSupport
   * @param arg1 Unused
   * @param arg2 Unused
   * @param arg3 Unused
   * @param arg4 Unused
   * @return This object's AlarmSupport object
   */
  @Override
  public final Object fw(int x, Object arg1, Object arg2, Object arg3, Object arg4)
  {
    // Only this mixin id is answered with this object's AlarmSupport; every other request goes to
    // the superclass.
    if (x == 502)
    {
      return alarmSupport;
    }
    else
    {
      return super.fw(x, arg1, arg2, arg3, arg4);
    }
  }

  @Override
  public BIcon getIcon()
  {
    return icon;
  }

////////////////////////////////////////////////////////////////
// Accessors
////////////////////////////////////////////////////////////////

  /**
   * Set the fault status with the given cause.
   * @param cause The new fault cause
   */
  protected void setFault(String cause)
  {
    // An existing fault cause is kept; only the first cause is recorded.
    if (!getStatus().isFault())
    {
      int bits = getStatus().getBits();
      bits |= BStatus.FAULT;
      setFaultCause(cause);
      setStatus(BStatus.make(bits));
    }
  }

  /**
   * Clear the fault flag and the fault cause.
   * If fatalFault() is set, this won't clear anything.
   */
  protected void clearFault()
  {
    // The fault stays set while a fatal fault exists or while the parent station itself is in
    // fault.
    if (!fatalFault() && getStatus().isFault() && !getNiagaraStation().isFault())
    {
      int bits = getStatus().getBits();
      bits &= ~BStatus.FAULT;
      setFaultCause("");
      setStatus(BStatus.make(bits));
    }
  }

  /**
   * Check for fatal faults within the station and network.
   * Set the fatalFault flag and fault cause as appropriate.
   */
  private void checkFatalFault()
  {
    if (fatalFault())
    {
      return;
    }

    try
    {
      // A missing provisioning network extension service is not treated as fatal here;
      // updateStatus reports it as an ordinary fault.
      BProvisioningNiagaraNetworkExt nwExt = (BProvisioningNiagaraNetworkExt)Sys.getService(BProvisioningNiagaraNetworkExt.TYPE);
      if (nwExt.isFatalFault())
      {
        fatalFault(true);
        setFaultCause("Network extension fault: " + nwExt.getFaultCause());
        return;
      }
    }
    catch (ServiceNotFoundException e)
    {
    }

    // The checks run in order, and the first failure sets the fatal flag and cause, then stops.
    if (getNiagaraStation() == null)
    {
      fatalFault(true);
      setFaultCause("Not under NiagaraStation");
      return;
    }
    if (getNiagaraStation().isFatalFault())
    {
      fatalFault(true);
      setFaultCause("Device fault: " + getNiagaraStation().getFaultCause());
      return;
    }
    if (getNiagaraNetwork() == null)
    {
      fatalFault(true);
      setFaultCause("Not under NiagaraNetwork");
      return;
    }
    if (getNiagaraNetwork().isFatalFault())
    {
      fatalFault(true);
      setFaultCause("Network fault: " + getNiagaraNetwork().getFaultCause());
      return;
    }
  }

  /**
   * @return The parent NiagaraStation device
   */
  public BNiagaraStation getNiagaraStation()
  {
    return (BNiagaraStation)getDevice();
  }

  /**
   * @return The grandparent NiagaraNetwork network
   */
  public BNiagaraNetwork getNiagaraNetwork()
  {
    return (BNiagaraNetwork)getNetwork();
  }

////////////////////////////////////////////////////////////////
// Session Management
// We follow a single session model for the driver, maintaining
// just one open session at a time.
////////////////////////////////////////////////////////////////

  /**
   * @return The Daemon Session to the NiagaraStation.
   */
  public BDaemonSession getDaemonSession()
    throws Exception, AuthenticationException
  {
    BProvisioningNiagaraNetworkExt ext = (BProvisioningNiagaraNetworkExt)Sys.getService(BProvisioningNiagaraNetworkExt.TYPE);

    return getDaemonSession(ext.getConnectTimeout(), ext.getSocketTimeout(), true);
  }

  /**
   * Acquire a connected DaemonSession
   * @param connectionTimeout The timeout in milliseconds for connecting
   * @param socketTimeout The timeout in milliseconds for socket comm
   * @param errorIfUnoperative Return null if the connection is not operational (not running, fatal fault or disabled)
   * @return The Daemon Session to the NiagaraStation
   * @exception AuthenticationException if authentication fails
   */
  public BDaemonSession getDaemonSession(final int connectionTimeout, final int socketTimeout, final boolean errorIfUnoperative)
    throws Exception, AuthenticationException
  {
    if (errorIfUnoperative && (!isRunning()
      || isFatalFault()
      || isDisabled()))
    {
      return null;
    }  
      
    // Authentication, SSL/TLS handshake, security and null-ord failures are rethrown at once,
    // because retrying cannot change their outcome. Any other exception is returned to RetryUtil,
    // which retries with the decaying period.
    return (BDaemonSession)
      RetryUtil.make(() -> createOrConnectDaemonSession(socketTimeout),
        e -> {
          // don't retry on AuthenticationExceptions
          if (e instanceof AuthenticationException) {
            throw e;
          }  
            
          // don't retry on SSL failures
          if ((e instanceof BDaemonSession.DaemonConnectException) && 
            ((e.getCause() instanceof SSLException) || (e.getCause() instanceof TlsException))) {
            throw e;
          }  
          // nor SecurityExceptions            
          else if (e instanceof SecurityException) {
            throw e; 
          }
          // nor NullOrdExceptions
          else if (e instanceof NullOrdException) {
            throw e;
          }  
          // else retry connecting with slower period
          else {
            if (logger.isLoggable(Level.FINE)) {
              logger.fine("BPlatformConnection createOrConnectDaemonSession for '" + 
                getNiagaraStation().getRemoteHost() + "' retrying on Exception '" + e + "'...");
            }
            return e;
          }
        }, DAEMON_SESSION_RETRY_DECAY, connectionTimeout)
        .call();
  }      
    
  private BDaemonSession createOrConnectDaemonSession(int socketTimeout)
    throws Exception 
  {    
    // All session creation and reconnection happens under sessionMonitor, so only one daemon
    // session exists per connection at a time.
    synchronized (sessionMonitor)
    {
      try
      {
        // Create a new session if there is none, the parent station's
        // host changed or the bootstrap flag changed
        //
        if ((daemonSession == null)
          || !getNiagaraStation().getRemoteHost().equals(daemonSession.getHost()) 
          || (getNiagaraStation().getBootstrap() != bootstrap))
        {
          // Close the old session
          //
          reset();
                  
          // Create new session
          //
          
          BHost host = getNiagaraStation().getRemoteHost();
          try
          {
            daemonSession = makeDaemonSession(host, getPort(), getSecure());
            connect(daemonSession, socketTimeout);
          }
          catch (DaemonSSLRequiredException e)
          {
            // try with ssl transport
            Integer newPort = getSSLPort(e.getNewLocation());
            daemonSession = makeDaemonSession(host, newPort, true);
            connect(daemonSession, socketTimeout);
            // set session as secure
            setSecure(true);
            // override port to get it to show in UI
            setPort(newPort);
          }
        }
        // If just the non-physical socket is closed, reconnect
        // and maintain the same session
        else if (!daemonSession.isConnected())
        {
          logger.fine(() -> String.format("Connecting to existing daemon session [%s:%s]",
            daemonSession.getRemoteHost(), daemonSession.getRemotePort()));
          // Just open the existing session. Already fully initialized.
          //
          daemonSession.connect(socketTimeout);
        }
        
        return daemonSession;
      }
      catch (Exception e)
      {
        // Soft reset; leave failure available to caller
        reset();
        
        throw e;
      }
    }
  }
    
  private BDaemonSession makeDaemonSession(BHost host, int port, boolean secure) throws Exception {
    // The bootstrap value is recorded here so that createOrConnectDaemonSession can detect a later
    // change on the station.
    bootstrap = getNiagaraStation().getBootstrap();
    SSLSocketFactory factory = null;
    // In bootstrap mode the default HTTPS socket factory gets a transient exemption approver.
    // Without bootstrap the factory stays null and the secure session falls back to its own
    // default.
    if (bootstrap)
    {
      try
      {
        factory = AccessController.doPrivileged((PrivilegedExceptionAction<SSLSocketFactory>)() -> {
          SSLSocketFactory sslSocketFactory = (SSLSocketFactory) HttpsConnection.getDefaultSocketFactory();

          if (sslSocketFactory instanceof ExemptionHandler) {
            ((ExemptionHandler) sslSocketFactory).setExemptionApprover(new TransientExemptionApprover());
          }
          return sslSocketFactory;
        });
      }
      catch (PrivilegedActionException e)
      {
        // The checked exception thrown inside the privileged block is unwrapped so callers see the
        // real cause.
        throw e.getException();
      }
    }

    if (secure)
    {
      BDaemonSecureSession session = (BDaemonSecureSession)BDaemonSecureSession.make(host, port);
      session.setSSLSocketFactory(factory);
      return session;
    }
    else
    {
      return BDaemonSession.make(host, port);
    }
  }

  /**
   * Given a URL in the format https://host:portNumber/, extract the port number.
   * @param newLocation The new location URL
   * @return The SSL port number (or 5011 if the location could not be determined)
   */
  private Integer getSSLPort(String newLocation)
  {
    try
    {
      if ((newLocation != null) && (newLocation.length() < MAX_HOST_LENGTH) && newLocation.startsWith("https://"))
      {
        int lastIdx = newLocation.lastIndexOf(":");
        if (lastIdx > 0)
        {
          return Integer.valueOf(newLocation.substring(lastIdx+1, newLocation.length()-1));
        }
      }

    }
    catch (Exception e) { }

    return 5011;
  }

  /**
   * Connect the session using this connection's credentials.
   * @param session the daemon session to connect
   * @param socketTimeout the socket timeout in milliseconds to use
   */
  private void connect(BDaemonSession session, int socketTimeout) throws Exception
  {
    logger.fine(() -> String.format("Connecting to new daemon session [%s:%s]",
      daemonSession.getRemoteHost(), daemonSession.getRemotePort()));
    // For authenticating to the station.
    // Pass in a clear-text copy of the password instead
    // of the BPassword object.
    //
    BUsernameAndPassword credentials = getCredentials();
    // The daemon session is given a plain-text copy of the password. Reading the stored password
    // needs a privileged block.
    BUsernameAndPassword genericCredentials = new BUsernameAndPassword(
      credentials.getUsername(), 
      AccessController.doPrivileged(
        (PrivilegedAction<String>)credentials.getPassword()::getValue));

    // Register as listener and set the credentials
    //
    daemonSession.addListener(this);
    daemonSession.setCredentials(genericCredentials, true, socketTimeout);
    daemonSession.setAuthenticationClient(new SimpleAuthenticationClient(genericCredentials));
        
    // Open the session.
    //
    daemonSession.connect(socketTimeout);
  }

  /**
   * Give the user access to the station
   * via standard niagara remote station API
   *
   * @return The platform daemon object
   */
  public PlatformDaemon getPlatformDaemon()
    throws Exception
  {
    return NiagaraPlatformDaemon.make(getDaemonSession(), null);
  }

  /**
   * Reset daemonSession
   */
  public void reset() 
  { 
    if (daemonSession != null) 
    {
      try
      {
        daemonSession.removeListener(this);
        daemonSession.close();
      }
      catch (Exception e)
      {
      }
    }

    daemonSession = null;
  }

////////////////////////////////////////////////////////////////
// Session events
////////////////////////////////////////////////////////////////

  /**
   * Daemon connected.
   * @param session The reference to the DaemonSession
   */
  public void sessionConnected(BDaemonSession session)
  {
    pingOk();
  }

  /**
   * Daemon disconnected.
   * @param session The reference to the DaemonSession
   */
  public void sessionDisconnected(BDaemonSession session)
  {
    // Disconnect and error events are ignored while disabled, so a disabled connection is never
    // marked down or faulted.
    if (getStatus().isDisabled())
      return;

    getHealth().setDown(true);
    updateStatus();
  }

  /**
   * Daemon connect error encountered.
   * @param session The reference to the DaemonSession
   * @param cause The cause of the connection error
   */
  public void sessionConnectionError(BDaemonSession session, Throwable cause)
  {
    if (getStatus().isDisabled())
    {
      return;
    }

    logger.log(Level.FINE, "Session connection error", cause);
    // Authentication failures and fatal connect errors become faults. Non-fatal connect errors
    // change nothing here. Any other error clears the fault and records a ping failure.
    if (cause instanceof  AuthenticationException)
    {
      pingFail("Authentication Failed");
      setFault("Authentication Failed");
    }
    else if (cause instanceof BDaemonSession.DaemonConnectException)
    {
      BDaemonSession.DaemonConnectException dce = (BDaemonSession.DaemonConnectException)cause;
      if (dce.isFatal())
      {
        pingFail(cause.toString());
        setFault(cause.toString());
      }
    }
    else
    {
      clearFault();
      pingFail(cause.toString());
    }
  }

////////////////////////////////////////////////////////////////////
// Status Update
////////////////////////////////////////////////////////////////////

  /**
   * Logic to update the status based on current props, the station and the network extension.
   */
  public void updateStatus()
  {
    // The status starts from the current bits, so a fault set earlier by setFault stays in place;
    // each check below only adds flags, except that disabled and down are both set and cleared.
    int newStatus = getStatus().getBits();

    // Check for missing parameters and set proper flags
    BNiagaraStation station = getNiagaraStation();
    if (station == null)
    {
      fatalFault(true);
      setFaultCause("Not under NiagaraStation");
    }

    // A blank or whitespace-only user name or password is a fault. A keyring SecurityException is
    // reported as its own fault cause.
    if (getCredentials().getUsername().trim().length() == 0)
    {
      newStatus |= BStatus.FAULT;
      setFaultCause("Missing user name");
    }

    // Check password in try block to catch keyring exception
    try
    {
      String password = AccessController.doPrivileged(
        (PrivilegedAction<String>)getCredentials().getPassword()::getValue);
      if (password == null || password.trim().length() == 0)
      {
        newStatus |= BStatus.FAULT;
        setFaultCause("Missing password");
      }
    }
    catch (SecurityException securityException)
    {
      newStatus |= BStatus.FAULT;
      setFaultCause("Password keyring failure");
    }

    // Check status of the station and the network extension
    BStatus device = station == null ? BStatus.ok : station.getStatus();
    BProvisioningNiagaraNetworkExt nwExt = null;
    try { nwExt = (BProvisioningNiagaraNetworkExt)Sys.getService(BProvisioningNiagaraNetworkExt.TYPE); } catch (ServiceNotFoundException e) {}
    BStatus prov = nwExt == null ? BStatus.ok : nwExt.getStatus();
    if (device.isDisabled() || prov.isDisabled())
    {
      newStatus |= BStatus.DISABLED;
    }
    else
    {
      newStatus &= ~BStatus.DISABLED;
    }

    // Check for down status
    if (getHealth().inFailure())
    {
      newStatus |= BStatus.DOWN;
    }
    else
    {
      newStatus &= ~BStatus.DOWN;
    }

    // Set fault using existing fault cause or child fault cause
    if (fatalFault())
    {
      newStatus |= BStatus.FAULT;
    }
    else if (nwExt == null)
    {
      newStatus |= BStatus.FAULT;
      setFaultCause("No niagara provisioning network extension");
    }
    else if (device.isFault())
    {
      newStatus |= BStatus.FAULT;
      setFaultCause("Device fault: " + getNiagaraStation().getFaultCause());
    }

    // No changes to flags
    if (oldStatus == newStatus) return;

    setStatus(BStatus.make(newStatus));
    oldStatus = newStatus;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  final static int FATAL_FAULT = 1;

  private static final BIcon icon = BIcon.std("connection.png");

  private boolean fatalFault()                { return (flags & FATAL_FAULT) != 0; }
  private void fatalFault(boolean b) { if (b) flags |= FATAL_FAULT; else flags &= ~FATAL_FAULT; }
  private BDaemonSession daemonSession = null;
  private final Object sessionMonitor = new Object();

  private int flags = 0;
  private int oldStatus = -1;
  private boolean pingActive = false;

  private HealthSubscriber healthSubscriber = null;

  // Bootstrap flag dictates if we are pointing at the
  // bootstrap web service or the normal authentication service
  private boolean bootstrap = false;

  private static final int MAX_HOST_LENGTH = 2000;

  private final AlarmSupport alarmSupport = new AlarmSupport(this, "");

  private static final Logger logger = Logger.getLogger("provisioningNiagara");

  /**
   * Daemon session retry decay period, doubling from 5s on each call
   */
  public static final Function<Integer, Integer> DAEMON_SESSION_RETRY_DECAY =
    c -> (int) (5_000 * Math.pow(2, (double) c - 1));

  /**
   * Subscriber for the health of the station.
   */
  private class HealthSubscriber extends Subscriber
  {
    private BAbsTime lastFailTime;
    private BAbsTime lastOkTime;

    public HealthSubscriber()
    {
      // subscribe to the station with depth 1
      subscribe(getNiagaraStation(), 1);

      lastFailTime = getNiagaraStation().getHealth().getLastFailTime();
      lastOkTime = getNiagaraStation().getHealth().getLastOkTime();
    }

    /**
     * A ping is triggered only when the station health's last fail or last OK time has actually
     * changed. Other health property events are ignored.
     */
    public void event(BComponentEvent event)
    {
      // event id 0 is a property change
      if (event.getId() == 0 &&
        event.getSlot().asProperty() == BNiagaraStation.health)
      {
        BPingHealth health = (BPingHealth)event.getValue();
        if (!health.getLastFailTime().equals(lastFailTime) || !health.getLastOkTime().equals(lastOkTime))
        {
          lastFailTime = health.getLastFailTime();
          lastOkTime = health.getLastOkTime();

          ping();
        }
      }
    }
  }
}
