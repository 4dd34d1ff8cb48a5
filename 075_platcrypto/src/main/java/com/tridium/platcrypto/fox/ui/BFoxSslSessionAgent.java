/*
 * Singleton agent that saves a fox session to an XML element and rebuilds it from one. pickle
 * writes the session's port, a "useFoxs" flag of "true" and the station name when there is one.
 * unpickle reads port (default 4911) and station name (default null) back and always makes the
 * session with true as its last argument, so a restored session is built the same way whatever
 * flag was stored.
 */
package com.tridium.platcrypto.fox.ui;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.workbench.nav.BFoxSessionAgent;

import javax.baja.naming.BHost;
import javax.baja.naming.BISession;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;

@NiagaraSingleton
@NiagaraType
public class BFoxSslSessionAgent
  extends BFoxSessionAgent
{

///////////////////////////////////////////////////////////////////////////////
// Statics
///////////////////////////////////////////////////////////////////////////////
  public static final BFoxSslSessionAgent INSTANCE = new BFoxSslSessionAgent();

///////////////////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }
  public static final Type TYPE =  Sys.loadType(BFoxSslSessionAgent.class);

///////////////////////////////////////////////////////////////////////////////
// Api
///////////////////////////////////////////////////////////////////////////////
  @Override
  public void pickle(BISession session, XElem pickle)
  {
    // The cast requires the session to be a BFoxSession; any other BISession fails here with a
    // ClassCastException.
    BFoxSession s = (BFoxSession)session;
    pickle.addAttr("port", ""+s.getPort());
    pickle.addAttr("useFoxs", "true");
    // The attribute is omitted for a null station name, which unpickle reads back as its null
    // default.
    if (s.getStationName()!=null)
      pickle.addAttr("stationName", s.getStationName());
  }

  @Override
  public BISession unpickle(BHost host, XElem pickle)
  {
    // A missing port attribute gives 4911, the same default port the foxs connection handler uses.
    int port = pickle.geti("port", 4911);
    String stationName = pickle.get("stationName", null);
    pickle.getb("useFoxs", true);
    return BFoxSession.make(stationName, host, port, true);
  }
}
