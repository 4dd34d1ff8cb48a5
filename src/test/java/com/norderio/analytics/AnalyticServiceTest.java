package com.norderio.analytics;

import static org.junit.Assert.*;

import com.norderio.analytics.naming.AnalyticTrendCursor;
import com.norderio.analytics.naming.BAbstractTrendResolver;
import com.norderio.analytics.util.BBooleanHistorySimulator;
import com.norderio.analytics.util.BNumericHistorySimulator;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BNumericPoint;
import javax.baja.hierarchy.BHierarchyService;
import javax.baja.hierarchy.BLevelElem;
import javax.baja.history.BHistoryEvent;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.HistoryEventListener;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.history.ext.BBasicActivePeriod;
import javax.baja.license.LicenseManager;
import javax.baja.naming.BOrd;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.schedule.BNumericSchedule;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BMarker;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;
import javax.baja.user.BUserService;
import javax.baja.util.BDaysOfWeekBits;
import javax.baja.util.BFolder;

import org.junit.Test;

public class AnalyticServiceTest
{
  /** Values, trends and rollups of a point's history through each analytic ord scheme. */
  @Test
  public void schemesComputeOverPointsAndHistories()
    throws Exception
  {
    BStation st = AnalyticStation.start(s -> {
      BNumericSchedule kw = new BNumericSchedule();
      ((BStatusNumeric)kw.getDefaultOutput()).setValue(5);
      BNumericHistorySimulator sim = new BNumericHistorySimulator();
      sim.setEnabled(true);
      sim.setMonths(1);
      sim.setRandomChance(0);
      tag(sim, "hs:power");
      kw.add("sim", sim);
      BFolder site = new BFolder();
      site.add("kw", kw);
      s.add("site", site);
      BHierarchyService hs = new BHierarchyService();
      BLevelElem floor = new BLevelElem();
      floor.setTargetOrd(BOrd.make("station:|slot:/power"));
      hs.add("floor", floor);
      s.getServices().add("HierarchyService", hs);
    });
    try
    {
      waitForHistory(BHistoryId.make("station", "kw"));
      String p = "station:|slot:/power|";
      // the point's history holds the hour of the day, four times an hour
      assertEquals(11.5, num(p + "analyticRollup:data=hs:power&timeRange=yesterday&rollup=avg"), 1e-9);
      assertEquals(23, num(p + "webAnalyticsRollup:data=hs:power&timeRange=yesterday&rollup=max"), 1e-9);
      assertEquals(0, num(p + "analyticValue:data=hs:power"), 1e-9);
      String trend = p + "analyticTrend:data=hs:power&timeRange=yesterday&interval=sixHours&rollup=min";
      assertEquals("[0.0, 6.0, 12.0, 18.0]", column(trend, "value"));
      BITable<?> table = (BITable<?>)AnalyticStation.resolve(trend);
      assertEquals("each cursor reads the trend afresh", column(table, "value"), column(table, "value"));
      // baseline rows come before the rows of the time range
      assertEquals("[11.5, 11.5]", column(p + "analyticBaselineTrend:data=hs:power&timeRange=yesterday&baselineTimeRange=yesterday&interval=day&rollup=avg", "value"));
      // a mean of 11.5 lies 6.5 below the base temperature
      assertEquals("[6.5]", column(p + "analyticDegreeDayTrend:data=hs:power&timeRange=yesterday&baseTemp=18", "value"));
      // the simulator keeps 5 a quarter hour in its history
      String multi = "station:|slot:/|analyticMultiTrend:multiOrd=[node=slot:/power&data=hs:power;node=slot:/site&data=hs:power]&timeRange=yesterday&interval=day&rollup=sum";
      assertEquals("[1104.0]", column(multi, "value1"));
      assertEquals("[480.0]", column(multi, "value2"));
      assertEquals("[1584.0]", column(multi.replace("analyticMultiTrend", "analyticMultiRollup") + "&aggMode=true&agg=sum", "value"));
      // without aggMode each series has its own column
      assertEquals("[480.0]", column(multi.replace("analyticMultiTrend", "analyticMultiRollup"), "value2"));
      assertEquals(11.5, num("hier:/power|analyticRollup:data=hs:power&timeRange=yesterday&rollup=avg"), 1e-9);
      assertEquals("slot:/power", AnalyticStation.resolve(p + "toString:").toString());
      assertEquals("[]", column("station:|slot:/|alerts:", "alert"));
      assertEquals("[]", column("station:|slot:/|alertNodes:", "node"));
    }
    finally
    {
      AnalyticStation.stop(st);
    }
  }

