package com.norderio.analytics.algorithm;

import static org.junit.Assert.*;

import com.norderio.analytics.AnalyticStation;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.util.BOptionalStruct;

import java.util.ArrayList;
import java.util.List;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.BTime;
import javax.baja.util.BTimeRange;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.time.BAnalyticTimeRange;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Algorithms of blocks evaluated on the point "power", whose history holds the hour of the day. */
public class AlgorithmTest
{
  @BeforeClass
  public static void start() throws Exception { st = AnalyticStation.start(); }

  @AfterClass
  public static void stop() { AnalyticStation.stop(st); }

  @Test
  public void blocksEvaluatedInAlgorithms()
  {
    // math and constants: twice the power, whose definition rolls it up by average
    BBiMathBlock mul = new BBiMathBlock();
    mul.setOperator(BBiMathOperator.multiply);
    wire(alg("double", "src", src(), "two", num(2), "mul", mul), "mul.in1=src", "mul.in2=two");
    assertEquals("23.0 {ok}", value("double", "analyticRollup:$&timeRange=yesterday&rollup=avg"));
    assertEquals("[5.0, 17.0, 29.0, 41.0]", trend("double", "yesterday", "sixHours"));
    // logic and switches: above 20, and how long it was so
    BBiSwitchBlock gt = new BBiSwitchBlock();
    gt.setOperator(BBooleanOperator.greaterThan);
    BRuntimeBlock rt = new BRuntimeBlock();
    rt.setTimeRange(BAnalyticTimeRange.yesterday);
    wire(alg("hotTime", "src", src(), "limit", num(20), "gt", gt, "rt", rt), "gt.in1=src", "gt.in2=limit", "rt.trendIn=gt");
    assertEquals("180.0 {ok}", value("hotTime", "analyticValue:$&interval=fifteenMinutes"));
    // filters: the hours from 10 to 12
    wire(alg("mid", "src", src(), "lo", num(10), "hi", num(12), "rf", new BRangeFilterBlock()), "rf.trendIn=src", "rf.lowLimitIn=lo", "rf.highLimitIn=hi");
    assertEquals("[10.0, 11.0, 12.0]", trend("mid", "yesterday", "hour"));
    // rollup and sliding window: yesterday's peak, the samples of the last hour
    BRollupBlock roll = new BRollupBlock();
    roll.setRollup(BCombination.max);
    roll.setTimeRange(BAnalyticTimeRange.yesterday);
    wire(alg("peak", "src", src(), "roll", roll), "roll.trendIn=src");
    assertEquals("23.0 {ok}", value("peak", "analyticValue:$"));
    BSlidingWindowBlock sw = new BSlidingWindowBlock();
    sw.setRollup(BCombination.count);
    wire(alg("recent", "src", src(), "sw", sw), "sw.trendIn=src");
    assertEquals("4.0 {ok}", value("recent", "analyticValue:$"));
    // psychrometrics: enthalpy of air at 25 degrees and 50 % humidity, in english units
    wire(alg("enthalpy", "t", num(25), "h", num(50), "ps", new BPsychrometricBlock()), "ps.temperatureIn=t", "ps.humidityIn=h");
    assertEquals(7.456, Double.parseDouble(value("enthalpy", "analyticValue:$").split(" ")[0]), 0.001);
    // value maps and string ops
    wire(alg("mapped", "src", src(), "vm", new BValueMapBlock()), "vm.in=src");
    assertEquals("0.0 {ok}", value("mapped", "analyticValue:$"));
    BStringConstantBlock pre = new BStringConstantBlock();
    pre.setValue(new BStatusString("kW="));
    wire(alg("label", "pre", pre, "src", src(), "vts", new BValueToStringBlock(), "cat", new BStringConcatBlock()), "vts.in=src", "cat.prefixIn=pre", "cat.suffixIn=vts");
    assertTrue(value("label", "analyticValue:$").matches("kW=.* 0\\.0 \\{ok\\}.*"));
    // consumption and demand: the live value as a rate per hour and back
    wire(alg("rate", "src", src(), "c2d", new BConsumptionToDemandBlock()), "c2d.trendIn=src");
    assertEquals("0.0 {ok}", value("rate", "analyticValue:$"));
    // time offsets: the day before the one asked for, and yesterday's values stamped a day earlier
    BTimeRangeOffsetBlock back = new BTimeRangeOffsetBlock();
    back.setTimeUnit(BTimeUnit.days);
    wire(alg("dayBefore", "src", src(), "back", back), "back.in=src");
    assertEquals("[11.5]", trend("dayBefore", "today", "day"));
    BTimestampOffsetBlock earlier = new BTimestampOffsetBlock();
    earlier.setQuantity(-1);
    earlier.setTimeUnit(BTimeUnit.days);
    wire(alg("earlier", "src", src(), "earlier", earlier), "earlier.in=src");
    assertEquals("11.5", table("earlier", "yesterday", "day", "value").get(0).toString());
    BAbsTime stamp = (BAbsTime)table("earlier", "yesterday", "day", "timestamp").get(0);
    assertEquals(AnalyticStation.today() - 2 * 86400000L, stamp.getMillis());
  }

