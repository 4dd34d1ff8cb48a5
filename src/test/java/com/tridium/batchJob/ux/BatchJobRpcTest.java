package com.tridium.batchJob.ux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tridium.batchJob.BBatchJobLogFile;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.baja.bajaux.BUxWebProfile;
import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.BValueList;
import javax.baja.batchJob.driver.BDeviceJobPrototype;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceNetworkJob;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.BForEachDeviceStage;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.security.BPermissions;
import javax.baja.security.PermissionException;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The batch-job browser views' RPCs and view on a running station with the batch-job service. */
public class BatchJobRpcTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void startStation() throws Exception
  {
    // Station files and batch-job logs go under the temporary folder. Both properties are cleared
    // after each test.
    System.setProperty("station.home", home.getRoot().getPath());
    System.setProperty("baja.userHome", home.getRoot().getPath());
    st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    st.getServices().add("JobService", new BJobService());
    BBatchJobService svc = new BBatchJobService();
    st.getServices().add("BatchJobService", svc);
    BTestNetwork net = new BTestNetwork();
    net.add("d1", new BTestDevice());
    st.add("Net", net);
    BDeviceNetworkJob job = new BDeviceNetworkJob(BOrd.make("station:|slot:/Net"));
    // Only device d1 is processed, so each job runs the step once.
    job.setDevicesToProcess(BValueList.make(new BString[] { BString.make("d1") }));
    BForEachDeviceStage each = new BForEachDeviceStage("each");
    each.addStep(new BHoldStep());
    job.addStage(each);
    st.add("proto", proto = new BGuardedPrototype(job));
    st.start();
    // Jobs are submitted only after the batch-job service has started, waiting at most 60 s.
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

  @Test
  public void rpcsListOpenAndCancelJobs() throws Exception
  {
    // With no hold, the first job runs straight through to success.
    BHoldStep.hold = null;
    BBatchJob done = proto.submit();
    assertEquals(BJobState.success, await(done));
    // The encoded start time is the key the RPCs use to name a job of the prototype.
    String start = done.getStartTime().encodeToString();

    List<String> summaries = BBatchJobRpcUtil.getPrototypeJobSummaries(PROTO, null);
    assertEquals(1, summaries.size());
    assertTrue(summaries.get(0), summaries.get(0).contains(start));
    // Only one job type runs here, so listing by that type gives the same summaries as listing by
    // prototype.
    assertEquals(summaries, BBatchJobRpcUtil.getJobSummaries(BDeviceNetworkJob.TYPE.toString(), PROTO, null));
    assertEquals(done.getStartTime(), ((BBatchJob)BOrd.make(BBatchJobRpcUtil.getJobOrd(start, PROTO, null)).get()).getStartTime());
    String log = BBatchJobLogFile.find(done, null).getOrdInSession().toString();
    assertTrue(BBatchJobRpcUtil.getJobLogDetails(log, null).contains(start));
    String stepLog = BBatchJobRpcUtil.getLogFile(done.getJobStepDetails()[0].getOrdInSession().toString(), "", "", null);
    assertTrue(BBatchJobRpcUtil.getJobLogStepDetails(stepLog, null).contains("ran on d1"));

    // New latches before the submit: the step signals started, then blocks until hold is counted
    // down.
    BHoldStep.hold = new CountDownLatch(1);
    BHoldStep.started = new CountDownLatch(1);
    BBatchJob running = proto.submit();
    assertTrue(BHoldStep.started.await(60, TimeUnit.SECONDS));
    // Cancels while the step is blocked on hold. The latch is released afterwards so that the step
    // can return and the job can end as canceled.
    BBatchJobRpcUtil.cancelJobs(Collections.singletonList(running.getStartTime().encodeToString()), PROTO, null);
    BHoldStep.hold.countDown();
    assertEquals(BJobState.canceled, await(running));

    assertEquals(BUxPrototypeJobList.INSTANCE, BUxWebProfile.findView(BOrd.make(PROTO).resolve(), null));
  }

  @Test
  public void rpcsRefuseUsersWithoutOperatorRead() throws Exception
  {
    // A user with no permissions at all on anything. Through BGuardedPrototype this denies both
    // listing and cancelling.
    BUser nobody = new BUser()
    {
      @Override public BPermissions getPermissionsFor(Object target) { return BPermissions.none; }
    };
    Context cx = new BasicContext(nobody);
    try
    {
      BBatchJobRpcUtil.getPrototypeJobSummaries(PROTO, cx);
      fail();
    }
    catch (PermissionException expected) {}
    try
    {
      BBatchJobRpcUtil.cancelJobs(Collections.emptyList(), PROTO, cx);
      fail();
    }
    catch (PermissionException expected) {}
  }

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

  private static BJobState await(BBatchJob job) throws InterruptedException
  {
    // Waits up to 60 s for the job to be complete and its thread to have ended. It returns the
    // state even if the wait ran out.
    for (long end = System.currentTimeMillis() + 60000; !(job.getJobState().isComplete() && !job.isAlive()) && System.currentTimeMillis() < end; ) Thread.sleep(25);
    return job.getJobState();
  }

  /** A prototype that grants a context's user only that user's permissions. */
  public static class BGuardedPrototype extends BDeviceJobPrototype
  {
    public BGuardedPrototype() {}
    public BGuardedPrototype(BDeviceNetworkJob job) { super(job); }
    /**
     * A null context keeps the prototype's own permissions. Otherwise only the user's permissions
     * on this prototype count, which lets a user without rights be refused.
     */
    @Override public BPermissions getPermissions(Context cx) { return cx == null ? super.getPermissions(cx) : cx.getUser().getPermissionsFor(this); }
    @Override public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BGuardedPrototype.class);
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

  /** Logs the device it ran on, after a latch when one is set. */
  public static class BHoldStep extends BDeviceJobStep
  {
    @Override public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BHoldStep.class);
    /**
     * Volatile because the test thread sets these and the job thread reads them. hold starts null;
     * started starts at one count, so an unprepared run does not block.
     */
    static volatile CountDownLatch hold, started = new CountDownLatch(1);

    @Override
    protected void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op) throws Exception
    {
      started.countDown();
      // The timed wait's result is ignored, so the step goes on after 60 s even if never released.
      if (hold != null) hold.await(60, TimeUnit.SECONDS);
      details.log().message("ran on " + device.getName());
    }
  }

  private static final String PROTO = "station:|slot:/proto";
  private BStation st;
  private BGuardedPrototype proto;
}
