// Stand-in for the workbench module's connection handler (module absent): the host, port and credentials of a session the user opens; makes its ord and realm.
package com.tridium.workbench.auth;

import javax.baja.naming.BOrd;
import javax.baja.security.BICredentials;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BPane;
import javax.baja.util.Lexicon;

import com.tridium.workbench.ord.BHostOrdFE;

public class BHostCnxHandler
  extends BPane
{
  public BHostCnxHandler(String sessionScheme, int defaultPort, BHostOrdFE ordFE, BICredentials credentials, Lexicon lex, String key)
  {
    this.sessionScheme = sessionScheme;
    this.defaultPort = defaultPort;
    this.port = defaultPort;
    this.ordFE = ordFE;
    this.credentials = credentials;
    this.lex = lex;
    this.key = key;
    add("ordFE", ordFE);
  }

  /** The session's ord: "host|scheme:port", the host being the host ord's first query. */
  public BOrd toHyperlink() { return BOrd.make(host() + "|" + sessionScheme + ":" + port); }

  /** The realm the credentials are for: the host and port. */
  public String toAuthenticationRealm() { return host() + ":" + port; }

  private BOrd host() { return hostOrd.isNull() ? hostOrd : BOrd.make(hostOrd.parse()[0]); }

  public BICredentials getCredentials() { return credentials; }
  public void setCredentials(BICredentials credentials) { this.credentials = credentials; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHostCnxHandler.class);

  protected BOrd hostOrd = BOrd.NULL;
  protected BHostOrdFE ordFE;
  protected int port;
  protected int defaultPort;
  protected String sessionScheme;
  protected final Lexicon lex;
  protected final String key;
  private BICredentials credentials;
}
