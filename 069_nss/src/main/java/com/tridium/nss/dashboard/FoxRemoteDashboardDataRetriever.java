/*
 * Fox-protocol retriever that fills in the checks and the data fetch declared by
 * AbstractFoxRemoteDashboardDataRetriever. It rejects remote stations older than VERSION_4_8 and
 * those without the nss module or an enabled SecurityService. Each rejection throws
 * DashboardNotSupportedException with localized text. The dashboard data itself comes from the
 * channel's getStationDashboardInfo.
 */
package com.tridium.nss.dashboard;

import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.json.JSONObject;

import java.util.logging.Level;
import java.util.stream.Stream;

import javax.baja.entityIo.json.JsonEntityEncoder;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.tag.Entity;

/**
 * An implementation of IRemoteDashboardDataRetriever for the "fox" protocol. Informs user if connection requirements are not met for the fox protocol.
 */
final public class FoxRemoteDashboardDataRetriever extends AbstractFoxRemoteDashboardDataRetriever implements IRemoteDashboardDataRetriever, BFoxClientConnection.Interest
{
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * @param importDescriptor a BSecurityDashboardDataImport with the information needed to connect to the remote station.
   */
  public FoxRemoteDashboardDataRetriever(final BSecurityDashboardDataImport importDescriptor)
  {
    super(importDescriptor);
  }

////////////////////////////////////////////////////////////////
// Overrides
////////////////////////////////////////////////////////////////

  @Override
  protected void checkRemoteVersion() throws DashboardNotSupportedException
  {
    // Any version ordered before VERSION_4_8 is refused; VERSION_4_8 itself and later versions
    // pass.
    if (getRemoteVersion().compareTo(BFoxSecurityDashboardChannel.VERSION_4_8) < 0)
    {
      throw new DashboardNotSupportedException(LEX_MOD.get("foxDataRetriever.remoteVersionUnsupported", (javax.baja.sys.Context)null));
    }
  }

  @Override
  protected void checkRemoteStationForNssModule() throws DashboardNotSupportedException
  {
    // Reuses the inherited check unchanged.
    checkForNssModule();
  }

  @Override
  protected void checkRemoteStationForSecurityService() throws DashboardNotSupportedException
  {
    boolean hasEnabledSecurityService;

    try
    {
      // BQL over the remote Services folder that matches only SecurityService components whose
      // enabled property is true.
      BOrd query = BOrd.make("station:|slot:/Services|bql:select * from nss:SecurityService where enabled = true");
      BOrdList queries = BOrdList.make(query);

      Stream<Entity> remoteEntities = getDataChannel().resolveEntities(queries, -1, 1, JsonEntityEncoder.NO_TAGS_OR_RELATIONS, null, null);

      // One match is enough; a remote station with a disabled SecurityService yields no entities
      // and fails the check.
      hasEnabledSecurityService = remoteEntities.findFirst().isPresent();
    }
    catch (Exception e)
    {
      // If the SecurityService availability cannot be determined, log the error and assume it is available
      hasEnabledSecurityService = true;

      // A failed query counts as a pass, so a query error never blocks the import by itself; the
      // cause is logged only at FINE.
      LOGGER.log(Level.FINE, "Could not determine if remote station has an enabled SecurityService", e);
    }

    if (!hasEnabledSecurityService)
    {
      throw new DashboardNotSupportedException(LEX_MOD.get("foxDataRetriever.remoteStationHasNoSecurityService", (javax.baja.sys.Context)null));
    }
  }

  @Override
  protected JSONObject getRemoteStationDashboardInfo(final BFoxSecurityDashboardChannel foxChannel) throws Exception
  {
    // Delegates entirely to the channel; any exception propagates to the caller unchanged.
    return foxChannel.getStationDashboardInfo();
  }
}
