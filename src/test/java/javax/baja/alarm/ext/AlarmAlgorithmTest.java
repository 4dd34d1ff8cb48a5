package javax.baja.alarm.ext;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;


import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.alarm.BSourceState;
import javax.baja.alarm.ext.fault.BOutOfRangeFaultAlgorithm;
import javax.baja.alarm.ext.offnormal.BBooleanChangeOfStateAlgorithm;
import javax.baja.alarm.ext.offnormal.BNumericChangeOfStateAlgorithm;
import javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm;
import javax.baja.alarm.ext.offnormal.BStringChangeOfStateAlgorithm;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.space.BComponentSpace;
import javax.baja.util.Queue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AlarmAlgorithmTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  /**
   * Each test builds its station in point(), so st is set before this runs.
   */
  @After
  public void stopStation()
  {
    st.stop();
    Sys.setStation(null);
  }

////////////////////////////////////////////////////////////////
// Jobs
////////////////////////////////////////////////////////////////

  @Test
  public void outOfRangeRaisesHighAndLowLimitAlarms()
    throws Exception
  {
    // The limits are high 80 and low 20 with deadband 5. The value must fall below 80 - 5 = 75 to
    // leave highLimit, so 77 stays in alarm while 50 returns to normal.
    BOutOfRangeAlgorithm alg = new BOutOfRangeAlgorithm();
    alg.setHighLimit(80);
    alg.setLowLimit(20);
    alg.setDeadband(5);
    alg.setLimitEnable(new BLimitEnable(true, true));
    BNumericPoint pt = point(new BNumericPoint(), alg, null);

    numeric(pt, 90);
    assertEquals(BAlarmState.highLimit, ext.getAlarmState());
    BAlarmRecord high = onlyOpen();
    assertEquals(BSourceState.offnormal, high.getSourceState());
    // The alarm data carries the limit as its text form, "80.0".
    assertEquals("80.0", high.getAlarmData().get("highLimit").toString());

    numeric(pt, 77);
    assertEquals(BAlarmState.highLimit, ext.getAlarmState());
    numeric(pt, 50);
    assertEquals(BAlarmState.normal, ext.getAlarmState());
    assertEquals(BSourceState.normal, onlyOpen().getSourceState());

    // Going to low limit opens a second record while the first, still unacked, stays open, giving
    // 2.
    numeric(pt, 10);
    assertEquals(BAlarmState.lowLimit, ext.getAlarmState());
    assertEquals(2, open().size());
  }

  @Test
  public void writableStartsAtItsFallbackAndAlarms()
    throws Exception
  {
    // The writable gets no input, so it starts at its fallback of 95 and alarms without any
    // execute call.
    BOutOfRangeAlgorithm alg = new BOutOfRangeAlgorithm();
    alg.setHighLimit(80);
    alg.setLowLimit(20);
    alg.setLimitEnable(new BLimitEnable(true, true));
    BNumericWritable sp = new BNumericWritable();
    sp.setFallback(new BStatusNumeric(95));
    point(sp, alg, null);
    drain();
    assertEquals(95, sp.getOut().getValue(), 0);
    assertEquals(BAlarmState.highLimit, ext.getAlarmState());
    assertEquals(BSourceState.offnormal, onlyOpen().getSourceState());
  }

  @Test
  public void outOfRangeFaultRaisesFaultAlarm()
    throws Exception
  {
    // With limits 100 and -40, 150 puts the extension in fault and the record's source state is
    // fault. The value 20 then brings both back to normal.
    BOutOfRangeFaultAlgorithm fault = new BOutOfRangeFaultAlgorithm();
    fault.setHighLimit(100);
    fault.setLowLimit(-40);
    fault.setLimitEnable(new BLimitEnable(true, true));
    BNumericPoint pt = point(new BNumericPoint(), null, fault);

    numeric(pt, 150);
    assertEquals(BAlarmState.fault, ext.getAlarmState());
    assertEquals(BSourceState.fault, onlyOpen().getSourceState());
    numeric(pt, 20);
    assertEquals(BAlarmState.normal, ext.getAlarmState());
    assertEquals(BSourceState.normal, onlyOpen().getSourceState());
  }

  @Test
  public void booleanChangeOfStateRaisesAlarm()
    throws Exception
  {
    // true raises an offnormal alarm. false returns the same open record to normal instead of
    // opening another.
    BBooleanPoint pt = point(new BBooleanPoint(), new BBooleanChangeOfStateAlgorithm(), null);
    bool(pt, true);
    assertEquals(BAlarmState.offnormal, ext.getAlarmState());
    assertEquals(BSourceState.offnormal, onlyOpen().getSourceState());
    bool(pt, false);
    assertEquals(BSourceState.normal, onlyOpen().getSourceState());
  }

  @Test
  public void numericChangeOfStateRaisesAlarm()
    throws Exception
  {
    BNumericChangeOfStateAlgorithm alg = new BNumericChangeOfStateAlgorithm();
    // Only values 2 and 3 alarm, so 1 leaves no open record and 3 opens one.
    alg.setAlarmValues(BEnumRange.make(new int[] { 2, 3 }, new String[] { "fire", "smoke" }));
    BNumericPoint pt = point(new BNumericPoint(), alg, null);
    numeric(pt, 1);
    assertTrue(open().isEmpty());
    numeric(pt, 3);
    assertEquals(BSourceState.offnormal, onlyOpen().getSourceState());
  }

  @Test
  public void stringChangeOfStateRaisesAlarm()
    throws Exception
  {
    BStringChangeOfStateAlgorithm alg = new BStringChangeOfStateAlgorithm();
    // A value matching "ok.*" raises nothing. "tripped" does not match and alarms.
    alg.setExpression("ok.*");
    BStringPoint pt = point(new BStringPoint(), alg, null);
    string(pt, "ok, running");
    assertTrue(open().isEmpty());
    string(pt, "tripped");
    assertEquals(BSourceState.offnormal, onlyOpen().getSourceState());
  }

