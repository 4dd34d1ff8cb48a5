package com.norderio.analytics.alert;

import static org.junit.Assert.*;

import com.norderio.analytics.AnalyticStation;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.algorithm.BAlgorithm;
import com.norderio.analytics.algorithm.BBiSwitchBlock;
import com.norderio.analytics.algorithm.BBooleanOperator;
import com.norderio.analytics.algorithm.BDataSourceBlock;
import com.norderio.analytics.algorithm.BNumericConstantBlock;
import com.norderio.analytics.point.BAnalyticProxyExt;
import com.norderio.analytics.poll.BTriggeredPoller;
import com.norderio.analytics.util.BAnalyticVector;
import com.norderio.analytics.util.BOptionalSimple;

import java.util.function.BooleanSupplier;

import javax.baja.alarm.BAlarmClass;
import javax.baja.control.BNumericPoint;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.time.BAnalyticTimeRange;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Alerts and proxy points on one station. Its "peak" point proxies the max rollup of hs:power on
 * node power over yesterday.
 */
public class AlertTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    // The setup adds "peak" before the service is fetched. Any test can then resolve
    // station:|slot:/peak.
    st = AnalyticStation.start(s -> {
      BNumericPoint peak = new BNumericPoint();
      BAnalyticProxyExt ext = new BAnalyticProxyExt();
      ext.setNode("station:|slot:/power");
      ext.setData("hs:power");
      ext.setTimeRange(new BOptionalSimple(true, BAnalyticTimeRange.yesterday));
      ext.setRollup(new BOptionalSimple(true, BCombination.max));
      peak.setProxyExt(ext);
      s.add("peak", peak);
    });
    svc = BAnalyticService.getInstance();
  }

  @AfterClass
  public static void stop() { AnalyticStation.stop(st); }

  /** An alert on an algorithm raises an alarm in its class when polled on demand, and returns it to normal. */
  @Test
  public void alertRaisedAsAlarm() throws Exception
  {
    BAlgorithm hot = new BAlgorithm();
    BDataSourceBlock src = new BDataSourceBlock();
    src.setData("hs:power");
    BNumericConstantBlock limit = new BNumericConstantBlock();
    limit.setValue(new BStatusNumeric(20));
    BBiSwitchBlock gt = new BBiSwitchBlock();
    gt.setOperator(BBooleanOperator.greaterThan);
    hot.add("src", src);
    hot.add("limit", limit);
    hot.add("gt", gt);
    // The switch takes power into in1 and the constant 20 into in2. The result follows in1 > in2.
    gt.linkTo(src, src.getSlot("out"), gt.getSlot("in1"));
    gt.linkTo(limit, limit.getSlot("out"), gt.getSlot("in2"));
    hot.getResult().linkTo(gt, gt.getSlot("out"), hot.getResult().getSlot("in"));
    svc.getAlgorithms().add("hot", hot);
    BTriggeredPoller onDemand = new BTriggeredPoller();
    svc.getPollers().add("Demand", onDemand);

    BAnalyticAlert alert = new BAnalyticAlert();
    alert.getRoots().add("power", BOrd.make("station:|slot:/power"));
    alert.setData("alg:hot");
    // This name must match the slot the triggered poller is added under ("Demand").
    alert.setPoller("Demand");
    alert.setAlarm(true);
    alert.setAlarmClass("analytics");
    alert.setAlarmMessage("too hot");
    svc.getAlerts().add("tooHot", alert);
    // The refresh resolves the one root, so the alert covers exactly one node.
    svc.doRefreshCache();
    assertEquals(1, alert.getNodeCount());

    BAlarmClass cls = (BAlarmClass)BOrd.make("station:|slot:/Services/AlarmService/analytics").get();
    BNumericPoint power = (BNumericPoint)BOrd.make("station:|slot:/power").get();
    // 25 is above 20, so the next on-demand poll should raise one alarm in the "analytics" class.
    power.getOut().setValue(25);
    onDemand.execute();
    // The poll completes asynchronously, so the test waits for the alarm count rather than
    // checking at once.
    waitFor(() -> cls.getInAlarmCount() == 1);
    assertEquals(1, alert.getAlertCount());
    // 5 is not above 20, so the next poll returns the alarm to normal.
    power.getOut().setValue(5);
    onDemand.execute();
    waitFor(() -> cls.getInAlarmCount() == 0);
    assertEquals(0, alert.getAlertCount());
  }

  /** A proxy point takes yesterday's peak of the power from the cyclic poller. */
  @Test
  public void proxyPointPolledCyclically() throws Exception
  {
    // A 200 ms rate lets the default poller run many times within the 60 s wait.
    svc.getPollers().getDefault().setRate(BRelTime.make(200));
    svc.doRefreshCache();
    BNumericPoint peak = (BNumericPoint)BOrd.make("station:|slot:/peak").get();
    // The power history holds the hour of the day, so yesterday's max is 23.
    waitFor(() -> peak.getOut().getValue() == 23);
  }

  /**
   * Checks every 50 ms for up to 60 s, then asserts once more so that a timeout fails the test.
   */
  static void waitFor(BooleanSupplier done) throws InterruptedException
  {
    for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) Thread.sleep(50);
    assertTrue(done.getAsBoolean());
  }

  static BStation st;
  static BAnalyticService svc;
}
