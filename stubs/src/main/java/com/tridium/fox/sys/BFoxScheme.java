// Stand-in for the fox ord scheme (fox module absent): parses "fox:host:port" queries; default port 1911.
package com.tridium.fox.sys;

import javax.baja.naming.OrdQuery;

public class BFoxScheme
{
  public static class FoxQuery
    implements OrdQuery
  {
    public FoxQuery(String scheme, String body, int defaultPort)
    {
      this.scheme = scheme;
      this.body = body;
      int colon = body.lastIndexOf(':');
      this.port = colon < 0 ? defaultPort : Integer.parseInt(body.substring(colon + 1));
    }

    public FoxQuery(String body) { this("fox", body, 1911); }

    public String getScheme() { return scheme; }
    public String getBody() { return body; }
    public int getPort() { return port; }
    public boolean isHost() { return false; }
    public boolean isSession() { return true; }
    public void normalize(javax.baja.naming.OrdQueryList list, int index) {}
    public String toString() { return scheme + ":" + body; }

    private final String scheme;
    private final String body;
    private final int port;
  }
}
