/*
 * Supplies the remote checks and the data fetch for a security dashboard import that reaches a
 * station through a route, on top of the Fox-based retriever. The route comes from the
 * BReachableStationInfo that is the parent of the import's device extension, and each remote call
 * here passes it. A station is rejected if it is older than VERSION_4_14, lacks the nss module, or
 * has a SecurityService query that finds no enabled service. Once the checks pass, the dashboard
 * info is requested through the given Fox channel.
 */
package com.tridium.nss.dashboard;

import com.tridium.json.JSONObject;
import com.tridium.nd.sysdef.BReachableStationInfo;
import com.tridium.nd.util.NiagaraDriverUtil;

import java.util.logging.Level;
import java.util.stream.Stream;

import javax.baja.entityIo.json.JsonEntityEncoder;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.tag.Entity;

public class ReachableStationFoxRemoteDashboardDataRetriever extends AbstractFoxRemoteDashboardDataRetriever
{
  public ReachableStationFoxRemoteDashboardDataRetriever(BSecurityDashboardDataImport importDescriptor)
  {
    super(importDescriptor);
  }

  @Override
  protected void checkRemoteVersion() throws DashboardNotSupportedException
  {
    // A negative compareTo means the remote version is older than VERSION_4_14, and such stations
    // cannot serve the dashboard over this route.
    if (getRemoteVersion().compareTo(BFoxSecurityDashboardChannel.VERSION_4_14) < 0)
    {
      throw new DashboardNotSupportedException(LEX_MOD.get("foxDataRetriever.remoteVersionUnsupported", (javax.baja.sys.Context)null));
    }
  }

  @Override
  protected void checkRemoteStationForNssModule() throws DashboardNotSupportedException
  {
    checkForNssModule(getReachableStationRoute());
  }

  @Override
  protected void checkRemoteStationForSecurityService() throws DashboardNotSupportedException
  {
    boolean hasEnabledSecurityService;
    try
    {
      BOrd query = BOrd.make("station:|slot:/Services|bql:select * from nss:SecurityService where enabled = true");
      BOrdList queries = BOrdList.make(query);
      Stream<Entity> remoteEntities = getDataChannel().resolveReachableStationEntities(
          queries,
          -1,
          1,
          JsonEntityEncoder.NO_TAGS_OR_RELATIONS,
          null,
          null,
          getReachableStationRoute());
      // Only whether one matching entity exists matters, so findFirst settles the check without
      // reading further results.
      hasEnabledSecurityService = remoteEntities.findFirst().isPresent();
    }
    catch (Exception e)
    {
      // The BQL query to the remote station failed. We default to bypassing the
      // check for an enabled SecurityService.
      hasEnabledSecurityService = true;
      // Because the fallback is true, a failed query never raises DashboardNotSupportedException
      // here; only an empty result does.
      LOGGER.log(Level.FINE, "Could not determine if remote station has an enabled SecurityService", e);
    }

    if (!hasEnabledSecurityService)
    {
      throw new DashboardNotSupportedException(LEX_MOD.get("foxDataRetriever.remoteStationHasNoSecurityService", (javax.baja.sys.Context)null));
    }
  }

  @Override
  protected JSONObject getRemoteStationDashboardInfo(BFoxSecurityDashboardChannel foxChannel) throws Exception
  {
    return foxChannel.getStationDashboardInfo(getReachableStationRoute());
  }

  private String[] getReachableStationRoute()
  {
    // Each call re-reads and re-parses the route from the reachable station info rather than
    // caching it.
    return NiagaraDriverUtil.parseRouteToStation(getReachableStationInfo().getRouteToStation(), false);
  }

  private BReachableStationInfo getReachableStationInfo()
  {
    // The cast requires the device extension to sit directly under a BReachableStationInfo; any
    // other parent throws ClassCastException.
    return (BReachableStationInfo) importDescriptor.getDeviceExt().getParent();
  }
}
