// Stand-in for the cloud model sync service (module absent): the settings that the station model is synced to the cloud with.
package com.tridium.fcModelSync.service;

import com.tridium.fcModelSync.enums.BUnitSystem;
import com.tridium.fcModelSync.extractor.BContextDiscoveryModelExtractor;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BModelSyncService
  extends BAbstractService
{
  public static final Property unit = newProperty(0, BUnitSystem.DEFAULT, null);
  public static final Property siteName = newProperty(0, "", null);
  public static final Property contextDiscoveryRequired = newProperty(0, false, null);
  public static final Property modelExtractor = newProperty(0, new BContextDiscoveryModelExtractor(), null);

  public void setUnit(BUnitSystem v) { set(unit, v, null); }
  public void setSiteName(String v) { setString(siteName, v, null); }
  public void setContextDiscoveryRequired(boolean v) { setBoolean(contextDiscoveryRequired, v, null); }
  public BContextDiscoveryModelExtractor getModelExtractor() { return (BContextDiscoveryModelExtractor)get(modelExtractor); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModelSyncService.class);
}
