package com.tridium.workbench.nav;

import com.tridium.fox.sys.BFoxScheme;
import com.tridium.workbench.auth.BHostCnxHandler;
import com.tridium.workbench.ord.BHostOrdFE;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BICredentials;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BFoxCnxHandler is the connection handler of a station session: the host
 * and fox port the user typed, and the credentials to log in with.
 */
@NiagaraType
public class BFoxCnxHandler
  extends BHostCnxHandler
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxCnxHandler.class);

  public BFoxCnxHandler(String scheme, int defaultPort, BHostOrdFE ordFE, BICredentials cred, Lexicon lex, String key)
  {
    super(scheme, defaultPort, ordFE, cred, lex, key);
  }

  /** True for a session over TLS. */
  public boolean isSecure() { return false; }

  public BOrd toHyperlink()
  {
    try
    {
      // toHyperlink cannot throw a checked exception, so a failure reading the address is rethrown
      // unchecked.
      saveHostAddress();
    }
    catch (Exception e)
    {
      throw new javax.baja.sys.BajaRuntimeException(e);
    }
    return super.toHyperlink();
  }

  /** Reads the host and the fox port from the ord editor. */
  protected void saveHostAddress()
    throws Exception
  {
    // Auto-save of history is turned off before the value is read, so that reading the ord here
    // does not save history.
    ordFE.setAutoSaveHistory(false);
    BOrd ord = (BOrd)ordFE.saveValue();
    OrdQuery[] queries = ord.parse();
    // The first query of the ord is taken as the host.
    hostOrd = BOrd.make(queries[0]);
    // The port is defaultPort unless a fox query follows the host; the first such query sets it,
    // and any later ones are ignored.
    port = defaultPort;
    for (int i = 1; i < queries.length; ++i)
    {
      if (queries[i] instanceof BFoxScheme.FoxQuery)
      {
        port = ((BFoxScheme.FoxQuery)queries[i]).getPort();
        break;
      }
    }
  }
}
