package com.tridium.platcrypto.ui;

import com.tridium.crypto.core.io.CoreClientTrustManager;
import com.tridium.nre.security.ISecurityInfoProvider;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.baja.nre.security.ClientTlsParameters;
import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * CryptoWbClientSocketFactory makes the TLS client sockets of workbench: the
 * server is trusted by the crypto manager of the security provider, or else
 * by the host exemption the user approves when asked.
 */
public class CryptoWbClientSocketFactory
  extends SocketFactory
{
  public CryptoWbClientSocketFactory(ISecurityInfoProvider provider, ClientTlsParameters tlsParams)
    throws Exception
  {
    SSLContext ctx = SSLContext.getInstance("TLS");
    // No key managers means no client certificate is offered. Trust is decided by the crypto
    // manager of the provider, with a new WbExemptionApprover made for each approval the trust
    // manager asks for.
    ctx.init(null, new TrustManager[] { CoreClientTrustManager.make(provider, WbExemptionApprover::new) }, null);
    this.factory = ctx.getSocketFactory();
    // The first four characters are dropped and underscores become dots, so a name like "TLSv1_2"
    // yields "TLSv1.2".
    this.protocol = "TLSv" + tlsParams.getProtocol().substring(4).replace('_', '.');
  }

  /**
   * Every socket passes through tls, so only that one protocol is ever enabled on a socket from
   * this factory.
   */
  public Socket createSocket() throws IOException { return tls(factory.createSocket()); }
  public Socket createSocket(String host, int port) throws IOException { return tls(factory.createSocket(host, port)); }
  public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException { return tls(factory.createSocket(host, port, localHost, localPort)); }
  public Socket createSocket(InetAddress host, int port) throws IOException { return tls(factory.createSocket(host, port)); }
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException { return tls(factory.createSocket(address, port, localAddress, localPort)); }

  /** Limits the socket to the protocol of the parameters. */
  private Socket tls(Socket s)
  {
    ((javax.net.ssl.SSLSocket)s).setEnabledProtocols(new String[] { protocol });
    return s;
  }

  private final SSLSocketFactory factory;
  private final String protocol;
}