  /** A time range from 22:00 to 02:00 runs past midnight: yesterday's hours 0, 1, 22 and 23. */
  @Test
  public void timeFilterRangeRunsPastMidnight()
  {
    BTimeFilterBlock tf = new BTimeFilterBlock();
    tf.setTimeRange1(new BOptionalStruct(true, new BTimeRange(BTime.make(22, 0, 0), BTime.make(2, 0, 0))));
    wire(alg("night", "src", src(), "tf", tf), "tf.in=src");
    assertEquals("[0.0, 1.0, 22.0, 23.0]", trend("night", "yesterday", "hour"));
  }

  /** An algorithm refused for a name another one holds registers once renamed to a free name. */
  @Test
  public void duplicateRegistersWhenRenamed()
  {
    alg("twin", "src", src());
    BAlgorithmFolder sub = new BAlgorithmFolder();
    BAnalyticService.getInstance().getAlgorithms().add("sub", sub);
    BAlgorithm copy = new BAlgorithm();
    copy.add("src", src());
    sub.add("twin", copy);
    assertTrue(copy.getStatus().isFault());
    sub.rename(sub.getProperty("twin"), "twin2");
    assertTrue(copy.getFaultCause(), copy.getStatus().isOk());
  }

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

  static BComponent src()
  {
    BDataSourceBlock s = new BDataSourceBlock();
    s.setData("hs:power");
    return s;
  }

  static BNumericConstantBlock num(double v)
  {
    BNumericConstantBlock c = new BNumericConstantBlock();
    c.setValue(new BStatusNumeric(v));
    return c;
  }

  /** An algorithm of the named blocks, the last one feeding the result. */
  static BAlgorithm alg(String name, Object... namesAndBlocks)
  {
    BAlgorithm a = new BAlgorithm();
    for (int i = 0; i < namesAndBlocks.length; i += 2) a.add((String)namesAndBlocks[i], (BComponent)namesAndBlocks[i + 1]);
    BAnalyticService.getInstance().getAlgorithms().add(name, a);
    wire(a, "result.in=" + namesAndBlocks[namesAndBlocks.length - 2]);
    return a;
  }

  /** Links the output of a block to a pin: "block.pin=fromBlock". */
  static void wire(BAlgorithm a, String... links)
  {
    for (String l : links)
    {
      String[] p = l.split("[.=]");
      BComponent to = (BComponent)a.get(p[0]);
      BComponent from = (BComponent)a.get(p[2]);
      to.linkTo(from, from.getSlot("out"), to.getSlot(p[1]));
    }
  }

  static String value(String alg, String query)
  {
    return AnalyticStation.resolve("station:|slot:/power|" + query.replace("$", "data=alg:" + alg)).toString();
  }

  /** The values of the trend over the time range at the interval. */
  static String trend(String alg, String range, String interval)
  {
    return table(alg, range, interval, "value").toString();
  }

  static List<Object> table(String alg, String range, String interval, String column)
  {
    BITable<?> t = (BITable<?>)AnalyticStation.resolve("station:|slot:/power|analyticTrend:data=alg:" + alg + "&timeRange=" + range + "&interval=" + interval);
    List<Object> ret = new ArrayList<>();
    TableCursor<?> c = t.cursor();
    while (c.next()) ret.add(c.cell(t.getColumns().get(column)));
    return ret;
  }

  static BStation st;
}
