/*
 * Workbench connection handler for secure fox ("foxs") station connections: it reuses the
 * inherited fox connection flow with scheme "foxs", default port 4911 and username/password
 * credentials, and reports itself as secure. Its one behavioural override, saveHostAddress, reads
 * the ord built by the host editor, keeps its first query as the host ord, and takes the port from
 * the first FoxQuery that follows, falling back to the default port.
 */
package com.tridium.platcrypto.fox.ui;

import com.tridium.fox.sys.BFoxsScheme;
import com.tridium.workbench.nav.BFoxCnxHandler;
import com.tridium.workbench.ord.BFoxsSessionOrdFE;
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

@NiagaraType(agent = @AgentOn(types = "workbench:StationCnxType"))
public class BFoxSCnxHandler
  extends BFoxCnxHandler
{

///////////////////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE =  Sys.loadType(BFoxSCnxHandler.class);

  ///////////////////////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////////////////////
  public BFoxSCnxHandler()
  {
    // The default constructor takes its lexicon from this type's module and uses KEY as the
    // lexicon key.
    super("foxs", 4911, new BFoxsSessionOrdFE(), new BUsernameAndPassword(), TYPE.getModule().getLexicon(), KEY);
  }

  public BFoxSCnxHandler(Lexicon lex, String key)
  {
    super("foxs", 4911, new BFoxsSessionOrdFE(), new BUsernameAndPassword(), lex, key);
  }

  /**
   * Full constructor, which lets subclasses replace the scheme, port, ord editor and credential
   * type.
   */
  public BFoxSCnxHandler(String scheme, int defaultPort, BHostOrdFE ordFE, BICredentials cred, Lexicon lex, String key)
  {
    super(scheme, defaultPort, ordFE, cred, lex, key);
  }

  /**
   * Lexicon key passed to the superclass by the no-argument constructor only.
   */
  private static final String KEY = "open.ssl.station";

///////////////////////////////////////////////////////////////////////////////
// CnxHandler
///////////////////////////////////////////////////////////////////////////////
  @Override
  protected void saveHostAddress() throws Exception
  {
    // History auto-save on the editor is turned off before its value is read.
    ordFE.setAutoSaveHistory(false);
    BOrd ord = (BOrd)ordFE.saveValue();

    OrdQuery[] queries = ord.parse();
    // The first parsed query is treated as the host, so hostOrd drops every later query; for an
    // ord whose second query is a BFoxsScheme.FoxQuery with port 5011, hostOrd is the first query
    // alone and port becomes 5011.
    hostOrd = BOrd.make(queries[0]);
    // Stays at defaultPort (4911 from the first two constructors) when no FoxQuery follows the
    // host.
    int foxPort = defaultPort;
    for (int i=1; i<queries.length; ++i)
    {
      if (queries[i] instanceof BFoxsScheme.FoxQuery)
      {
        BFoxsScheme.FoxQuery foxQuery = (BFoxsScheme.FoxQuery) queries[i];
        foxPort = foxQuery.getPort();
        // Stops at the first FoxQuery, so any later FoxQuery is ignored.
        break;
      }
    }
    this.port = foxPort;
  }

  @Override
  public boolean isSecure() {return true;}
}
