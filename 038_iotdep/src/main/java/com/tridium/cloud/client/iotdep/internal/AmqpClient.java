package com.tridium.cloud.client.iotdep.internal;

import static com.tridium.cloud.client.iotdep.internal.AmqpConstants.WEB_SOCKET_PATH;
import static com.tridium.cloud.client.iotdep.internal.AmqpConstants.WEB_SOCKET_PROTOCOL;
import static com.tridium.cloud.client.iotdep.internal.AmqpConstants.WEB_SOCKET_QUERY;

import com.microsoft.azure.proton.transport.proxy.impl.ProxyImpl;
import com.microsoft.azure.proton.transport.ws.impl.WebSocketImpl;
import com.tridium.platcrypto.core.BCertManagerService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.security.AccessController;
import java.security.KeyStore;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.Sys;
import javax.baja.util.ExecutorUtil;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.qpid.proton.Proton;
import org.apache.qpid.proton.engine.BaseHandler;
import org.apache.qpid.proton.engine.Connection;
import org.apache.qpid.proton.engine.Delivery;
import org.apache.qpid.proton.engine.EndpointState;
import org.apache.qpid.proton.engine.Event;
import org.apache.qpid.proton.engine.HandlerException;
import org.apache.qpid.proton.engine.Sasl;
import org.apache.qpid.proton.engine.SslDomain;
import org.apache.qpid.proton.engine.Transport;
import org.apache.qpid.proton.engine.impl.TransportInternal;
import org.apache.qpid.proton.reactor.Handshaker;
import org.apache.qpid.proton.reactor.Reactor;
import org.apache.qpid.proton.reactor.ReactorOptions;

/**
 * This class is responsible for setting up the data needed to establish
 * a TCP/TLS communications channel to the Azure IoT Hub. Before any AMQP messages can be anything other than a
 * connection request and a/or disconnect request, the channel must be open.
 */
public class AmqpClient extends BaseHandler
{
  /**
   * Constructor with explicit arguments.
   */
  public AmqpClient(boolean useWebSockets, String sslProtocol, Set<String> trustedCerts)
  {
    this.useWebSockets = useWebSockets;
    this.sslProtocol = sslProtocol;
    // The set is wrapped, not copied, so later changes by the caller remain visible.
    this.trustedCerts = Collections.unmodifiableSet(trustedCerts);
    // The handshaker child handler is added so Proton's default link and session handshaking runs
    // for this client.
    add(new Handshaker());

  }

  /**
   * Builds the reactor for the connection to the Azure Hub.
   * In order to be nonblocking, this function performs the connection on its own thread and returns an asynchronous completion code.
   */
  public CompletableFuture<Boolean> connect(IAmqpCallbacks callbackHandler, final Map<String, String> connectionInfo) throws IOException
  {
    // State is replaced on each call; a second connect before disconnect overwrites the reactor
    // and worker references.
    this.callbackHandler = callbackHandler;

    connectFuture = new CompletableFuture<>();
    // connection info is generated from connection string parameters
    this.connectionInfo = Collections.unmodifiableMap(connectionInfo);

    ReactorOptions options = new ReactorOptions();
    if (useWebSockets)
    {
      // Over web sockets the AMQP frame size is capped at 4096 bytes.
      options.setMaxFrameSize(MAX_WS_FRAME_SIZE);
    }
    reactor = Proton.reactor(options, this);
    final Reactor reactor = this.reactor;
    // start thread
    final ExecutorService executor = ExecutorUtil.newSingleThreadBackgroundExecutor("amqp.client.worker", 1, TimeUnit.MINUTES);
    worker = executor;
    executor.submit(() ->
    {
      try
      {
        AccessController.doPrivileged((PrivilegedExceptionAction<Object>)() ->
        {
          try
          {
            // The short timeout keeps process() returning often, so the loop notices a stop
            // promptly.
            reactor.setTimeout(10);
            reactor.start();
            // process() returns false once the reactor is stopped, for example by
            // onConnectionLocalClose or a remote close. The loop also ends once disconnect() shuts
            // the worker down.
            while (!executor.isShutdown() && reactor.process())
            {
              // run qpid proton reactor until it stops due to disconnect callback
            }
            // One further process() after stop lets final events run, including onReactorFinal,
            // before the reactor is freed.
            reactor.stop();
            reactor.process();
            reactor.free();
          }
          catch (HandlerException hEx)
          {
            // Handler exceptions are reported as a lost connection rather than completing the
            // connect future.
            this.callbackHandler.onConnectionLost(this, hEx);
          }
          return null;
        });
      }
      catch (PrivilegedActionException ex)
      {
        log.log(Level.INFO, "exception running reactor", ex);
      }
    });

    return connectFuture;
  }

