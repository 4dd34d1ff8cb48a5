/*
 * Holds the host name and credentials for one XProtect management server and keeps a logged-in
 * SOAP session to it, storing the session token, URI and server id in authAttributes. The connect
 * action posts tryConnectSync to the parent server's async queue. That method gates on server and
 * network state, marks the state connecting, validates the config, logs in, and then either
 * records the session through connectOk or clears it through onError. connectOk schedules the
 * connect action again shortly before the token expires. originalState, captured at the start of
 * each attempt, decides whether a connectionEvent is fired. getCameras and getServers are usable
 * only while connected.
 */
package com.tridium.xprotect.server.management;

import com.tridium.ndriver.util.SfUtil;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.xprotect.BMilestoneXProtectNetwork;
import com.tridium.xprotect.camera.BXProtectCamera;
import com.tridium.xprotect.datatypes.BXProtectAuthAttributes;
import com.tridium.xprotect.datatypes.BXProtectAuthConfig;
import com.tridium.xprotect.datatypes.BXProtectAuthType;
import com.tridium.xprotect.datatypes.BXProtectConnectionEvent;
import com.tridium.xprotect.datatypes.BXProtectConnectionState;
import com.tridium.xprotect.soap.IMIPService;
import com.tridium.xprotect.soap.LoginAttributes;
import com.tridium.xprotect.util.WebProcessUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.naming.ConfigurationException;
import javax.xml.soap.SOAPFault;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPFaultException;

import org.w3c.dom.Element;

@NiagaraType
@NiagaraProperties( {
  // An empty host name is the default, and validateTcpConfig rejects it, so a new connection
  // cannot log in until this is set.
  @NiagaraProperty(
    name = "hostName",
    type = "String",
    defaultValue = "",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")
  ),
  @NiagaraProperty(
    name = "webClientHttpPort",
    type = "String",
    defaultValue = "BXProtectManagementConnection.DEFAULT_HTTP_PORT_VALUE",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")
  ),
  @NiagaraProperty(
    name = "webClientHttpsPort",
    type = "String",
    defaultValue = "BXProtectManagementConnection.DEFAULT_HTTPS_PORT_VALUE",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")
  ),
  @NiagaraProperty(
    name = "auth",
    type = "BXProtectAuthConfig",
    defaultValue = "new BXProtectAuthConfig()",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)")
  ),
  @NiagaraProperty(
    name = "connectionState",
    type = "BXProtectConnectionState",
    defaultValue = "BXProtectConnectionState.disconnected",
    flags = 3
  ),
  @NiagaraProperty(
    name = "authAttributes",
    type = "BXProtectAuthAttributes",
    defaultValue = "new BXProtectAuthAttributes()",
    flags = 3
  )
} )
@NiagaraActions(
  {
    // Besides manual use, connect is invoked by the Clock ticket that connectOk schedules.
    // disconnect is invoked from stopped.
    @NiagaraAction(
      name = "connect"
    ),
    @NiagaraAction(
      name = "disconnect"
    )
  } )