////////////////////////////////////////////////////////////////
// Rules
////////////////////////////////////////////////////////////////

  @Test
  public void alarmWaitsOutItsTimeDelay()
    throws Exception
  {
    BBooleanPoint pt = point(new BBooleanPoint(), new BBooleanChangeOfStateAlgorithm(), null);
    // During the time delay, the state stays normal right after the change.
    ext.setTimeDelay(BRelTime.make(300));
    bool(pt, true);
    assertEquals(BAlarmState.normal, ext.getAlarmState());
    // the extension sets its state before it routes the record: wait for the stored record
    for (long end = System.currentTimeMillis() + 60000; open().isEmpty() && System.currentTimeMillis() < end; ) Thread.sleep(20);
    // The record being visible is not enough: drain lets the routing finish before the state is
    // checked.
    drain();
    assertEquals(BAlarmState.offnormal, ext.getAlarmState());
    assertEquals(1, open().size());
  }

  @Test
  public void inhibitedAlarmStillReturnsToNormal()
    throws Exception
  {
    BBooleanPoint pt = point(new BBooleanPoint(), new BBooleanChangeOfStateAlgorithm(), null);
    bool(pt, true);
    // Inhibit is set while in alarm. The return to normal is still recorded, but the next true
    // raises nothing and the state stays normal.
    ext.setAlarmInhibit(new BStatusBoolean(true));
    bool(pt, false);
    assertEquals(BAlarmState.normal, ext.getAlarmState());
    assertEquals(BSourceState.normal, onlyOpen().getSourceState());
    bool(pt, true);
    assertEquals(BAlarmState.normal, ext.getAlarmState());
    assertEquals(1, open().size());
  }

  @Test
  public void disabledTransitionRaisesNoAlarm()
    throws Exception
  {
    BBooleanPoint pt = point(new BBooleanPoint(), new BBooleanChangeOfStateAlgorithm(), null);
    // Only toFault is enabled. The state still moves to offnormal, but no record is routed.
    ext.setAlarmEnable(BAlarmTransitionBits.make(BAlarmTransitionBits.TO_FAULT));
    bool(pt, true);
    assertEquals(BAlarmState.offnormal, ext.getAlarmState());
    assertTrue(open().isEmpty());
  }

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

  /** Starts a station holding the point with an alarm extension of the algorithms. */
  private <P extends BControlPoint> P point(P pt, BOffnormalAlgorithm offnormal, BFaultAlgorithm fault)
  {
    // Each test starts a fresh station, with the alarm database under the temporary user home.
    System.setProperty("baja.userHome", home.getRoot().getPath());
    st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    svc = new BAlarmService();
    svc.add("hvac", new BAlarmClass());
    st.getServices().add("AlarmService", svc);
    // The extension's class has to be the "hvac" class added above, which onlyOpen also checks.
    ext = new BAlarmSourceExt();
    ext.setAlarmClass("hvac");
    if (offnormal != null) ext.setOffnormalAlgorithm(offnormal);
    if (fault != null) ext.setFaultAlgorithm(fault);
    pt.add("alarm", ext);
    st.add("point", pt);
    st.start();
    return pt;
  }

  private void numeric(BNumericPoint pt, double v) throws Exception { pt.getOut().setValue(v); run(pt); }
  private void bool(BBooleanPoint pt, boolean v) throws Exception { pt.getOut().setValue(v); run(pt); }
  private void string(BStringPoint pt, String v) throws Exception { pt.getOut().setValue(v); run(pt); }

  private void run(BControlPoint pt)
    throws Exception
  {
    pt.execute();
    drain();
  }

  /**
   * Each round's countdown runs only after everything queued ahead of it. Three rounds cover work
   * queued by that work, and 60 s without it fails the test.
   */
  private void drain()
    throws Exception
  {
    for (int i = 0; i < 3; ++i)
    {
      CountDownLatch done = new CountDownLatch(1);
      ((Queue)svc.fw(601)).enqueue((Runnable)done::countDown);
      assertTrue(done.await(60, TimeUnit.SECONDS));
    }
  }

  /**
   * These are open records for this extension's source only, copied so they stay usable after the
   * cursor closes.
   */
  private List<BAlarmRecord> open()
    throws Exception
  {
    List<BAlarmRecord> list = new ArrayList<>();
    try (AlarmDbConnection conn = svc.getAlarmDb().getDbConnection(null);
         Cursor<BAlarmRecord> c = conn.getOpenAlarmsForSource(ext.getSourceOrd()))
    {
      while (c.next()) list.add((BAlarmRecord)c.get().newCopy());
    }
    return list;
  }

  /**
   * There must be exactly one open record, and it must be in the hvac class.
   */
  private BAlarmRecord onlyOpen()
    throws Exception
  {
    List<BAlarmRecord> list = open();
    assertEquals(1, list.size());
    assertEquals("hvac", list.get(0).getAlarmClass());
    return list.get(0);
  }

  private BStation st;
  private BAlarmService svc;
  private BAlarmSourceExt ext;
}
