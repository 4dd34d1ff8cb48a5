package com.norderio.analytics;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import com.norderio.analytics.data.BAnalyticDataDefinition;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmService;
import javax.baja.control.BNumericPoint;
import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.license.LicenseManager;
import javax.baja.naming.BOrd;
import javax.baja.security.BPermissionsMap;
import javax.baja.space.BComponentSpace;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BMarker;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Sys;
import javax.baja.tag.Id;
import javax.baja.tagdictionary.BTagDictionaryService;
import javax.baja.user.BUser;
import javax.baja.units.BUnit;
import javax.baja.user.BUserService;
import javax.bajax.analytics.data.BCombination;

/**
 * A licensed station for the analytics tests: user, history, alarm, tag dictionary and analytic
 * services, a data definition of hs:power (kilowatt, rolled up by average, aggregated by sum) and
 * a point "power" (tags hs:power and a:a) whose history holds one value a quarter hour through the
 * day before yesterday, yesterday and today up to now: the hour of the day.
 */
public class AnalyticStation
{
  public static BStation start()
    throws Exception
  {
    return start(st -> {});
  }

  /** Starts the station after the setup has added its own components. */
  public static BStation start(java.util.function.Consumer<BStation> setup)
    throws Exception
  {
    // the caches of data sources and hierarchy nodes are static: they must not outlive a station
    com.norderio.analytics.data.NodeInfo.clear();
    com.norderio.analytics.hier.BHierOrdScheme.clearCache();
    // Each station gets a new temporary home, so histories and users from an earlier test are not
    // seen.
    File home = Files.createTempDirectory("analytics").toFile();
    System.setProperty("station.home", home.getPath());
    System.setProperty("baja.userHome", home.getPath());
    // The grant has no subscriptionExp, unlike the one in licenceChecked.
    LicenseManager.INSTANCE.grantForTest("tridium", "analytics", Collections.emptyMap());
    BStation st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    BUserService users = new BUserService();
    BUser admin = new BUser();
    admin.setPermissions(BPermissionsMap.SUPER_USER);
    users.add("admin", admin);
    st.getServices().add("UserService", users);
    st.getServices().add("HistoryService", new BHistoryService());
    BAlarmService alarms = new BAlarmService();
    alarms.add("analytics", new BAlarmClass());
    st.getServices().add("AlarmService", alarms);
    st.getServices().add("TagDictionaryService", new BTagDictionaryService());
    BAnalyticService svc = new BAnalyticService();
    // A delay of 600 keeps the cache refresh out of the tests; restartedServiceRefreshesItsCache
    // sets it to 0.
    svc.setCachingStartupDelay(600);
    BAnalyticDataDefinition def = new BAnalyticDataDefinition();
    def.setId("hs:power");
    def.setRollup(BCombination.avg);
    def.setAggregation(BCombination.sum);
    def.setFacets(BFacets.make("units", BUnit.getUnit("kilowatt")));
    svc.getDefinitions().add("power", def);
    st.getServices().add("AnalyticService", svc);
    BNumericPoint power = new BNumericPoint();
    power.tags().set(Id.newId("hs:power"), BMarker.MARKER);
    power.tags().set(Id.newId("a:a"), BMarker.MARKER);
    // Points the point at the history /station/power, which fill creates.
    power.tags().set(Id.newId("n:history"), BString.make("/station/power"));
    st.add("power", power);
    // Setup components are added before start so that they start with the station.
    setup.accept(st);
    st.start();
    // Filled after start, through the started history service's database.
    fill(BHistoryId.make("station", "power"));
    return st;
  }

  public static void stop(BStation st)
  {
    st.stop();
    Sys.setStation(null);
    LicenseManager.INSTANCE.revokeAllForTest();
  }

  /** Midnight of today, in the default time zone. */
  public static long today()
  {
    java.util.Calendar c = java.util.Calendar.getInstance();
    c.setTimeInMillis(System.currentTimeMillis());
    c.set(java.util.Calendar.HOUR_OF_DAY, 0);
    c.set(java.util.Calendar.MINUTE, 0);
    c.set(java.util.Calendar.SECOND, 0);
    c.set(java.util.Calendar.MILLISECOND, 0);
    return c.getTimeInMillis();
  }

  static void fill(BHistoryId id)
  {
    HistoryDatabaseConnection db = ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase().getDbConnection(null);
    try
    {
      db.createHistory(new BHistoryConfig(id, BNumericTrendRecord.TYPE.getTypeSpec(), BCapacity.UNLIMITED));
      BIHistory h = db.getHistory(id);
      long now = System.currentTimeMillis();
      // From midnight two days back up to now, every 900,000 ms (15 minutes); at 10:30 today that
      // is 2 × 96 + 42 = 234 records.
      for (long t = today() - 2 * 86400000L; t < now; t += 900000L)
      {
        BNumericTrendRecord r = new BNumericTrendRecord();
        r.setTimestamp(BAbsTime.make(t));
        // Adding three days keeps the dividend positive before the modulo, and the division
        // truncates to the whole hour: yesterday 13:45 gives (−36,900,000 + 259,200,000) %
        // 86,400,000 = 49,500,000, and 49,500,000 / 3,600,000 = 13.
        r.setValue((t - today() + 3 * 86400000L) % 86400000L / 3600000L);
        r.setStatus(BStatus.ok);
        db.append(h, r);
      }
    }
    finally
    {
      // Closed even when creating the history or appending a record throws.
      db.close();
    }
  }

  /** Resolves the ord as the admin user. */
  public static BObject resolve(String ord)
  {
    BUser admin = BUserService.getService().getAdmin();
    // Resolving as the admin, a super user, keeps permission checks from hiding results.
    return BOrd.make(ord).resolve(Sys.getStation(), new BasicContext(admin)).get();
  }
}
