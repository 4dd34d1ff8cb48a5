// Stand-in for the security application's replication engine (entsec module absent): a join's initial replication copies the supervisor's replicated records and threat levels to the subordinate station over a fox session.
package com.norderio.entsec.orionTools.replicate;

import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.access.BAccessControlService;
import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.nd.BNiagaraStation;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;

import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;

public class ReplicationManager
{
  public ReplicationManager(BReplicationService replicationService, BJob job, BFacets facets)
  {
    this.job = job;
  }

  /**
   * Writes every record of the supervisor's replicated (replicable) tables into the station's
   * access control database, and gives the station the supervisor's threat levels; false, with the
   * cause in the job's log, when the station cannot be reached or written.
   */
  public boolean joinStation(BNiagaraStation station)
  {
    BFoxClientConnection conn = station.getClientConnection();
    BFoxSession fox = BFoxSession.make(station.getStationName(), conn.getRemoteHost(), conn.getPort(), conn.getUseFoxs());
    fox.setCredentials(conn.getCredentials());
    try
    {
      fox.engageNoRetry(KEY);
      BAccessControlService sup = (BAccessControlService)Sys.getService(BAccessControlService.TYPE);
      BAccessControlService sub = (BAccessControlService)AC_ORD.get(fox);
      try (OrionSession from = sup.createSession(null); OrionSession to = sub.createSession(null))
      {
        for (OrionType type : sup.getOrionTypes())
        {
          if (!type.is(BReplicableObject.TYPE)) continue;
          int count = 0;
          for (OrionCursor c = from.scan(type); c.next(); count++) to.persist(c.get());
          job.log().message("Replicated " + count + " " + type.getTypeName() + " record(s) to " + station.getStationName());
        }
      }
      BEnterpriseSecurityService supSecurity = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
      BEnterpriseSecurityService subSecurity = (BEnterpriseSecurityService)fox.getService(BEnterpriseSecurityService.TYPE);
      subSecurity.getThreatLevelSetup().setThreatLevelRange(supSecurity.getThreatLevelSetup().getThreatLevelRange());
      return true;
    }
    catch (Exception e)
    {
      job.log().failed("Replication to " + station.getStationName() + " failed", e);
      return false;
    }
    finally
    {
      if (fox.isEngaged(KEY)) fox.disengage(KEY);
    }
  }

  public Object reinitDbCache(BNiagaraStation niagaraStation) { return null; }

  private static final String KEY = "replicationManager";
  private static final BOrd AC_ORD = BOrd.make("service:entsec:AccessControlService");

  private final BJob job;
}
