package com.tridium.platform.daemon;

import javax.baja.naming.BHost;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDaemonScheme is the "platform:" ord scheme: the session with the platform
 * daemon of the host before it, on the port of its body (3011 when empty),
 * e.g. "ip:myhost|platform:3011".
 */
@NiagaraType(ordScheme = "platform")
public final class BDaemonScheme
  extends BOrdScheme
{
  public static final BDaemonScheme INSTANCE = new BDaemonScheme();

  private BDaemonScheme() { super("platform"); }

  public OrdQuery parse(String body) { return new DaemonQuery(body); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
    throws SyntaxException, UnresolvedException
  {
    return resolve(base, query, null);
  }

  /** The session, logging in with the client's credentials when a client is given. */
  public OrdTarget resolve(OrdTarget base, OrdQuery query, com.tridium.authn.AuthenticationClient client)
    throws SyntaxException, UnresolvedException
  {
    // The query needs a host before it, as in "ip:myhost|platform:"; "platform:" alone cannot
    // resolve.
    if (base == null || !(base.get() instanceof BHost)) throw new UnresolvedException("platform: needs a host: " + query);
    // Each resolve makes a new session object; nothing here reuses an earlier one.
    BDaemonSession session = BDaemonSession.make((BHost)base.get(), ((DaemonQuery)query).getPort());
    // Without a client the session has no credentials until setCredentials is called.
    if (client != null) session.setAuthenticationClient(client);
    return new OrdTarget(base, session);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaemonScheme.class);

  /**
   * DaemonQuery is a "platform:" query: the daemon's port.
   */
  public static class DaemonQuery
    implements OrdQuery
  {
    public DaemonQuery(String body)
    {
      // Null and blank bodies both give the default port; surrounding spaces are trimmed, so "
      // 3012 " parses as 3012. No range check is made on the number.
      this.body = body == null ? "" : body.trim();
      try { port = this.body.isEmpty() ? getDefaultPort() : Integer.parseInt(this.body); }
      catch (NumberFormatException e) { throw new SyntaxException("Bad daemon port: " + body); }
    }

    public DaemonQuery(int port)
    {
      // The body is the decimal port, so toString gives "platform:3011" for port 3011.
      this.body = String.valueOf(port);
      this.port = port;
    }

    /** The port of a query without one. */
    public int getDefaultPort() { return DEFAULT_PORT; }

    public int getPort() { return port; }
    public boolean isHost() { return false; }
    public boolean isSession() { return true; }
    public String getScheme() { return "platform"; }
    public String getBody() { return body; }
    /**
     * Does nothing: the query keeps its place in the ord list.
     */
    public void normalize(javax.baja.naming.OrdQueryList list, int index) {}
    public String toString() { return "platform:" + body; }

    private final String body;
    private final int port;
  }

  public static final int DEFAULT_PORT = 3011;
}
