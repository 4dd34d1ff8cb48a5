package javax.baja.batchJob;

import static org.junit.Assert.*;

import com.tridium.batchJob.BBatchJobLogFile;
import com.tridium.batchJob.BBatchJobStepLogFile;
import com.tridium.batchJob.history.BHistoryJobSummaryManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.alarm.BSourceState;
import javax.baja.batchJob.driver.BDeviceJobPrototype;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceNetworkJob;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.BForEachDeviceStage;
import javax.baja.batchJob.driver.BIDeviceNetworkJobSummary;
import javax.baja.batchJob.driver.BNetworkJobStage;
import javax.baja.batchJob.driver.BNetworkJobStep;
import javax.baja.batchJob.driver.BNetworkStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.retention.BKeepNExecutionsRetentionPolicy;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BatchJobServiceTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void startStation() throws Exception
  {
    // Both homes go to the temporary folder and are cleared in stopStation().
    System.setProperty("station.home", home.getRoot().getPath());
    System.setProperty("baja.userHome", home.getRoot().getPath());
    // BRecordStep's state is static and outlives each test instance, so it is reset before every
    // station.
    BRecordStep.reset();
    st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    st.getServices().add("JobService", new BJobService());
    st.getServices().add("AlarmService", alarms = new BAlarmService());
    st.getServices().add("BatchJobService", svc = new BBatchJobService());
    BTestNetwork net = new BTestNetwork();
    // Jobs name only some of these devices. A device no job names (d3) stays in the unknown state.
    for (String d : new String[] { "d1", "d2", "d3" }) net.add(d, new BTestDevice());
    st.add("Net", net);
    st.start();
    // Jobs are submitted only after the service has finished starting, waiting up to 60 s.
    svc.whenServiceStarted().get(60, TimeUnit.SECONDS);
  }

  @After
  public void stopStation()
  {
    st.stop();
    Sys.setStation(null);
    System.clearProperty("station.home");
    System.clearProperty("baja.userHome");
  }

