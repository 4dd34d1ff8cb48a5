/*
 * Builds the top spy directory for a Niagara network by registering four child pages under fixed
 * names. The thread pool and reachable station pages take their names from their classes'
 * constants.
 */
package com.tridium.nd.spy;

import com.tridium.nd.BNiagaraNetwork;

import javax.baja.spy.SpyDir;

public class SpyIndex
    extends SpyDir
{
  public SpyIndex(BNiagaraNetwork network)
  {
    this.network = network;
    add("workbenchConnections",     new SpyWorkbenchs(network));
    add("stations",       new SpyStations(network));
    add(SpyCyclicThreadPoolWorker.spyName, new SpyCyclicThreadPoolWorker(network));
    add(SpyReachableStations.SPY_NAME, new SpyReachableStations(network));
  }

  public final BNiagaraNetwork network;
}