@NiagaraTopic(
  name = "connectionEvent",
  eventType = "BXProtectConnectionEvent"
)
public class BXProtectManagementConnection
  extends BComponent
{

  //region /*+ ------------- BEGIN COMPONENT INTERFACE ------------- */
  //region Property "hostName"

  /**
   * Slot for the {@code hostName} property.
   * @see #getHostName
   * @see #setHostName
   */
  public static final Property hostName = newProperty(0, "", SfUtil.incl(SfUtil.MGR_EDIT));

  /**
   * Get the {@code hostName} property.
   * @see #hostName
   */
  public String getHostName() { return getString(hostName); }

  /**
   * Set the {@code hostName} property.
   * @see #hostName
   */
  public void setHostName(String v) { setString(hostName, v, null); }

  //endregion Property "hostName"

  //region Property "webClientHttpPort"

  /**
   * Slot for the {@code webClientHttpPort} property.
   * @see #getWebClientHttpPort
   * @see #setWebClientHttpPort
   */
  public static final Property webClientHttpPort = newProperty(0, BXProtectManagementConnection.DEFAULT_HTTP_PORT_VALUE, SfUtil.incl(SfUtil.MGR_EDIT));

  /**
   * Get the {@code webClientHttpPort} property.
   * @see #webClientHttpPort
   */
  public String getWebClientHttpPort() { return getString(webClientHttpPort); }

  /**
   * Set the {@code webClientHttpPort} property.
   * @see #webClientHttpPort
   */
  public void setWebClientHttpPort(String v) { setString(webClientHttpPort, v, null); }

  //endregion Property "webClientHttpPort"

  //region Property "webClientHttpsPort"

  /**
   * Slot for the {@code webClientHttpsPort} property.
   * @see #getWebClientHttpsPort
   * @see #setWebClientHttpsPort
   */
  public static final Property webClientHttpsPort = newProperty(0, BXProtectManagementConnection.DEFAULT_HTTPS_PORT_VALUE, SfUtil.incl(SfUtil.MGR_EDIT));

  /**
   * Get the {@code webClientHttpsPort} property.
   * @see #webClientHttpsPort
   */
  public String getWebClientHttpsPort() { return getString(webClientHttpsPort); }

  /**
   * Set the {@code webClientHttpsPort} property.
   * @see #webClientHttpsPort
   */
  public void setWebClientHttpsPort(String v) { setString(webClientHttpsPort, v, null); }

  //endregion Property "webClientHttpsPort"

  //region Property "auth"

  /**
   * Slot for the {@code auth} property.
   * @see #getAuth
   * @see #setAuth
   */
  public static final Property auth = newProperty(0, new BXProtectAuthConfig(), SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN));

  /**
   * Get the {@code auth} property.
   * @see #auth
   */
  public BXProtectAuthConfig getAuth() { return (BXProtectAuthConfig)get(auth); }

  /**
   * Set the {@code auth} property.
   * @see #auth
   */
  public void setAuth(BXProtectAuthConfig v) { set(auth, v, null); }

  //endregion Property "auth"

  //region Property "connectionState"

  /**
   * Slot for the {@code connectionState} property.
   * @see #getConnectionState
   * @see #setConnectionState
   */
  public static final Property connectionState = newProperty(3, BXProtectConnectionState.disconnected, null);

  /**
   * Get the {@code connectionState} property.
   * @see #connectionState
   */
  public BXProtectConnectionState getConnectionState() { return (BXProtectConnectionState)get(connectionState); }

  /**
   * Set the {@code connectionState} property.
   * @see #connectionState
   */
  public void setConnectionState(BXProtectConnectionState v) { set(connectionState, v, null); }

  //endregion Property "connectionState"

  //region Property "authAttributes"

  /**
   * Slot for the {@code authAttributes} property.
   * @see #getAuthAttributes
   * @see #setAuthAttributes
   */
  public static final Property authAttributes = newProperty(3, new BXProtectAuthAttributes(), null);

  /**
   * Get the {@code authAttributes} property.
   * @see #authAttributes
   */
  public BXProtectAuthAttributes getAuthAttributes() { return (BXProtectAuthAttributes)get(authAttributes); }

  /**
   * Set the {@code authAttributes} property.
   * @see #authAttributes
   */
  public void setAuthAttributes(BXProtectAuthAttributes v) { set(authAttributes, v, null); }

  //endregion Property "authAttributes"

  //region Action "connect"

  /**
   * Slot for the {@code connect} action.
   * @see #connect()
   */
  public static final Action connect = newAction(0, null);

  /**
   * Invoke the {@code connect} action.
   * @see #connect
   */
  public void connect() { invoke(connect, null, null); }

  //endregion Action "connect"

  //region Action "disconnect"

  /**
   * Slot for the {@code disconnect} action.
   * @see #disconnect()
   */
  public static final Action disconnect = newAction(0, null);

  /**
   * Invoke the {@code disconnect} action.
   * @see #disconnect
   */
  public void disconnect() { invoke(disconnect, null, null); }

  //endregion Action "disconnect"

  //region Topic "connectionEvent"

  /**
   * Slot for the {@code connectionEvent} topic.
   * @see #fireConnectionEvent
   */
  public static final Topic connectionEvent = newTopic(0, null);

  /**
   * Fire an event for the {@code connectionEvent} topic.
   * @see #connectionEvent
   */
  public void fireConnectionEvent(BXProtectConnectionEvent event) { fire(connectionEvent, event, null); }

  //endregion Topic "connectionEvent"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BXProtectManagementConnection.class);

  //endregion Type

  @Override
  public boolean isParentLegal(BComponent parent) {
    // getServer casts the parent without checking, so it relies on this rule that the parent is
    // always a management server.
    return parent instanceof BXProtectManagementServer;
  }

  // Returns null when the component has no parent, which tryConnectSync checks for explicitly.
  BXProtectManagementServer getServer(){
    return (BXProtectManagementServer) getParent();
  }

  @Override
  public void stopped() throws Exception {
    // Goes through the disconnect action, so logout, state reset and timer cancellation all happen
    // when the component stops.
    disconnect();
  }

  @Override
  public void changed(Property property, Context context) {
    // Changes made before the component is running, such as those applied while loading, are
    // ignored.
    if(!isRunning()) return;
    if(property == auth || property == hostName) {
      // When connected, the old session is logged out at once. The new login is only posted to the
      // async queue by doConnect, so it runs later.
      if(isConnected()) {
        doDisconnect();
        doConnect();
      }else{
        // When not connected, only the cached token, URI and server id are dropped, so nothing
        // from the old host or credentials is kept.
        setAuthAttributes(new BXProtectAuthAttributes());
      }
    }
  }

  public void doConnect() {
    // Handler for the connect action. The login runs on the server's async queue, not on the
    // caller's thread.
    getServer().postAsync(new Runnable() {
      @Override
      public void run() {
        // tryConnectSync catches its own exceptions, so the camera pings below run whether the
        // login succeeded or failed.
        tryConnectSync();

        // After (re)connection, immediately trigger a ping on all cameras to get their current status.
        BIVideoCamera[] cameras = getServer().getCameras().getAllCameras();
        if ((cameras != null) && (cameras.length > 0)) {
          for (int i = 0; i < cameras.length; i++) {
            // Each camera must be a BXProtectCamera, or this cast throws ClassCastException.
            BXProtectCamera xprotectCamera = (BXProtectCamera) cameras[i];
            xprotectCamera.doPing();
          }
        }
      }
    });
  }

  // Handler for the disconnect action. logout runs while the state is still connected, so getUri
  // returns the session URI from login rather than the host-based URI.
  public void doDisconnect() {
    if(isConnecting()) {
      // Only logged. A connect already in progress is not stopped and may still finish afterwards.
      logger.log(Level.INFO, "Disconnect invoked while connecting?!");
    }
    try {
      logout();
    } catch(Exception e) {
      logger.log(Level.SEVERE, "Exception occurred during logout", e);
    }finally{
      // Runs in finally, so a failed logout still leaves the state disconnected, the attributes
      // cleared and no reconnect pending.
      setConnectionState(BXProtectConnectionState.disconnected);
      setAuthAttributes(new BXProtectAuthAttributes());
      cancelReconnect();
    }
  }

  public void tryConnectSync() {
    try {
      // Recorded before any early return, so connectOk and onError compare against the state at
      // the start of this attempt.
      originalState = getConnectionState();
      if(!isRunning()) return;
      // Prevents overlapping attempts, whether they come from doConnect, the server's doPing or
      // the reconnect ticket.
      if(isConnecting()) return;
      if(getServer()==null){
        throw new  ConfigurationException("Parent server is null");
      }
      if(!getServer().getEnabled())return;
      if(getServer().isFatalFault()) return;
      if(getServer().getNetwork()==null){
        throw new  ConfigurationException("Parent network is null");
      }
      if(!getServer().getNetwork().getEnabled())return;
      if(getServer().getNetwork().isFault())return;
      // connectOk later sets connected, and each catch branch below ends in onError, which sets
      // disconnected.
      setConnectionState(BXProtectConnectionState.connecting);
      connectSync();
    }
    catch(SOAPFaultException e1) {
      String msg = "Unexpected exception on login: "+e1.getMessage();
      // A null type keeps the generic message. Otherwise the type is matched by substring; for
      // example, a type containing "ServerNotFoundMIPException" gives "Could not connect to server
      // at: " plus the host name. An unknown type gives "Login exception: " plus the type.
      String type = tryFaultType(e1.getFault());
      if(type != null) {
        if(type.contains("InvalidCredentialsMIPException")) {
          msg = "Invalid Credentials";
        }else if(type.contains("ServerNotFoundMIPException")) {
          msg = "Could not connect to server at: " + getHostName();
        }else if(type.contains("InvalidOperationException")) {
          msg = "Invalid address: " + getHostName();
        }else msg  = "Login exception: " + type;
      }
      pingFail(msg);
    }catch(ConfigurationException e){
      // Configuration and web-service errors are reported to the server through configFail, while
      // login faults and other exceptions go through pingFail.
      configFail(e.getMessage(),e);
    }catch(WebServiceException ex){
      configFail(ex.getMessage(),ex);
    }
    catch(Exception ex) {
      String msg =  "Invalid Credentials, Invalid address or Could not connect to server at: " + getHostName() +
           ". Error message: "+ ex.getMessage();
      pingFail(msg);
    }
  }

  /**
   * Validates the host and auth configuration, then logs in.
   */
  private void connectSync() throws ConfigurationException{
    // Cancels any pending reconnect so it cannot fire during this attempt. A successful login
    // schedules a new one.
    cancelReconnect();
    // Validation throws ConfigurationException before any network call, checking the host first
    // and then the user name.
    validateTcpConfig();
    validateAuthConfig();
    login();
  }

  // Walks the SOAP fault DOM, taking the first element of each name. getElementsByTagName matches
  // descendants at any depth, not only direct children. Returns null as soon as any level is
  // missing.
  private String tryFaultType(SOAPFault fault){
    if(fault == null){
      return null;
    }

    // Expected structure: <detail><ExceptionDetail><Type>...</Type></ExceptionDetail></detail>
    Element detail = (Element)fault.getElementsByTagName("detail").item(0);
    if(detail == null){
      return null;
    }

    Element exDetail = (Element)detail.getElementsByTagName("ExceptionDetail").item(0);
    if(exDetail == null){
      return null;
    }

    Element type = (Element)exDetail.getElementsByTagName("Type").item(0);
    if(type == null){
      return null;
    }

    return type.getTextContent();
  }

  private void login() {
    // TLS comes from the network's HTTP config. The same flag is read again in logout, getCameras
    // and getServers, so each call follows the current setting.
    boolean useTls = ((BMilestoneXProtectNetwork)getServer().getNetwork()).getHttpConfig().getUseTls();
    IMIPService service = WebProcessUtil.getService(useTls);
    final BXProtectAuthConfig auth = getAuth();
    final String uri = getUri();
    LoginAttributes la;

    try{
      // Logs out any session at this URI before logging in. Failures here are only logged and the
      // login still goes ahead.
      AccessController.doPrivileged(new PrivilegedExceptionAction<Void>() {
        public Void run() {
          service.logout(uri);
          return null;
        }
      });
    }catch(PrivilegedActionException pae) {
      Exception ex = pae.getException();
      logger.log(Level.SEVERE, "Exception on logout (on connect) : "+pae.getLocalizedMessage());
      ex.printStackTrace();
    }catch(RuntimeException re) {
      logger.log(Level.SEVERE, "Exception on logout (on connect) : "+re.getLocalizedMessage(), re);
    }

    // Any auth type other than basic takes the Windows path, which also sends the domain.
    if(getAuth().getAuthType().equals(BXProtectAuthType.basic)) {
      la = AccessController.doPrivileged(new PrivilegedAction<LoginAttributes>() {
        @Override
        public LoginAttributes run() {
          return service.loginBasic(auth.getUsername(), auth.getPassword().getValue(), uri);
        }
      });
    }else {
      la = AccessController.doPrivileged(new PrivilegedAction<LoginAttributes>() {
        public LoginAttributes run() {
          return service.loginWindows(auth.getDomain(), auth.getUsername(), auth.getPassword().getValue(), uri);
        }
      });
    }
    // Exceptions from either login call are not caught here. They propagate to tryConnectSync,
    // which classifies them.
    connectOk(la);
  }

  private void logout() {
    AccessController.doPrivileged(new PrivilegedAction<Void>() {
      @Override
      public Void run() {
        // Runs inside the privileged block, so the TLS lookup and the service call share the same
        // permissions.
        boolean useTls = ((BMilestoneXProtectNetwork)getServer().getNetwork()).getHttpConfig().getUseTls();
        IMIPService service = WebProcessUtil.getService(useTls);
        service.logout(getUri());
        return null;
      }
    });
  }

  private void validateTcpConfig() throws ConfigurationException {
    if(getHostName().length() == 0) {
      throw new ConfigurationException("Empty host name.");
    }
    try {
      new URL("http://" +  getHostName() +"/");
    }catch(MalformedURLException e) {
      throw new ConfigurationException("Invalid host name: "+e.getMessage());
    }
  }

  private void validateAuthConfig() throws ConfigurationException {
    // Only the user name is required. The password and domain are not checked.
    if(getAuth().getUsername().length() == 0) {
      throw new ConfigurationException("Empty user name");
    }
  }

  public boolean isConnecting(){
    return getConnectionState().equals(BXProtectConnectionState.connecting);
  }

  public boolean isConnected(){
    return getConnectionState().equals(BXProtectConnectionState.connected);
  }

  private void pingFail(String cause) {
    // Marks the parent server's ping as failed, then clears this session with no exception
    // attached to the log entry.
    getServer().pingFail(cause);

    onError(cause, null);
  }

  private void configFail(String cause,Exception ex){
    // Exceptions can carry a null message, so the server gets placeholder text. onError still logs
    // the raw cause together with the exception.
    getServer().configFail(cause!=null?cause:"null connection exception message");

    onError(cause,ex);

  }

  private void onError(String cause,Exception ex){
    setAuthAttributes(new BXProtectAuthAttributes());
    setConnectionState(BXProtectConnectionState.disconnected);
    // An event fires only when a connected session is lost. A failed attempt that started
    // disconnected fires none.
    if (originalState.equals(BXProtectConnectionState.connected)) {
      fireConnectionEvent(new BXProtectConnectionEvent(originalState,BXProtectConnectionState.disconnected) );
    }
    logger.log(Level.WARNING,"DVR Connection Fail: "+cause,ex);

  }

  private void connectOk(LoginAttributes loginAttributes) {
    // The response values are cast to String. A missing value throws, and the generic Exception
    // branch in tryConnectSync catches it as a ping failure.
    getAuthAttributes().setToken((String)loginAttributes.getToken().getValue());
    // The time-to-live is parsed as a long and passed to BRelTime.make(long), which takes
    // milliseconds.
    long tokenExpire = Long.parseLong((String)loginAttributes.getTokenTimeToLive().getValue());
    getAuthAttributes().setTokenExpiration(BAbsTime.now().add(BRelTime.make(tokenExpire)));
    getAuthAttributes().setUri((String)loginAttributes.getUri().getValue());
    getAuthAttributes().setServerId((String)loginAttributes.getServerid().getValue());

    setConnectionState(BXProtectConnectionState.connected);
    getServer().configOk();
    getServer().pingOk();

    // A scheduled reconnect that refreshes an already-connected session fires no event.
    if(originalState.equals(BXProtectConnectionState.disconnected) ) {
      fireConnectionEvent(new BXProtectConnectionEvent(originalState, BXProtectConnectionState.connected) );

    }
    cancelReconnect();
    // Reconnect one minute before the token expires
    BRelTime reconnectTime = BRelTime.make(tokenExpire>60000?tokenExpire-60000:tokenExpire);
    // The ticket invokes the connect action on this component, which runs doConnect and then a
    // fresh tryConnectSync.
    reconnectTicket = Clock.schedule(this, reconnectTime, connect, null);
    logger.log(Level.INFO,"DVR Connect ok (until " + getAuthAttributes().getTokenExpiration()+")");
  }

  // Display text is the host name followed by the localized state, for example "host - connected".
  public String toString(Context cx) {
    return getHostName() + " - " + getConnectionState().getDisplayTag(cx);
  }

  // Gives the URI returned by login while connected, and otherwise a URI built from hostName. This
  // is why logout before and after the state change targets different URIs.
  public String getUri() {
    if(isConnected()) {
      return getAuthAttributes().getUri();
    }
    return "http://" +  getHostName() +"/";
  }

  // Throws IllegalStateException unless connected. userHierarchy selects the user camera list
  // instead of the system list. Both requests use the server id from login and return the
  // response's "any" content as a DOM element.
  public org.w3c.dom.Element getCameras(final boolean userHierarchy) throws Exception
  {
    if(!isConnected()) {
      throw new IllegalStateException("Not Connected");
    }
    final String serverId = getAuthAttributes().getServerId();
    final boolean useTls = ((BMilestoneXProtectNetwork)getServer().getNetwork()).getHttpConfig().getUseTls();
    if(userHierarchy){
      return AccessController.doPrivileged(new PrivilegedAction<org.w3c.dom.Element>() {
        @Override
        public org.w3c.dom.Element run() {
          return (org.w3c.dom.Element)WebProcessUtil.getService(useTls).getCamerasUser(serverId).getAny();
        }
      });
    }
    return AccessController.doPrivileged(new PrivilegedAction<org.w3c.dom.Element>() {
      @Override
      public org.w3c.dom.Element run() {
        return (org.w3c.dom.Element)WebProcessUtil.getService(useTls).getCamerasSystem(serverId).getAny();
      }
    });
  }

  // Same precondition and server id as getCameras. Returns the server list as a DOM element.
  public org.w3c.dom.Element getServers()
  {
    if(!isConnected()) {
      throw new IllegalStateException("Not Connected");
    }
    final String serverId = getAuthAttributes().getServerId();
    final boolean useTls = ((BMilestoneXProtectNetwork)getServer().getNetwork()).getHttpConfig().getUseTls();
    return AccessController.doPrivileged(new PrivilegedAction<org.w3c.dom.Element>() {
      @Override
      public org.w3c.dom.Element run() {
        return (org.w3c.dom.Element)WebProcessUtil.getService(useTls).getServers(serverId).getAny();
      }
    });
  }

  // Safe to call repeatedly. Clearing the field ensures a cancelled ticket is never cancelled
  // twice.
  private void cancelReconnect(){
    if(reconnectTicket != null) reconnectTicket.cancel();
    reconnectTicket = null;
  }

  //**************************************************************************
  // Attributes
  //**************************************************************************

  private BXProtectConnectionState originalState = null;
  // Holds the single pending reconnect. connectOk replaces it and cancelReconnect clears it.
  private Clock.Ticket reconnectTicket = null;
  // Messages are logged under WebProcessUtil's class name, not this class's name.
  private Logger logger = Logger.getLogger(WebProcessUtil.class.getName());
  // Used only as defaults for the web client port properties. Nothing in this class reads those
  // properties.
  private static final String DEFAULT_HTTP_PORT_VALUE  = "8081";
  private static final String DEFAULT_HTTPS_PORT_VALUE = "8082";
}
