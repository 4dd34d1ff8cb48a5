package com.tridium.platcrypto.daemon.wb;

import com.tridium.crypto.core.cert.TridiumHostnameVerifier;
import com.tridium.crypto.core.io.CoreClientTrustManager;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.crypto.core.io.CryptoSupport;
import com.tridium.nre.security.ISecurityInfoProvider;
import com.tridium.nre.security.SecurityInitializer;
import com.tridium.platcrypto.ui.WbExemptionApprover;
import com.tridium.platcrypto.util.BSslSessionInfo;
import com.tridium.platform.BPlatformSSLSettings;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.util.BSessionInfo;

import java.net.ConnectException;
import java.net.Socket;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.logging.Level;

import javax.baja.naming.BHost;
import javax.baja.naming.BOrd;
import javax.baja.net.HttpConnection;
import javax.baja.net.HttpsConnection;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.security.ClientTlsParameters;
import javax.baja.security.BIUserCredentials;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.LexiconText;
import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.eclipse.jetty.util.ssl.SslContextFactory;

/**
 * Secure daemon ord session
 */

@NiagaraType
public class BDaemonSecureSession
  extends BDaemonSession
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaemonSecureSession.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  protected BDaemonSession makeNewSession(BHost host, int port)
  {
    // Goes through make so a cached nav child for the same host and port is reused.
    return make(host, port);
  }

  /**
   * The name gets a "noCache:" prefix and the session is never added to the host, so it cannot be
   * found or reused through make.
   */
  public static BDaemonSession makeIgnoringCache(BHost host, int port)
  {
    StringBuilder nameBuilder = new StringBuilder("noCache:");
    nameBuilder.append("platformssl");
    if(port != BDaemonSecureScheme.DEFAULT_PORT)
      nameBuilder.append(":").append(port);
    return new BDaemonSecureSession(nameBuilder.toString(), host, port, BOrd.make(""));
  }

  public static BDaemonSession make(BHost host, int port)
  {
    // The nav child name is "platformssl" on port 5011, or "platformssl:5012" on another port.
    // make relies on this name to find the cached session.
    StringBuilder nameBuilder = new StringBuilder("platformssl");
    if(port != BDaemonSecureScheme.DEFAULT_PORT) 
      nameBuilder.append(":").append(port);

    BDaemonSession session = (BDaemonSession) host.getNavChild(nameBuilder.toString());  
    // A missing child, or a child of some other session type under that name, is replaced with a
    // new secure session.
    if (!(session instanceof BDaemonSecureSession))
    {
      BOrd ordInHost = BOrd.make(new BDaemonSecureScheme.DaemonQuery(port));
      session = new BDaemonSecureSession(nameBuilder.toString(), host, port, ordInHost);
      host.addNavChild(session);
    }
    return session;
  }

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  protected BDaemonSecureSession(String name, BHost host, int port, BOrd ordInHost)
  {
    super(name, 
          host, 
          port, 
          ordInHost, 
          LexiconText.make("platCrypto", "daemon.secure.session"));
    
    this.ordInHost = ordInHost;
    this.absOrd = BOrd.make(host.getAbsoluteOrd(), this.ordInHost);
  }
 
