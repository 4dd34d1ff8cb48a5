/*
 * Lazily creates, caches and stops one process-wide Jetty WebSocketClient, built over a Jetty
 * HttpClient whose TLS settings come from the crypto manager. getInstance starts the client on its
 * first call under MUTEX and returns that same instance until stopClient stops it and clears the
 * field, after which the next getInstance builds a fresh one.
 */
package com.tridium.httpClient.ws.jetty;

import com.tridium.crypto.core.cert.DefaultExemptionApprover;
import com.tridium.crypto.core.cert.TridiumHostnameVerifier;
import com.tridium.crypto.core.io.CoreClientTrustManager;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.crypto.core.io.CryptoSupport;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.baja.nre.security.ClientTlsParameters;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.websocket.client.WebSocketClient;

public final class WebsocketClientHolder
{
  private WebsocketClientHolder()
  {
  }
  
  public static WebSocketClient getInstance() throws Exception
  {
    synchronized (MUTEX)
    {
      // The null check runs inside MUTEX, so concurrent first callers start only one client.
      if (clientInstance == null)
      {
        clientInstance = startClient();
      }
      
      return clientInstance;
    }
  }
  
  private static WebSocketClient startClient() throws Exception
  {
    HttpClient jettyHttpClient = new HttpClient(getWebSocketSslContextFactory());
    // The HTTP client must be running before the websocket client that wraps it is started.
    jettyHttpClient.start();
    WebSocketClient wsClient = new WebSocketClient(jettyHttpClient);
    wsClient.start();
    wsClient.setStopAtShutdown(true);
    return wsClient;
  }
  
  public static void stopClient() throws Exception
  {
    
    synchronized (MUTEX)
    {
      if (clientInstance != null)
      {
        // The HTTP client is stopped first, then the websocket client; clearing the field lets
        // getInstance rebuild.
        clientInstance.getHttpClient().stop();
        clientInstance.stop();
        clientInstance = null;
      }
    }
    
  }
  
  private static SslContextFactory getWebSocketSslContextFactory()
    throws PrivilegedActionException
  {
    // The crypto manager calls run with this class's own permissions rather than those of its
    // callers.
    return AccessController.doPrivileged((PrivilegedExceptionAction<SslContextFactory>) () ->
    {
  
      // Start from the default client TLS parameters and put our own SSLContext
      // on the factory to set the tls protocol
      CoreCryptoManager ccm = CoreCryptoManager.get();
      SslContextFactory factory = ccm.getSslContextFactory(ClientTlsParameters.DEFAULT);
      
      // Endpoint identification is turned off; the hostname verifier does the
      // client/server name matching instead.
      factory.setEndpointIdentificationAlgorithm(null);
      factory.setHostnameVerifier(
        new TridiumHostnameVerifier(ccm.getExemptionStore()));
      
      // The protocol name is looked up from the crypto types table rather than written here.
      SSLContext sslContext = SSLContext.getInstance(CryptoSupport.TYPES.get("tlsv1"));
      
      // Trust manager that handles untrusted certs through exemptions
      CoreClientTrustManager trustManager = CoreClientTrustManager.make(ccm,
        DefaultExemptionApprover::new);
      X509TrustManager[] tm = new X509TrustManager[]{trustManager};
      // Only the trust manager is supplied; the key managers and random source are left to their
      // defaults.
      sslContext.init(null, tm, null);
      factory.setSslContext(sslContext);
      factory.setSslSessionTimeout(125);
      return factory;
    });
  }
  
  private static final Object MUTEX = new Object();
  private static WebSocketClient clientInstance;
}
