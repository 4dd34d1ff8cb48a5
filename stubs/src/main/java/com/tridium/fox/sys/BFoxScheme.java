// Stand-in for the fox ord scheme (fox module absent): "fox:port" (or "fox:host:port") after a host gives the session to the station of this process at that port; default port 1911.
package com.tridium.fox.sys;

import javax.baja.naming.OrdQuery;

@javax.baja.nre.annotations.NiagaraType(ordScheme = "fox")
public class BFoxScheme
  extends javax.baja.naming.BOrdScheme
{
  public static final BFoxScheme INSTANCE = new BFoxScheme();

  private BFoxScheme() { this("fox"); }

  BFoxScheme(String id) { super(id); }

  public OrdQuery parse(String body) { return new FoxQuery(body); }

  /**
   * The session to the station at the query's port on the base host (over TLS for foxs): the one the
   * running station opened to it, while connected, else one per host and port.
   */
  public javax.baja.naming.OrdTarget resolve(javax.baja.naming.OrdTarget base, OrdQuery query)
  {
    javax.baja.naming.BHost host = base.get() instanceof javax.baja.naming.BHost ? (javax.baja.naming.BHost)base.get() : javax.baja.naming.BLocalHost.INSTANCE;
    int port = ((FoxQuery)query).getPort();
    BFoxSession open = BFoxSession.opened.get(java.util.Arrays.asList(javax.baja.sys.Sys.getStation(), port));
    if (open != null && open.isConnected()) return new javax.baja.naming.OrdTarget(base, open);
    return new javax.baja.naming.OrdTarget(base, sessions.computeIfAbsent(host.getHostname() + ":" + port, k -> BFoxSession.make(null, host, port, this instanceof BFoxsScheme)));
  }

  private final java.util.Map<String, BFoxSession> sessions = new java.util.concurrent.ConcurrentHashMap<>();

  public javax.baja.sys.Type getType() { return TYPE; }
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BFoxScheme.class);

  public static class FoxQuery
    implements OrdQuery
  {
    public FoxQuery(String scheme, String body, int defaultPort)
    {
      this.scheme = scheme;
      this.body = body;
      String p = body.substring(body.lastIndexOf(':') + 1);
      this.port = p.matches("\\d+") ? Integer.parseInt(p) : defaultPort;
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