////////////////////////////////////////////////////////////////
// Jobs
////////////////////////////////////////////////////////////////

  /** The service queues and runs a network stage and a for-each-device stage, keeping logs and summaries. */
  @Test
  public void deviceNetworkJobRunsItsStages() throws Exception
  {
    BBatchJob job = svc.submitJob(job("d1", "d2"), null);
    assertEquals(BJobState.success, await(job));

    // The count step saw the two devices the job names.
    assertEquals(2, BCountStep.seen);
    assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("d1", "d2")), BRecordStep.ran);
    BForEachDeviceStage each = (BForEachDeviceStage)job.getStage("each");
    assertEquals(BJobState.success, each.getDeviceState(BString.make("d1")));
    assertEquals(BJobState.unknown, each.getDeviceState(BString.make("d3")));

    BBatchJob logged = BBatchJobLogFile.find(job, null).getJob();
    assertEquals(job.getStartTime(), logged.getStartTime());
    assertEquals(BJobState.success, logged.getJobState());
    BJobStepDetails[] details = job.getJobStepDetails();
    // One count step plus one record step for each of the two devices.
    assertEquals(3, details.length);
    for (BJobStepDetails d : details)
      assertEquals(d.getStartTime(), BBatchJobStepLogFile.find(d, null).getDetails().getStartTime());
    // Entry 1 is a record step, which logs "ran on <device>".
    assertTrue(details[1].doReadLog().getString().contains("ran on"));

    BIJobQueryManager mgr = svc.getJobQueryManager();
    assertEquals(BJobState.success, list(mgr.listJobSummaries(BDeviceNetworkJob.TYPE, null)).get(0).getJobState());
    assertEquals(2, list(mgr.listStepSummaries(BRecordStep.TYPE, null)).size());
    // The history-backed summary manager must keep the job's device list.
    BIBatchJobSummary saved = list(new BHistoryJobSummaryManager().listJobSummaries(BDeviceNetworkJob.TYPE, null)).get(0);
    assertEquals(((BDeviceNetworkJob)job).getDevicesToProcess(), ((BIDeviceNetworkJobSummary)saved).getDevicesToProcess());
  }

  /** Devices whose steps ran one device at a time (none beside another) end as their steps did, not running. */
  @Test
  public void devicesEndAsTheirStepsWhenNoneRanInParallel() throws Exception
  {
    // Each device conflicts with all the others, so steps run one device at a time.
    BRecordStep.alone = true;
    BBatchJob job = svc.submitJob(job("d1", "d2"), null);
    assertEquals(BJobState.success, await(job));
    BForEachDeviceStage each = (BForEachDeviceStage)job.getStage("each");
    assertEquals(BJobState.success, each.getDeviceState(BString.make("d1")));
    assertEquals(BJobState.success, each.getDeviceState(BString.make("d2")));
  }

  /** A failed step fails its device and the job, raising an alert; the alarm service has the service acknowledge it. */
  @Test
  public void failedStepFailsJobAndRaisesAlert() throws Exception
  {
    // Alert transitions need an ack, so the alert is stored unacked and this test acks it.
    alarms.getDefaultAlarmClass().setAckRequired(BAlarmTransitionBits.make(BAlarmTransitionBits.TO_ALERT));
    BRecordStep.failOn = "d2";
    BBatchJob job = svc.submitJob(job("d1", "d2"), null);
    assertEquals(BJobState.failed, await(job));
    BForEachDeviceStage each = (BForEachDeviceStage)job.getStage("each");
    assertEquals(BJobState.success, each.getDeviceState(BString.make("d1")));
    assertEquals(BJobState.failed, each.getDeviceState(BString.make("d2")));

    // Alarms are stored asynchronously, so alarm() polls for the record.
    BAlarmRecord alert = alarm(r -> r.getSourceState() == BSourceState.alert && !r.isAcknowledged());
    // The alert links to the step log file (.bjsl).
    assertTrue(alert.getAlarmData().get("hyperlinkOrd").toString().endsWith(".bjsl"));
    alarms.ackAlarm(alert);
    assertNotNull(alarm(r -> r.getUuid().equals(alert.getUuid()) && r.isAcknowledged()));
  }

  /** A job canceled while it runs stops after its running steps and ends canceled. */
  @Test
  public void canceledJobEndsCanceled() throws Exception
  {
    // The step blocks on hold until countDown(). started shows it has begun.
    BRecordStep.hold = new CountDownLatch(1);
    BBatchJob job = svc.submitJob(job("d1"), null);
    assertTrue(BRecordStep.started.await(60, TimeUnit.SECONDS));
    job.cancel();
    // While the step is held, the job can only be canceling.
    assertEquals(BJobState.canceling, job.getJobState());
    BRecordStep.hold.countDown();
    assertEquals(BJobState.canceled, await(job));
    assertEquals(BJobState.canceled, ((BForEachDeviceStage)job.getStage("each")).getDeviceState(BString.make("d1")));
  }

  /** A prototype runs copies of its job; its retention policy disposes of the old ones and housekeeping purges them. */
  @Test
  public void prototypeRetainsItsNewestJobs() throws Exception
  {
    BDeviceJobPrototype proto = new BDeviceJobPrototype(job("d1"));
    BKeepNExecutionsRetentionPolicy keep = new BKeepNExecutionsRetentionPolicy();
    keep.setExecutionsToKeep(1);
    proto.setRetentionPolicy(keep);
    st.add("proto", proto);
    BBatchJob first = proto.submit();
    assertEquals(BJobState.success, await(first));
    BBatchJob second = proto.submit();
    assertEquals(BJobState.success, await(second));

    // Retention is enforced again every 50 ms until one summary remains, for up to 60 s.
    for (long end = System.currentTimeMillis() + 60000; list(proto.listBatchJobSummaries()).size() > 1 && System.currentTimeMillis() < end; Thread.sleep(50)) proto.enforceRetentionPolicy();
    // The disposed job has been removed from its parent.
    assertNull(first.getParent());
    assertEquals(second.getStartTime(), list(proto.listBatchJobSummaries()).get(0).getStartTime());
    assertEquals(1, list(proto.listBatchJobSummaries()).size());
    try
    {
      BBatchJobLogFile.find(first, null);
      fail();
    }
    catch (UnresolvedException expected) {}

    // Until the purge, both summaries remain, the disposed one included.
    assertEquals(2, list(svc.getJobSummaryManager().getAllJobSummaries()).size());
    svc.purgeDisposedHistory();
    // The housekeeping job is taken as the newest job of the job service, the one the purge has
    // just queued.
    BJob housekeeping = BJobService.getService().getJobs()[BJobService.getService().getJobs().length - 1];
    assertEquals(BJobState.success, await(housekeeping));
    assertEquals(1, list(svc.getJobSummaryManager().getAllJobSummaries()).size());
  }

  /** With two threads, a job submitted while another one runs starts beside it. */
  @Test
  public void secondThreadRunsAJobBesideARunningOne() throws Exception
  {
    svc.getJobQueue().setMaxThreads(2);
    BRecordStep.hold = new CountDownLatch(1);
    // Count 2: the first job's step takes it to 1, and the second job's step takes it to 0 only if
    // that step starts while the first is still held.
    BRecordStep.started = new CountDownLatch(2);
    BBatchJob first = svc.submitJob(job("d1"), null);
    // The test waits for the first step before submitting the second, so the steps start in that
    // order.
    for (long end = System.currentTimeMillis() + 60000; BRecordStep.started.getCount() > 1 && System.currentTimeMillis() < end; ) Thread.sleep(25);
    BBatchJob second = svc.submitJob(job("d2"), null);
    // The result is kept and asserted last, so hold is always released and both jobs finish even
    // when this wait fails.
    boolean beside = BRecordStep.started.await(60, TimeUnit.SECONDS);
    BRecordStep.hold.countDown();
    assertEquals(BJobState.success, await(first));
    assertEquals(BJobState.success, await(second));
    assertTrue(beside);
  }

