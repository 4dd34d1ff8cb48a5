// Stand-in for the driver module's history helpers (driver module absent): the local history database's histories, device by device.
package com.tridium.driver.util;

import com.tridium.history.db.BLocalHistoryDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryDevice;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.sys.BComponent;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;

public final class DriverUtil
{
  private DriverUtil() {}

  /** The history devices of the station's history database, each with its histories. */
  public static Object[] getHistoryDiscovery(BComponent comp)
  {
    BLocalHistoryDatabase db = (BLocalHistoryDatabase)((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase();
    Map<String, List<BIHistory>> byDevice = new LinkedHashMap<>();
    try (HistoryDatabaseConnection conn = db.getDbConnection(null))
    {
      Cursor<BHistoryConfig> c = db.cursor();
      while (c.next())
      {
        BIHistory h = conn.getHistory(c.get().getId());
        if (h != null) byDevice.computeIfAbsent(h.getId().getDeviceName(), k -> new ArrayList<>()).add(h);
      }
    }
    List<Object> devices = new ArrayList<>();
    byDevice.forEach((name, list) -> devices.add(new BHistoryDevice(name, list.toArray(new BIHistory[0]))));
    return devices.toArray();
  }

  /** The histories under a history device; none under anything else. */
  public static Object[] getHistoryChildren(Object nav)
  {
    return nav instanceof BHistoryDevice ? ((BHistoryDevice)nav).getNavChildren() : new Object[0];
  }
}
