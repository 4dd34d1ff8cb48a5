package com.tridium.workbench.nav;

import com.tridium.fox.sys.BFoxSession;

import javax.baja.naming.BHost;
import javax.baja.naming.BISession;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;

/**
 * BFoxSessionAgent saves a station (fox) session by its port and station
 * name, and opens it again on its host.
 */
@NiagaraType
@NiagaraSingleton
public class BFoxSessionAgent
  extends BSessionAgent
{
  /**
   * The one shared instance of this singleton agent.
   */
  public static final BFoxSessionAgent INSTANCE = new BFoxSessionAgent();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxSessionAgent.class);

  public void pickle(BISession session, XElem pickle)
  {
    BFoxSession s = (BFoxSession)session;
    pickle.addAttr("port", String.valueOf(s.getPort()));
    // The station name is written only when it is set; unpickle reads a missing one back as null.
    if (s.getStationName() != null) pickle.addAttr("stationName", s.getStationName());
  }

  public BISession unpickle(BHost host, XElem pickle)
  {
    // A missing port attribute falls back to 1911.
    return BFoxSession.make(pickle.get("stationName", null), host, pickle.geti("port", 1911), false);
  }
}