////////////////////////////////////////////////////////////////
// Rules
////////////////////////////////////////////////////////////////

  /** Cancel before the run ends a queued job at once; dispose is refused while running; the thread limit is clamped. */
  @Test
  public void jobAndServiceRules() throws Exception
  {
    BRecordStep.hold = new CountDownLatch(1);
    BBatchJob running = svc.submitJob(job("d1"), null);
    // With one thread, this job stays queued behind the held one.
    BBatchJob queued = svc.submitJob(job("d2"), null);
    assertTrue(BRecordStep.started.await(60, TimeUnit.SECONDS));
    queued.cancel();
    // A job cancelled before it runs is cancelled at once.
    assertEquals(BJobState.canceled, queued.getJobState());
    try
    {
      // A running job refuses disposal with IllegalStateException.
      running.dispose();
      fail();
    }
    catch (IllegalStateException expected) {}
    BRecordStep.hold.countDown();
    assertEquals(BJobState.success, await(running));
    // The queued job was cancelled, so its step never ran on d2.
    assertFalse(BRecordStep.ran.contains("d2"));

    svc.setMaxProvisioningThreads(15);
    // The limit is clamped to 1 to 10: 15 becomes 10 and 0 becomes 1.
    assertEquals(10, svc.getMaxProvisioningThreads());
    svc.setMaxProvisioningThreads(0);
    assertEquals(1, svc.getMaxProvisioningThreads());
  }

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

  private static BDeviceNetworkJob job(String... devices)
  {
    // This is the "Net" network that startStation() adds.
    BDeviceNetworkJob job = new BDeviceNetworkJob(BOrd.make("station:|slot:/Net"));
    BString[] ids = new BString[devices.length];
    for (int i = 0; i < ids.length; ++i) ids[i] = BString.make(devices[i]);
    job.setDevicesToProcess(BValueList.make(ids));
    BNetworkJobStage initial = new BNetworkJobStage("initial");
    initial.addStep(new BCountStep());
    job.addStage(initial);
    BForEachDeviceStage each = new BForEachDeviceStage("each");
    each.addStep(new BRecordStep());
    job.addStage(each);
    return job;
  }

  private static BJobState await(BJob job) throws InterruptedException
  {
    // The loop ends only when the state is complete and the job thread has ended, or after 60 s.
    // On timeout the state at that moment is returned, so the test's assertion fails with it.
    for (long end = System.currentTimeMillis() + 60000; !(job.getJobState().isComplete() && !job.isAlive()) && System.currentTimeMillis() < end; ) Thread.sleep(25);
    return job.getJobState();
  }

  /** The first record of the alarm database that passes, waiting for it to be stored. */
  private BAlarmRecord alarm(Predicate<BAlarmRecord> which) throws Exception
  {
    // The scan is repeated every 50 ms for up to 60 s. Null is returned if no record passes.
    for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(50))
      try (AlarmDbConnection c = alarms.getAlarmDb().getDbConnection(null); Cursor<BAlarmRecord> all = c.scan())
      {
        while (all.next()) if (which.test(all.get())) return all.get();
      }
    return null;
  }

  /**
   * This copies any Iterable, not only cursors.
   */
  private static <T> List<T> list(Iterable<T> cursor)
  {
    List<T> result = new ArrayList<>();
    for (T t : cursor) result.add(t);
    return result;
  }

  public static class BTestNetwork extends BDeviceNetwork
  {
    @Override public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestNetwork.class);
  }

  public static class BTestDevice extends BDevice
  {
    @Override public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestDevice.class);
  }

  /** Counts the devices it is given. */
  public static class BCountStep extends BNetworkJobStep
  {
    @Override public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BCountStep.class);
    /**
     * Static and volatile, because steps run on job threads and the test reads the values.
     */
    static volatile int seen;

    @Override
    protected void doRun(BBatchJobService svc, BNetworkStepDetails details, BDeviceNetwork nw, BDevice[] devices, DeviceNetworkJobOp op)
    {
      seen = devices.length;
    }
  }

  /** Records the devices it ran on; fails on one, or waits for a latch; may run beside itself unless alone. */
  public static class BRecordStep extends BDeviceJobStep
  {
    @Override public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BRecordStep.class);
    static final Set<String> ran = ConcurrentHashMap.newKeySet();
    static volatile String failOn;
    static volatile boolean alone;
    /**
     * hold is null unless a test sets it. started is replaced in reset().
     */
    static volatile CountDownLatch hold, started;

    static void reset()
    {
      ran.clear();
      failOn = null;
      alone = false;
      hold = null;
      started = new CountDownLatch(1);
    }

    @Override
    protected void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op) throws Exception
    {
      // started is counted down before the wait on hold, so a test can see a held step as running.
      started.countDown();
      // The wait is bounded at 60 s, so a step whose test never releases it still ends.
      if (hold != null) hold.await(60, TimeUnit.SECONDS);
      if (device.getName().equals(failOn)) throw new IllegalStateException("refused by " + failOn);
      details.log().message("ran on " + device.getName());
      ran.add(device.getName());
    }

    @Override
    public Set<BDevice> getParallelExecutionConflicts(BBatchJobService svc, BDevice device, Set<BDevice> all, DeviceNetworkJobOp op)
    {
      // Alone: the step conflicts with every device. Otherwise it conflicts only with its own
      // device.
      return alone ? all : Collections.singleton(device);
    }
  }

  private BStation st;
  private BBatchJobService svc;
  private BAlarmService alarms;
}
