package com.tridium.nss.dashboard;

import com.tridium.json.JSONObject;

import javax.baja.sys.Context;

/**
 * IRemoteDashboardDataRetriever specifies the contract for retrieval of information from a remote station to populate
 * the local station security dashboard with this data.
 */
public interface IRemoteDashboardDataRetriever
{
  /**
   * Get the remote station dashboard data.
   *
   * @param cx the context to use for any permissioning, if any retrieval implementation employs a permissioning strategy.
   *
   * @return a JSONObject containing the resultant data from the retrieval mechanism on successful completion of the request.
   *
   * @throws DashboardException whenever any issue is encountered getting the requested remote dashboard data.
   */
  public JSONObject getRemoteDashboardData(final Context cx) throws DashboardException;
}
