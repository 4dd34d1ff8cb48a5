/*
 * Declares what a system-level NSS dashboard source offers: a flag for whether it is enabled,
 * combined dashboard data as JSON, and data for one station by name that can be read or refreshed.
 */
package com.tridium.nss.dashboard;

import com.tridium.json.JSONObject;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Methods to retrieve security information to populate an NSS dashboard at the system level.
 */
@NiagaraType
public interface BISystemSecurityDashboard
  extends BInterface
{
  Type TYPE = Sys.loadType(BISystemSecurityDashboard.class);

  boolean isSystemDashboardEnabled();

  JSONObject getSystemDashboardData(Context cx);

  /**
   * Besides the station name and context, takes a bogValue whose meaning is left to each
   * implementation.
   */
  JSONObject getSystemDashboardDataForStation(String stationName,
                                              String bogValue,
                                              Context cx);

  JSONObject refreshSystemDashboardDataForStation(String stationName,
                                                  Context cx);
}
