// Stand-in for the host framework's HTTPS connection (framework core absent): the default TLS socket factory its connections use.
package javax.baja.net;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

public class HttpsConnection
  extends HttpConnection
{
  /** A GET request to the uri on the host's port, its TLS socket made by the factory. */
  public HttpsConnection(javax.baja.naming.BHost host, int port, String uri, SocketFactory factory)
    throws java.io.IOException
  {
    super(new java.net.URL("https", host.getHostname(), port, uri), "GET", -1, 0);
    ((javax.net.ssl.HttpsURLConnection)getURLConnection()).setSSLSocketFactory(new Recording((SSLSocketFactory)factory));
  }

  /** The TLS socket of the request, once it was sent. */
  public java.net.Socket getSocket() { return socket; }
  private java.net.Socket socket;

  /** Keeps the last socket its factory made. */
  private class Recording
    extends SSLSocketFactory
  {
    Recording(SSLSocketFactory f) { this.f = f; }
    private java.net.Socket keep(java.net.Socket s) { socket = s; return s; }
    public String[] getDefaultCipherSuites() { return f.getDefaultCipherSuites(); }
    public String[] getSupportedCipherSuites() { return f.getSupportedCipherSuites(); }
    public java.net.Socket createSocket() throws java.io.IOException { return keep(f.createSocket()); }
    public java.net.Socket createSocket(java.net.Socket s, String host, int port, boolean autoClose) throws java.io.IOException { return keep(f.createSocket(s, host, port, autoClose)); }
    public java.net.Socket createSocket(String host, int port) throws java.io.IOException { return keep(f.createSocket(host, port)); }
    public java.net.Socket createSocket(String host, int port, java.net.InetAddress localHost, int localPort) throws java.io.IOException { return keep(f.createSocket(host, port, localHost, localPort)); }
    public java.net.Socket createSocket(java.net.InetAddress host, int port) throws java.io.IOException { return keep(f.createSocket(host, port)); }
    public java.net.Socket createSocket(java.net.InetAddress address, int port, java.net.InetAddress localAddress, int localPort) throws java.io.IOException { return keep(f.createSocket(address, port, localAddress, localPort)); }
    private final SSLSocketFactory f;
  }

  /** The JVM's default TLS socket factory. */
  public static SocketFactory getDefaultSocketFactory() { return SSLSocketFactory.getDefault(); }
}