  /**
   * Returns whether both the authentication session and device session are connected and ready to interact with
   */
  public boolean isConnected()
  {
    return authSessionHandler != null
        && authSessionHandler.isConnected()
        && deviceSessionHandler != null
        && deviceSessionHandler.isConnected();
  }

  /**
   * Cleans up the sessions, the connection, the reactor and the worker thread.
   */
  public void disconnect()
  {
    // The callback is cleared first, so close events raised during teardown report nothing to the
    // caller.
    callbackHandler = null;
    if(deviceSessionHandler != null)
    {
      deviceSessionHandler.close();
      deviceSessionHandler = null;
    }

    if(authSessionHandler != null)
    {
      authSessionHandler.close();
      authSessionHandler = null;
    }

    if (connection != null)
    {
      connection.close();
      connection = null;
    }

    if(reactor != null)
    {
      // The worker thread stops and frees the reactor once its loop ends.
      reactor = null;
    }

    if(worker != null)
    {
      worker.shutdown();
      worker = null;
    }
  }


  /**
   * Sends a message over the device session.
   *
   * @param message The message to send
   */
  public CompletableFuture<Delivery> send(AmqpMessage message)
  {
    // Both the auth and device sessions must be open in both directions; otherwise the returned
    // future fails immediately.
    if(!isConnected())
    {
      CompletableFuture<Delivery> future = new CompletableFuture<>();
      future.completeExceptionally(new IOException("Client not connected"));
      return future;
    }
    return deviceSessionHandler.send(message);
  }

  /**
   * Opens the connection to the hub, through a proxy when one is configured for web sockets.
   */
  @Override
  public void onReactorInit(Event event)
  {
    log.finest(event.toString());
    String hostname = connectionInfo.get("hostName");
    int port = AMQP_PORT;

    if (useWebSockets)
    {
      ProxySelector proxySelector = ProxySelector.getDefault();
      // Proxy lookup uses an https URI because web socket traffic goes over TLS on port 443.
      List<Proxy> proxies = proxySelector.select(URI.create("https://" + hostname));
      if (isProxyValid(proxies))
      {
        // Only the first proxy is used, and only when it has an InetSocketAddress. The TCP
        // connection then goes to the proxy's host and port.
        proxy = proxies.get(0);
        InetSocketAddress address = (InetSocketAddress)proxy.address();
        hostname = address.getHostName();
        port = address.getPort();
      }
      else
      {
        port = AMQP_WS_PORT;
      }
    }
    event.getReactor().connectionToHost(hostname, port, this);
  }

  /**
   * Ensures cleanup of reactor resources occurs.
   */
  @Override
  public void onReactorFinal(Event event)
  {
    log.finest(event.toString());
    reactor = null;
  }

  /**
   * Sets the host name on the connection, opens it and creates the session handlers.
   */
  @Override
  public void onConnectionInit(Event event)
  {
    log.finest(event.toString());
    connection = event.getConnection();
    // The AMQP host name stays the hub name even when the socket connects to a proxy.
    connection.setHostname(connectionInfo.get("hostName"));
    connection.open();
    // The auth session is created first; the device session's links open only after
    // authenticated().
    authSessionHandler = new AmqpAuthSessionHandler(connection.session(), this);
    deviceSessionHandler = new AmqpDeviceSessionHandler(connection.session(), this);
  }

  /**
   * Adds the web socket and proxy transport layers when needed and sets up SASL and the SSL domain,
   * which trusts only the configured certificates.
   */
  @Override
  public void onConnectionBound(Event event)
  {
    log.finest(event.toString());

    Transport transport = event.getConnection().getTransport();

    if (useWebSockets)
    {
      WebSocketImpl webSocket = new WebSocketImpl();

      // The 0 port argument is passed to the web socket layer as given.
      webSocket.configure(connectionInfo.get("hostName"), WEB_SOCKET_PATH, WEB_SOCKET_QUERY, 0, WEB_SOCKET_PROTOCOL, null, null);

      ((TransportInternal) transport).addTransportLayer(webSocket);
    }

    Sasl sasl = transport.sasl();
    // SASL is anonymous; the device is authenticated afterwards by the CBS put-token message.
    sasl.setMechanisms("ANONYMOUS");

    SslDomain domain = Proton.sslDomain();

    try
    {
      SSLContext context = SSLContext.getInstance(sslProtocol);

      KeyStore trustKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
      // Loading null creates an empty store, so only the listed aliases are trusted, not the
      // platform defaults.
      trustKeyStore.load(null);

      BCertManagerService certManagerService = Sys.getService(BCertManagerService.TYPE).as(BCertManagerService.class);

      for (String certAlias : trustedCerts)
      {
        X509Certificate cert = certManagerService.getSystemTrustStore().getCertificate(certAlias);
        if (cert == null)
        {
          // A missing alias is skipped, leaving fewer trusted certificates and possibly none.
          log.info(() -> "Unable to locate certificate for alias: " + certAlias);
          continue;
        }
        trustKeyStore.setCertificateEntry(certAlias, cert);
      }

      TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      trustManagerFactory.init(trustKeyStore);

      context.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
      domain.setSslContext(context);
    } catch (Exception ex)
    {
      // If context setup fails, the domain is still initialised below without this context.
      log.log(Level.INFO, "Unable to create AMQP SSL context", ex);
    }


    domain.setPeerAuthentication(SslDomain.VerifyMode.VERIFY_PEER_NAME);
    domain.init(SslDomain.Mode.CLIENT);
    // Peer-name verification checks the hub host name on the hub's port, not the proxy's.
    transport.ssl(domain, Proton.sslPeerDetails(connectionInfo.get("hostName"), useWebSockets ? AMQP_WS_PORT : AMQP_PORT));

    if(proxy != null)
    {
      ProxyImpl proxyImpl = new ProxyImpl();
      // The proxy layer is added after TLS, so the CONNECT request to the hub on port 443 is sent
      // in clear to the proxy.
      proxyImpl.configure("https://" + event.getConnection().getHostname() + ':' + AMQP_WS_PORT, null, new ProxyHandler(), transport);
      ((TransportInternal) transport).addTransportLayer(proxyImpl);
    }
  }