  /** Without the licence feature the service does not start; an expired subscription stops it. */
  @Test
  public void licenceChecked()
    throws Exception
  {
    BStation st = AnalyticStation.start();
    LicenseManager.INSTANCE.grantForTest("tridium", "analytics", Collections.singletonMap("subscriptionExp", "2001-01-01"));
    // the check thread may be validating at the same moment, when a refresh's own check is skipped
    for (int i = 0; i < 50 && BAnalyticService.getInstance().isSteady(); i++) BAnalyticService.getInstance().doRefreshCache();
    assertFalse(BAnalyticService.getInstance().isSteady());
    assertTrue(BAnalyticService.getInstance().getStatus().isFault());
    AnalyticStation.stop(st);

    LicenseManager.INSTANCE.revokeAllForTest();
    st = new BStation();
    new javax.baja.space.BComponentSpace("station", st);
    Sys.setStation(st);
    st.getServices().add("AnalyticService", new BAnalyticService());
    st.start();
    assertNull(BAnalyticService.getInstance());
    AnalyticStation.stop(st);
  }

  /** Stopped and started again, the service still schedules its cache refresh. */
  @Test
  public void restartedServiceRefreshesItsCache()
    throws Exception
  {
    BStation st = AnalyticStation.start();
    try
    {
      BAnalyticService svc = BAnalyticService.getInstance();
      svc.setCachingStartupDelay(0);
      svc.stop();
      svc.start();
      for (long end = System.currentTimeMillis() + 60000; !svc.getCacheBuilt() && System.currentTimeMillis() < end; ) Thread.sleep(100);
      assertTrue(svc.getCacheBuilt());
    }
    finally
    {
      AnalyticStation.stop(st);
    }
  }

  /** Numeric and boolean simulators still rebuild their histories when a setting changes after another of their kind is removed. */
  @Test
  public void simulatorsRunOnWhenAnotherIsRemoved()
    throws Exception
  {
    BStation st = AnalyticStation.start(s -> {
      BFolder site = new BFolder();
      for (String n : new String[] { "kw", "old" })
      {
        BNumericSchedule sch = new BNumericSchedule();
        BNumericHistorySimulator sim = new BNumericHistorySimulator();
        sim.setEnabled(true);
        sim.setMonths(1);
        sch.add("sim", sim);
        site.add(n, sch);
        BBooleanSchedule onSch = new BBooleanSchedule();
        BBooleanHistorySimulator onSim = new BBooleanHistorySimulator();
        onSim.setEnabled(true);
        onSim.setMonths(1);
        onSch.add("sim", onSim);
        site.add(n + "On", onSch);
      }
      s.add("site", site);
    });
    try
    {
      waitForHistory(BHistoryId.make("station", "kw"));
      waitForHistory(BHistoryId.make("station", "kwOn"));
      ((BFolder)st.get("site")).remove("old");
      ((BFolder)st.get("site")).remove("oldOn");
      BNumericHistorySimulator sim = (BNumericHistorySimulator)BOrd.make("station:|slot:/site/kw/sim").get();
      // a changed simulation setting rebuilds the history by itself
      sim.setHistoryName("kw2");
      BBooleanHistorySimulator onSim = (BBooleanHistorySimulator)BOrd.make("station:|slot:/site/kwOn/sim").get();
      onSim.setHistoryName("kwOn2");
      waitForHistory(BHistoryId.make("station", "kw2"));
      waitForHistory(BHistoryId.make("station", "kwOn2"));
    }
    finally
    {
      AnalyticStation.stop(st);
    }
  }