////////////////////////////////////////////////////////////////
// Connection Management
////////////////////////////////////////////////////////////////

  protected HttpConnection createNewConnection(String pMethod, 
                                               long contentLength,
                                               int timeout,
                                               int connectionFlags,
                                               String uri)
  {
    try {
    	HttpConnection connection;
      // The factory field can be reset by disconnect or setSSLSocketFactory, so it is read and
      // used under the same lock.
      synchronized (SOCKET_FACTORY_LOCK)
      {
        if (socketFactory == null)
        {
          // The factory is created lazily and kept until disconnect clears it. A caller-supplied
          // factory takes priority.
          socketFactory = HttpsConnection.getDefaultSocketFactory();
        }
        HttpConnection conn = new HttpsConnection(getHost(), getPort(), uri, socketFactory);
        connection = initConnection(conn, pMethod, contentLength, timeout, connectionFlags);
      }
      return connection;
    }
    catch (Exception e)
    {
      // The full stack trace is logged only at FINE. Failure returns null instead of throwing.
      if (log.isLoggable(Level.FINE))
        log.log(Level.WARNING, "Exception occurred while creating new HttpsConnection", e);
      else
        log.warning("Exception occurred while creating new HttpsConnection (" + e + ")");
      return null;
    }
  }
  protected void setDefaultAgent()
  {
    // The plain daemon agent is removed so this secure agent is the one chosen for the session.
    getAgentList().remove("platform:DaemonSessionAgent");
    getAgentList().toTop("platCrypto:DaemonSecureSessionAgent");
  }

  public final void setSSLSocketFactory(SSLSocketFactory socketFactory)
  {
    synchronized (SOCKET_FACTORY_LOCK)
    {
      this.socketFactory = socketFactory;
    }
  }

  /**
   * Create the SSL context factory that secures it's web socket
   * connections.  The factory is used in the WebSocket client
   * to ensure that it's responses are encrypted using certificates
   * approved by the user.
   *
   * @return the SSL context factory to use to secure the web socket
   *         connection or <code>null</code> if there was an error
   *         while creating the factory.
   */
  @Override
  protected SslContextFactory getWebSocketSslContextFactory()
  {
    try
    {
      // The outer privileged block covers crypto setup. The provider is fetched in its own nested
      // privileged action.
      return AccessController.doPrivileged(new PrivilegedExceptionAction<SslContextFactory>()
        {

          public SslContextFactory run()
            throws Exception
          {
            ISecurityInfoProvider provider =
              AccessController.doPrivileged(
                new PrivilegedAction<ISecurityInfoProvider>()
                {
                  public ISecurityInfoProvider run()
                  {
                    return SecurityInitializer.getInstance().getSecurityInfoProvider();
                  }
                });
            CoreCryptoManager ccm = CoreCryptoManager.get(provider);
            // get a jetty factory, which will wrap up socket level processing and certificate negotiation
            SslContextFactory factory = ccm.getSslContextFactory(ClientTlsParameters.DEFAULT);

            // no endpoint identification algorithm; the hostname verifier below checks hosts
            factory.setEndpointIdentificationAlgorithm(null);

            // add a custom hostname verifier to then enforce the exemption strategy
            factory.setHostnameVerifier(new TridiumHostnameVerifier(ccm.getExemptionStore()));

            // custom trust manager with a workbench exemption approver
            SSLContext sslContext = SSLContext.getInstance((String)CryptoSupport.TYPES.get("tlsv1"));
            X509TrustManager[] tm =
              {CoreClientTrustManager.make(provider, WbExemptionApprover::new)};
            // No key managers are passed, so the client presents no certificate. Trust decisions
            // go to a workbench exemption approver.
            sslContext.init(null, tm, null);

            factory.setSslContext(sslContext);
            return factory;
          }
        });
    }
    catch (PrivilegedActionException pae)
    {
      // On failure this returns null, which the websocket setup must tolerate.
      log.warning("Error creating websocket SSL context factory: " + pae.getCause().getMessage());
    }
    return null;
  }

  /**
   * Check to see whether TLS websockets should be used
   * for this connection type.
   *
   * @return true if TLS should be enabled on the websocket connection
   */
  @Override
  protected boolean useTlsWebSockets()
  {
    return true;  // secure connections always use tls
  }

  /**
   * Connects and records the socket of the connection
   * as the lastSocket value.
   *
   * @param conn the connection which successfully connected to the
   *             remote machine
   * @return An integer representing the status of the connection
   * @throws ConnectException If a connection could not be made
   */
  @Override
  protected int connect(HttpConnection conn)
    throws ConnectException
  {
    // The socket is kept for getSessionInfo so it can report TLS details of the last connection.
    int rc = super.connect(conn);
    lastSocket = conn.getSocket();
    return rc;
  }

  /**
   * Get the BSslSessionInfo result for this session
   *
   * @return the BSslSessionInfo for this session based on the last valid socket used
   */
  public BSessionInfo getSessionInfo()
  {
    BHost host = getHost();

    if (host != null)
    {
      String userName = null;
      if (getCredentials() instanceof BIUserCredentials)
      {
        userName = ((BIUserCredentials)getCredentials()).getUsername();
      }

      // The hostname fills both host fields, and the username is set only for user credentials.
      return BSslSessionInfo.make(host.getHostname(), getLastConnectedAbsTime(), lastSocket, userName, host.getHostname(), getHostProperties().isFips());
    }
    else
      return null;
  }

  public boolean shouldDowngrade(BPlatformSSLSettings newSettings)
  {
    // A downgrade is needed exactly when the new settings turn SSL off.
    return !newSettings.getSslEnabled();
  }

  public boolean isSecure() { return true; }

////////////////////////////////////////////////////////////////
// BDaemonSession Overrides
////////////////////////////////////////////////////////////////
  
  protected String getLexiconPrefix() { return "DaemonSecureSession."; }
  protected int getDefaultPort() { return BDaemonSecureScheme.DEFAULT_PORT; }

  public BIcon getIcon()
  {
    return BIcon.make(super.getIcon(), isConnected() ? secureBadgeConnected : secureBadgeDisconnected);
  }

  public synchronized void disconnect(boolean clearCredentials)
  {
    super.disconnect(clearCredentials);
    
    // The factory is dropped so the next connection gets a fresh default factory.
    synchronized (SOCKET_FACTORY_LOCK)
    {
      socketFactory = null;
    }
  }

  public BOrd getNavOrd() { return getAbsoluteOrd(); }
  
  public BOrd getOrdInHost() { return ordInHost; }
  
  public BOrd getAbsoluteOrd() { return absOrd; }

////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////

  private Socket lastSocket = null;

  private final Object SOCKET_FACTORY_LOCK = new Object();
  private SocketFactory socketFactory;
  
  private final BOrd ordInHost;
  private final BOrd absOrd;

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public static final String PLATFORM_SSL_ORD = "platformssl";

  private static final BIcon secureBadgeConnected = BIcon.std("badges/lock.png"); 
  private static final BIcon secureBadgeDisconnected = BIcon.std("badges/lockDisconnected.png");
}
