package com.tridium.nss.dashboard;

import com.tridium.json.JSONObject;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Methods to retrieve security information to populate an NSS dashboard for a station.
 */
@NiagaraType
public interface BIStationSecurityDashboard
  extends BInterface
{
  Type TYPE = Sys.loadType(BIStationSecurityDashboard.class);

  /**
   * When false, the station's data is not meant to be offered to a dashboard.
   */
  boolean isStationDashboardEnabled();

  /**
   * The returned data depends on the permissions in the given context.
   */
  JSONObject getStationDashboardData(Context cx);
}