  /**
   * A rebuild asked for while a simulator's earlier fill still runs, on the worker of the pool that
   * its restart replaced, rebuilds the history once that fill ends, for numeric and boolean
   * simulators.
   */
  @Test
  public void simulatorRebuildWaitsForRunningFill()
    throws Exception
  {
    BStation st = AnalyticStation.start(s -> {
      BFolder site = new BFolder();
      BNumericSchedule sch = new BNumericSchedule();
      BNumericHistorySimulator sim = new BNumericHistorySimulator();
      sim.setMonths(1);
      sch.add("sim", sim);
      site.add("kw", sch);
      BBooleanSchedule onSch = new BBooleanSchedule();
      BBooleanHistorySimulator onSim = new BBooleanHistorySimulator();
      onSim.setMonths(1);
      onSch.add("sim", onSim);
      site.add("kwOn", onSch);
      s.add("site", site);
    });
    try
    {
      BNumericHistorySimulator sim = (BNumericHistorySimulator)BOrd.make("station:|slot:/site/kw/sim").get();
      rebuildDuringFill(sim, BHistoryId.make("station", "kw"), () -> sim.setEnabled(true), () -> { sim.setMonths(2); sim.rebuildHistory(); });
      BBooleanHistorySimulator onSim = (BBooleanHistorySimulator)BOrd.make("station:|slot:/site/kwOn/sim").get();
      rebuildDuringFill(onSim, BHistoryId.make("station", "kwOn"), () -> onSim.setEnabled(true), () -> { onSim.setMonths(2); onSim.rebuildHistory(); });
    }
    finally
    {
      AnalyticStation.stop(st);
    }
  }

  /**
   * With the trend period inactive where the window starts, a later update appends only what is
   * new instead of filling the whole window again, and a totalized sum starts afresh when old
   * records were cleared and the window is filled again, for numeric and boolean simulators.
   */
  @Test
  public void simulatorsUpdateWhenPeriodInactiveAtWindowStart()
    throws Exception
  {
    // the weekday where the month's window starts (either, near midnight) is out of the period
    BDaysOfWeekBits days = BDaysOfWeekBits.make(0x7F
      & ~(1 << BAbsTime.now().prevMonth().getWeekday().getOrdinal())
      & ~(1 << BAbsTime.now().add(BRelTime.makeMinutes(10)).prevMonth().getWeekday().getOrdinal()));
    BStation st = AnalyticStation.start(s -> {
      BFolder site = new BFolder();
      BNumericSchedule sch = new BNumericSchedule();
      ((BStatusNumeric)sch.getDefaultOutput()).setValue(5);
      CountingNumericSimulator sim = new CountingNumericSimulator();
      sim.setEnabled(true);
      sim.setMonths(1);
      sim.setRandomChance(0);
      sim.setTotalized(true);
      ((BBasicActivePeriod)sim.getTrendPeriod()).setDaysOfWeek(days);
      sch.add("sim", sim);
      site.add("kw", sch);
      BBooleanSchedule onSch = new BBooleanSchedule();
      CountingBooleanSimulator onSim = new CountingBooleanSimulator();
      onSim.setEnabled(true);
      onSim.setMonths(1);
      ((BBasicActivePeriod)onSim.getTrendPeriod()).setDaysOfWeek(days);
      onSch.add("sim", onSim);
      site.add("kwOn", onSch);
      s.add("site", site);
    });
    BHistoryDatabase hdb = ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase();
    AtomicInteger appended = new AtomicInteger();
    HistoryEventListener count = e -> { if (e.getId() == BHistoryEvent.APPENDED) appended.incrementAndGet(); };
    try
    {
      CountingNumericSimulator sim = (CountingNumericSimulator)BOrd.make("station:|slot:/site/kw/sim").get();
      CountingBooleanSimulator onSim = (CountingBooleanSimulator)BOrd.make("station:|slot:/site/kwOn/sim").get();
      BHistoryId kw = BHistoryId.make("station", "kw");
      // queued behind the fills that the start asked for
      update(sim, sim.updates);
      update(onSim, onSim.updates);
      assertEquals(5, firstValue(kw), 0);
      hdb.addHistoryEventListener(count);
      update(sim, sim.updates);
      update(onSim, onSim.updates);
      // at most the interval that has begun since, by each or by its periodic update
      assertTrue("appended " + appended, appended.get() <= 2);
      assertEquals(5, firstValue(kw), 0);
      // with the first days' records cleared, the window is filled again from a sum of zero
      try (HistoryDatabaseConnection db = hdb.getDbConnection(null))
      {
        BIHistory h = db.getHistory(kw);
        db.clearOldRecords(new BOrd[] { h.getNavOrd() }, db.getFirstTimestamp(h).add(BRelTime.makeDays(3)));
      }
      update(sim, sim.updates);
      assertEquals(5, firstValue(kw), 0);
    }
    finally
    {
      hdb.removeHistoryEventListener(count);
      AnalyticStation.stop(st);
    }
  }

