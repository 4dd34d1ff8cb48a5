/*
 * Connection handler for the platformssl scheme. It gives the base handler the secure scheme id,
 * port 5011, a secure ord editor and username and password credentials, and it reports itself as
 * secure. On save it reads the ord from the editor and takes the port from it.
 */
package com.tridium.platcrypto.daemon.wb;

import com.tridium.platform.ui.BDaemonCnxHandler;
import com.tridium.workbench.ord.BHostOrdFE;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BICredentials;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Connection helper for a secure daemon connection.
 */
@NiagaraType(agent = @AgentOn(types = "workbench:PlatformCnxType"))
public class BDaemonSecureCnxHandler
    extends BDaemonCnxHandler
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaemonSecureCnxHandler.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BDaemonSecureCnxHandler()
  {
    // The default setup uses this module's lexicon and the key open.ssl.daemon.
    super(BDaemonSecureScheme.INSTANCE.getId(), 
          BDaemonSecureScheme.DEFAULT_PORT,
          new BDaemonSecureSessionOrdFE(),
          new BUsernameAndPassword(),
          TYPE.getModule().getLexicon(),
          KEY);
  }

  public BDaemonSecureCnxHandler(Lexicon lex, String key)
  {
    super(BDaemonSecureScheme.INSTANCE.getId(), 
          BDaemonSecureScheme.DEFAULT_PORT,
          new BDaemonSecureSessionOrdFE(),
          new BUsernameAndPassword(),
          lex,
          key);
  }

  /**
   * Lets a caller supply every part, including a different scheme and default port.
   */
  public BDaemonSecureCnxHandler(String scheme, int defaultPort, BHostOrdFE ordFE, BICredentials cred, Lexicon lex, String key)
  {
    super(scheme, defaultPort, ordFE, cred, lex, key);
  }
  
  /**
   * Returns true for every instance, including one built with another scheme.
   */
  public boolean isSecure() { return true; }

////////////////////////////////////////////////////////////////
// Ord Handler
////////////////////////////////////////////////////////////////

  protected void saveHostAddress() throws Exception
  {
    ordFE.setAutoSaveHistory(false);
    BOrd ord = (BOrd)ordFE.saveValue();

    // The port starts at 5011 and keeps that value for a null ord or for an ord with no secure
    // daemon query.
    hostOrd = ord;
    port = BDaemonSecureScheme.DEFAULT_PORT;

    // a null ord has no port to parse
    if (ord.isNull()) return;

    OrdQuery[] qs = ord.parse();
    // Index 0 is skipped. The first secure daemon query after it sets the port, so a platformssl
    // query for port 5012 sets port to 5012, and any later queries are ignored.
    for (int i=1; i<qs.length; ++i)
    {
      if (qs[i] instanceof BDaemonSecureScheme.DaemonQuery)
      {
        BDaemonSecureScheme.DaemonQuery q = (BDaemonSecureScheme.DaemonQuery)qs[i];
        port = q.getPort();
        break;
      }
    }
  }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final String KEY = "open.ssl.daemon";
}
