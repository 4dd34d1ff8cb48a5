// Stand-in for the security application's core module (absent): ReplicationManager, only the members the web UI parts call.
package com.norderio.entsec.orionTools.replicate;

public class ReplicationManager
{
  public ReplicationManager(com.norderio.entsec.orionTools.replicate.BReplicationService replicationService, javax.baja.job.BJob job, javax.baja.sys.BFacets facets) {}
  public boolean joinStation(com.tridium.nd.BNiagaraStation niagaraStation) { return false; }
  public Object reinitDbCache(com.tridium.nd.BNiagaraStation niagaraStation) { return null; }
}