  /** Counting a trend table's rows leaves them to be read. */
  @Test
  public void trendTableReadAfterSize()
    throws Exception
  {
    BStation st = AnalyticStation.start();
    try
    {
      BITable<?> table = (BITable<?>)AnalyticStation.resolve("station:|slot:/power|analyticTrend:data=hs:power&timeRange=yesterday&interval=sixHours&rollup=min");
      assertEquals(4, ((BAbstractTrendResolver)table).size());
      assertEquals("[0.0, 6.0, 12.0, 18.0]", column(table, "value"));
    }
    finally
    {
      AnalyticStation.stop(st);
    }
  }

  /** A multi trend cursor outside aggregate mode keeps its first and last records. */
  @Test
  public void multiTrendCursorKeepsFirstAndLastRecords()
    throws Exception
  {
    BStation st = AnalyticStation.start();
    try
    {
      BITable<?> table = (BITable<?>)AnalyticStation.resolve("station:|slot:/|analyticMultiTrend:multiOrd=[node=slot:/power&data=hs:power]&timeRange=yesterday&interval=sixHours&rollup=min");
      AnalyticTrendCursor c = (AnalyticTrendCursor)table.cursor();
      while (c.next()) { }
      assertNotNull(c.getFirstRecord());
      assertNotNull(c.getLastRecord());
      assertEquals("0.0 18.0", c.getFirstRecord().get("value1") + " " + c.getLastRecord().get("value1"));
    }
    finally
    {
      AnalyticStation.stop(st);
    }
  }

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

  static void tag(BNumericPoint pt, String data)
  {
    pt.tags().set(Id.newId(data), BMarker.MARKER);
    pt.tags().set(Id.newId("a:a"), BMarker.MARKER);
  }

  static double num(String ord)
  {
    return ((javax.baja.sys.BINumeric)((BStatusValue)AnalyticStation.resolve(ord)).getValueValue()).getNumeric();
  }

  static String column(String ord, String col)
  {
    return column((BITable<?>)AnalyticStation.resolve(ord), col);
  }

  static String column(BITable<?> t, String col)
  {
    java.util.List<Object> ret = new java.util.ArrayList<>();
    TableCursor<?> c = t.cursor();
    while (c.next()) ret.add(c.cell(t.getColumns().get(col)));
    return ret.toString();
  }

