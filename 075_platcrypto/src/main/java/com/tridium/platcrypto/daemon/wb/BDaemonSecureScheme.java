/*
 * Ord scheme platformssl. parse turns a query body into a DaemonQuery, and resolve turns a host
 * base plus that query into a connected secure daemon session. Sessions come from
 * BDaemonSecureSession.make, which reuses a session already held as a nav child of the host under
 * the same name. A null query falls back to port 5011.
 */
package com.tridium.platcrypto.daemon.wb;

import com.tridium.authn.AuthenticationClient;
import com.tridium.platform.daemon.BDaemonScheme;
import com.tridium.platform.daemon.BDaemonSession;

import javax.baja.naming.BHost;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.InvalidOrdBaseException;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDaemonSecureScheme is the ord scheme for secure platform daemon sessions.
 */

@NiagaraType(ordScheme = "platformssl")
@NiagaraSingleton
public class BDaemonSecureScheme
  extends BOrdScheme
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /** Slot for the <code>singleton</code> static constant. */
  public static final BDaemonSecureScheme INSTANCE = new com.tridium.platcrypto.daemon.wb.BDaemonSecureScheme();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaemonSecureScheme.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  private BDaemonSecureScheme()
  {
    super("platformssl");
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final int DEFAULT_PORT = 5011;

////////////////////////////////////////////////////////////////
// Query
////////////////////////////////////////////////////////////////

  public OrdQuery parse(String queryBody)
  {
    // Parsing is handed to the base daemon query's constructor with the raw body.
    return new DaemonQuery(queryBody);
  }

////////////////////////////////////////////////////////////////
// Resolve
////////////////////////////////////////////////////////////////

  public OrdTarget resolve(final OrdTarget base, final OrdQuery query)
    throws SyntaxException, UnresolvedException
  {
    // Works like the three-argument form with no authentication client, so setAuthenticationClient
    // is never called and the session keeps whatever client it already has.
    return resolve(base, query, null);
  }

  public OrdTarget resolve(OrdTarget base, OrdQuery query, AuthenticationClient client) throws SyntaxException, UnresolvedException
  {
    if (!(base.get() instanceof BHost))
    {
      throw new InvalidOrdBaseException();
    }
    final BHost host = (BHost) base.get();

    BDaemonScheme.DaemonQuery daemonQuery = (BDaemonScheme.DaemonQuery)query;
    // A null query gives port 5011, and otherwise the query's own port is used.
    int port = (daemonQuery == null ? DEFAULT_PORT : daemonQuery.getPort());
    BDaemonSession session = null;
    try
    {
      session = BDaemonSecureSession.make(host, port);
      if (client != null)
      {
        session.setAuthenticationClient(client);
      }

      // attempt the initial connection
      session.connect();
    }
    catch(AuthenticationException e)
    {
      // On an authentication failure, a session that was made is disconnected and the same
      // AuthenticationException is rethrown. Any other failure is wrapped in UnresolvedException
      // together with the query text.
      if (session != null)
      {
        session.disconnect();
      }
      throw e;
    }
    catch (Exception e)
    {
      throw new UnresolvedException(query.toString(), e);
    }

    // The target wraps the connected session on top of the original host base.
    return new OrdTarget(base, session);
  }

////////////////////////////////////////////////////////////////
// The Query Component
////////////////////////////////////////////////////////////////

  public static class DaemonQuery
    extends BDaemonScheme.DaemonQuery
    implements OrdQuery
  {
    /**
     * Package-private. The int-port form is the one BDaemonSecureSession.make uses to build the
     * session's ord within the host.
     */
    DaemonQuery(String body)
    {
      super(body);
    }

    DaemonQuery(int port)
    {
      super(port);
    }

    /**
     * With these overrides a parsed query reports platformssl as its scheme, prints as
     * platformssl: followed by its body, and falls back to port 5011.
     */
    @Override
    public String getScheme() { return "platformssl"; }

    @Override
    public String toString() { return "platformssl:" + getBody(); }

    @Override
    public int getDefaultPort() { return BDaemonSecureScheme.DEFAULT_PORT; }
  }
}