  @Override
  public void onConnectionLocalClose(Event event)
  {
    log.finest(event.toString());

    if(deviceSessionHandler != null)
      deviceSessionHandler.close();
    if(authSessionHandler != null)
      authSessionHandler.close();
    event.getReactor().stop();
  }

  @Override
  public void onConnectionRemoteClose(Event event)
  {
    log.finest(event.toString());
    Connection conn = event.getConnection();
    // If we are still locally open, closing the connection leads to onConnectionLocalClose, which
    // stops the reactor. Otherwise the reactor is stopped directly.
    if (conn.getLocalState() == EndpointState.ACTIVE)
    {
      connection.close();
    }
    else
    {
      event.getReactor().stop();
    }

    if(connectFuture != null && !connectFuture.isDone())
    {
      connectFuture.completeExceptionally(new IOException("Remote connection closed"));
      connectFuture = null;
    }

    if (callbackHandler != null)
    {
      callbackHandler.onConnectionLost(this, new IOException("Remote connection closed"));
    }
  }

  @Override
  public void onTransportError(Event event)
  {
    log.finest(event.toString());
    String errorString;
    if (event.getTransport() != null && event.getTransport().getCondition() != null)
    {
      errorString = event.getTransport().getCondition().toString();
    }
    else
    {
      errorString = "unknown transport error occurred";
    }

    Connection connection = event.getConnection();
    if (connection != null)
      connection.close();

    // The future is failed at most once and then cleared, so a later connected() call would throw.
    if(connectFuture != null && !connectFuture.isDone())
    {
      connectFuture.completeExceptionally(new IOException(errorString));
      connectFuture = null;
    }

    if (callbackHandler != null)
    {
      callbackHandler.onConnectionLost(this, new IOException(errorString));
    }
  }

  IAmqpCallbacks getCallbackHandler()
  {
    return callbackHandler;
  }

  Map<String, String> getConnectionInfo()
  {
    return connectionInfo;
  }

  void authenticated()
  {
    // This is called from the auth receiver only after a 200 status.
    deviceSessionHandler.openLinks();
  }

  void authenticationFailed(String reason)
  {
    // This is called from the auth receiver after any status other than 200, so the connect fails
    // at once rather than waiting for its timeout.
    if(connectFuture != null && !connectFuture.isDone())
    {
      connectFuture.completeExceptionally(new IOException(reason));
      connectFuture = null;
    }
  }

  void connected()
  {
    // This is called when both device links open. connectFuture must not be null here, so it must
    // follow a connect and no transport error.
    connectFuture.complete(true);
    connectFuture = null;
  }

  private static boolean isProxyValid(List<Proxy> proxies)
  {
    return  proxies != null
        && !proxies.isEmpty()
        && proxies.get(0).address() != null
        && proxies.get(0).address() instanceof InetSocketAddress;
  }

  private Reactor reactor;
  private Connection connection;

  private AmqpAuthSessionHandler authSessionHandler;

  private AmqpDeviceSessionHandler deviceSessionHandler;

  private IAmqpCallbacks callbackHandler;

  Map<String, String> connectionInfo;

  private ExecutorService worker;

  private final boolean useWebSockets;

  private final String sslProtocol;

  private final Set<String> trustedCerts;

  private CompletableFuture<Boolean> connectFuture;

  private Proxy proxy;

  private static final int AMQP_PORT = 5671;

  private static final int AMQP_WS_PORT = 443;

  private static final int MAX_WS_FRAME_SIZE = 4096;

  private static final Logger log = Logger.getLogger("cloud.iotmsg.amqp");
}