  /**
   * Enables the simulator and holds its fill at its first record; restarts the simulator, the only
   * running one of its kind, so that its fill runs on in the stopped pool's worker while the new
   * pool takes the rebuild (of two months); lets the fill go once the rebuild has deleted the
   * history or waits for the fill; then expects the rebuilt history of two months.
   */
  static void rebuildDuringFill(BComponent sim, BHistoryId id, Runnable enable, Runnable rebuild)
    throws Exception
  {
    BHistoryDatabase hdb = ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase();
    CountDownLatch held = new CountDownLatch(1);
    CountDownLatch release = new CountDownLatch(1);
    HistoryEventListener hold = e -> {
      if (e.getId() == BHistoryEvent.APPENDED && id.toString().equals(String.valueOf(e.getHistoryId())) && held.getCount() > 0)
      {
        held.countDown();
        try { release.await(60, TimeUnit.SECONDS); } catch (InterruptedException x) { }
      }
    };
    hdb.addHistoryEventListener(hold);
    try
    {
      enable.run();
      assertTrue("fill started", held.await(60, TimeUnit.SECONDS));
      sim.stop();
      sim.start();
      rebuild.run();
      for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && exists(id) && !waitingIn("doRebuildHistory"); ) Thread.sleep(10);
    }
    finally
    {
      release.countDown();
      hdb.removeHistoryEventListener(hold);
    }
    long before = BAbsTime.now().prevMonth().getMillis() - 86400000L;
    for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(100))
    {
      try (HistoryDatabaseConnection db = hdb.getDbConnection(null))
      {
        BIHistory h = db.exists(id) ? db.getHistory(id) : null;
        if (h != null && db.getFirstTimestamp(h).getMillis() < before && db.getLastTimestamp(h).getMillis() > System.currentTimeMillis() - 1800000L) return;
      }
    }
    fail("No rebuilt history " + id + " " + sim.get("message"));
  }

  /** Invokes the simulator's update action, which runs in its pool, and waits until it has run. */
  static void update(BComponent sim, Semaphore updates)
    throws Exception
  {
    sim.invoke((Action)sim.getSlot("update"), null, new BasicContext(BUserService.getService().getAdmin()));
    assertTrue(updates.tryAcquire(60, TimeUnit.SECONDS));
  }

  /** The value of the history's first record. */
  static double firstValue(BHistoryId id)
  {
    try (HistoryDatabaseConnection db = ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase().getDbConnection(null);
         TableCursor<?> c = (TableCursor<?>)db.timeQuery(db.getHistory(id), null, null).cursor())
    {
      assertTrue(c.next());
      return ((BNumericTrendRecord)c.get()).getValue();
    }
  }

  static boolean exists(BHistoryId id)
  {
    try (HistoryDatabaseConnection db = ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase().getDbConnection(null))
    {
      return db.exists(id);
    }
  }

  /** Whether a thread waits, untimed, inside the method. */
  static boolean waitingIn(String method)
  {
    for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
      if (e.getKey().getState() == Thread.State.WAITING)
        for (StackTraceElement f : e.getValue()) if (f.getMethodName().equals(method)) return true;
    return false;
  }

  /** A numeric simulator that counts its finished updates. */
  public static class CountingNumericSimulator
    extends BNumericHistorySimulator
  {
    /** Counts the updates that the test asks for, which come with a context. */
    public void doUpdate(Context cx) { super.doUpdate(cx); if (cx != null) updates.release(); }
    final Semaphore updates = new Semaphore(0);
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(CountingNumericSimulator.class);
  }

  /** A boolean simulator that counts its finished updates. */
  public static class CountingBooleanSimulator
    extends BBooleanHistorySimulator
  {
    /** Counts the updates that the test asks for, which come with a context. */
    public void doUpdate(Context cx) { super.doUpdate(cx); if (cx != null) updates.release(); }
    final Semaphore updates = new Semaphore(0);
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(CountingBooleanSimulator.class);
  }

  static void waitForHistory(BHistoryId id)
    throws Exception
  {
    BHistoryService hs = (BHistoryService)Sys.getService(BHistoryService.TYPE);
    for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; )
    {
      try (HistoryDatabaseConnection db = hs.getDatabase().getDbConnection(null))
      {
        if (db.exists(id) && db.getLastTimestamp(db.getHistory(id)).getMillis() > System.currentTimeMillis() - 1800000L) return;
      }
      Thread.sleep(100);
    }
    fail("No history " + id + " " + ((BComplex)BOrd.make("station:|slot:/site/kw/sim").get()).get("message"));
  }
}
