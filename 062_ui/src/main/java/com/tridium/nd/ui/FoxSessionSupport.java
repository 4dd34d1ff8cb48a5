package com.tridium.nd.ui;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.workbench.mgr.BAbstractManager;

/**
 * FoxSessionSupport finds the fox session a learn uses to reach a station:
 * the session the manager is viewing when it is that station's, else the
 * session of the network's station of that name when its connection has the
 * same port and scheme.
 */
class FoxSessionSupport
{
  FoxSessionSupport(BAbstractManager manager, BFoxSession session)
  {
    this.manager = manager;
    this.session = session;
  }

  BFoxSession connect(String stationName, BOrd host, int foxPort, boolean useFoxs)
  {
    // The manager's own session wins whenever its station name matches; host, port and scheme are
    // not checked then.
    if (session != null && stationName.equals(session.getStationName()))
      return session;

    BNiagaraNetwork network = (BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE);
    // With no network service there is no station to look up, so the call ends in the exception.
    BNiagaraStation station = network == null ? null : (BNiagaraStation)network.getNiagaraStation(stationName);
    // A network station is reused only when its client connection has the asked port and the same
    // foxs choice; its host is not compared.
    if (station != null &&
        station.getClientConnection().getPort() == foxPort &&
        station.getClientConnection().getUseFoxs() == useFoxs)
      return station.getFoxSession();

    throw new IllegalStateException("No fox session to " + stationName + " at " + host + ":" + foxPort);
  }

  final BAbstractManager manager;
  final BFoxSession session;
}
