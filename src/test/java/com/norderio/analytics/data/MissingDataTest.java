/*
 * Builds a station with one tagged point and a quarter-hour history written record by record, then
 * checks how an analytic data definition's outlier filter and missing-data strategy change
 * yesterday's trend and its sum. The start method appends the records straight to the history
 * database, so every expected number follows from the loop below. The tests share the definition
 * in def, and gapsAndOutliersHandled changes it step by step: the high limit set first still
 * applies when interpolation is enabled, so the later sums assume the outlier is already gone.
 */
package com.norderio.analytics.data;

import static org.junit.Assert.*;

import com.norderio.analytics.AnalyticStation;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.algorithm.missingdata.BInterpolationAlgorithm;
import com.norderio.analytics.algorithm.missingdata.BMissingDataStrategy;
import com.norderio.analytics.trend.NiagaraTrend;
import com.norderio.analytics.trend.StatusFilterTrend;
import com.norderio.analytics.trend.ValueFilterTrend;

import java.util.ArrayList;
import java.util.List;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BNumericPoint;
import javax.baja.history.BCapacity;
import javax.baja.history.BCollectionInterval;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.BRolloverValue;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BMarker;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.tag.Id;
import javax.bajax.analytics.AnalyticContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A point "flow" whose quarter-hour history of yesterday ramps from 0 to 95, with no records from
 * 02:00 to 03:45, an outlier of 1000 at 05:00 and a faulty record at 06:00.
 */
public class MissingDataTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    st = AnalyticStation.start(s -> {
      BNumericPoint flow = new BNumericPoint();
      flow.tags().set(Id.newId("hs:flow"), BMarker.MARKER);
      flow.tags().set(Id.newId("a:a"), BMarker.MARKER);
      // The tag's value matches the id of the history created below, station/flow.
      flow.tags().set(Id.newId("n:history"), BString.make("/station/flow"));
      s.add("flow", flow);
    });
    // Kept in a static field so that a test can change its outlier and missing-data settings.
    def = new BAnalyticDataDefinition();
    def.setId("hs:flow");
    BAnalyticService.getInstance().getDefinitions().add("flow", def);
    try (HistoryDatabaseConnection db = ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase().getDbConnection(null))
    {
      BHistoryConfig c = new BHistoryConfig(BHistoryId.make("station", "flow"), BNumericTrendRecord.TYPE.getTypeSpec(), BCapacity.UNLIMITED);
      c.setInterval(BCollectionInterval.make(BRelTime.make(900000L)));
      db.createHistory(c);
      BIHistory h = db.getHistory(c.getId());
      // Start of yesterday; record i lands i quarter hours later, so i = 8 falls at 02:00.
      long day = AnalyticStation.today() - 86400000L;
      for (int i = 0; i < 96; i++)
      {
        // Skipping i = 8 to 15 leaves eight missing quarter hours, 02:00 to 03:45, so 88 records
        // are written.
        if (i >= 8 && i < 16) continue;
        BNumericTrendRecord r = new BNumericTrendRecord();
        r.setTimestamp(BAbsTime.make(day + i * 900000L));
        // Record 20 (05:00) holds 1000 instead of 20, and record 24 (06:00) keeps its value but
        // has a fault status.
        r.setValue(i == 20 ? 1000 : i);
        r.setStatus(i == 24 ? BStatus.fault : BStatus.ok);
        db.append(h, r);
      }
    }
  }

  @AfterClass
  public static void stop() { AnalyticStation.stop(st); }

  /** Outlier handling drops the faulty record and, given a high limit, the outlier; a strategy fills the gaps. */
  @Test
  public void gapsAndOutliersHandled()
  {
    List<Object> plain = values("interval=fifteenMinutes&rollup=avg");
    // The faulty record is dropped, leaving 87 of the 88 records.
    assertEquals(87, plain.size());
    // The gap shifts positions by eight, so index 12 is record 20.
    assertEquals("1000.0", plain.get(12).toString());
    // 4560 for 0 to 95, less 92 for the gap, less 24 for the faulty record, plus 980 for the
    // outlier gives 5424.
    assertEquals(5424, sum(), 1e-9);

    BRolloverValue high = def.getOutlier().getRawDataFilter().getHighLimit();
    // The limit is applied only once it is no longer unspecified; with 100 the 1000 is dropped,
    // giving 5424 - 1000 = 4424.
    high.set(BRolloverValue.unspecified, BBoolean.FALSE);
    high.set(BRolloverValue.value, BDouble.make(100));
    assertEquals(4424, sum(), 1e-9);

    BMissingDataStrategy mds = def.getMissingDataStrategy();
    mds.setEnabled(true);
    mds.setInterpolationAlgorithm(BInterpolationAlgorithm.linearInterpolation);
    // Interpolation fills all 96 quarter hours; every filled value equals its index on the ramp,
    // so the sum is back to 4560.
    List<Object> linear = values("interval=fifteenMinutes&rollup=avg");
    assertEquals(96, linear.size());
    assertEquals("[8.0, 9.0, 20.0, 24.0]", "[" + linear.get(8) + ", " + linear.get(9) + ", " + linear.get(20) + ", " + linear.get(24) + "]");
    assertEquals(4560, sum(), 1e-9);

    // the nearest neighbours of a missing interval are the values before it
    mds.setInterpolationAlgorithm(BInterpolationAlgorithm.kNearestNeighbour);
    List<Object> knn = values("interval=fifteenMinutes&rollup=avg");
    assertEquals(96, knn.size());
    // Each filled slot repeats the value just before it: 7 across the gap, 19 for the outlier and
    // 23 for the faulty record.
    assertEquals("[7.0, 7.0, 19.0, 23.0]", "[" + knn.get(8) + ", " + knn.get(15) + ", " + knn.get(20) + ", " + knn.get(24) + "]");
  }

  /** A value filter over the status filter of the history's trend gives the history's interval. */
  @Test
  public void valueFilterGivesTheInterval()
  {
    NiagaraTrend nt = new NiagaraTrend(BHistoryId.make("station", "flow"), new AnalyticContext());
    // The trend reads the history directly, and its interval must pass through both filters
    // unchanged.
    assertEquals(BRelTime.make(900000L), new ValueFilterTrend(new StatusFilterTrend(nt)).getInterval());
  }

  static double sum()
  {
    BStatusValue v = (BStatusValue)AnalyticStation.resolve("station:|slot:/flow|analyticRollup:data=hs:flow&timeRange=yesterday&rollup=sum");
    return ((BINumeric)v.getValueValue()).getNumeric();
  }

  static List<Object> values(String q)
  {
    BITable<?> t = (BITable<?>)AnalyticStation.resolve("station:|slot:/flow|analyticTrend:data=hs:flow&timeRange=yesterday&" + q);
    List<Object> ret = new ArrayList<>();
    TableCursor<?> c = t.cursor();
    while (c.next()) ret.add(c.cell(t.getColumns().get("value")));
    return ret;
  }

  static BStation st;
  static BAnalyticDataDefinition def;
}
