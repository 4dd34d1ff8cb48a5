package com.norderio.accessDriver;

import static org.junit.Assert.assertFalse;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.baja.alarm.BAlarmService;
import javax.baja.driver.BDriverContainer;
import javax.baja.license.LicenseManager;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import entsecsim.BAccessValidationService;
import nriosim.BNrioBusSim;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Base of the bus tests: a station in a temporary user home, with alarm and validation services, a
 * simulated bus with a reader module at address 1, and the access network on the same port.
 */
public abstract class AccessStation
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void startStation()
  {
    // Points the user home at the per-test folder so that no files carry over from one test to the
    // next.
    System.setProperty("baja.userHome", home.getRoot().getPath());
    Map<String, String> lic = new HashMap<>();
    lic.put("reader.limit", "none");
    lic.put("device.limit", "none");
    lic.put("elevator.limit", "none");
    lic.put("bacnetWrite", "true");
    LicenseManager.INSTANCE.grantForTest("tridium", "nrio", lic);
    LicenseManager.INSTANCE.grantForTest("tridium", "accessControl", lic);
    LicenseManager.INSTANCE.grantForTest("tridium", "alarm", lic);
    st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    alarms = new BAlarmService();
    st.getServices().add("AlarmService", alarms);
    svc = new BAccessValidationService();
    // Badge and pin pairs, separated by ';'; an empty pin means the badge alone is enough.
    svc.setCredentials("11223344=;55667788=4321");
    st.getServices().add("AccessService", svc);
    st.getServices().add("JobService", new javax.baja.job.BJobService());
    sim = new BNrioBusSim();
    sim.setPortName("access");
    sim.setModules("1=reader");
    sim.setUnconfigured("reader");
    st.add("bus", sim);
    BDriverContainer drivers = new BDriverContainer();
    st.add("Drivers", drivers);
    net = new BAccessNetwork();
    // Must match the simulator's port name, or the network reaches no module.
    net.getSerialPortConfig().setPortName("access");
    // generous, so that a status reply held up on a busy machine still carries its swipe to the driver
    net.setResponseTimeout(BRelTime.makeSeconds(5));
    net.setRetryCount(0);
    drivers.add("AccessNetwork", net);
    st.start();
  }

  @After
  public void stopStation()
  {
    st.stop();
    Sys.setStation(null);
    LicenseManager.INSTANCE.revokeAllForTest();
  }

  BAccessDoor door()
  {
    // All eight inputs start at 1000, the resting level from which the tests raise one to 2500.
    for (int i = 0; i < 8; i++) sim.module(1).ai[i] = 1000;
    BBase2ReaderModule mod = new BBase2ReaderModule();
    mod.setAddress(1);
    net.add("Readers", mod);
    // the module's doors and relays are set up by the network's access worker (asyncAdded, asyncStarted):
    // a swipe before that is done has its strike relay written off again
    java.util.concurrent.CountDownLatch setUp = new java.util.concurrent.CountDownLatch(1);
    // The latch task is queued behind the module's set-up work, so once it has run, that set-up is
    // done.
    net.getAccessWorker().postAsync(setUp::countDown);
    waitFor(() -> setUp.getCount() == 0);
    // The module gets two doors; the tests use the first.
    waitFor(() -> mod.getPoints().getChildren(BAccessDoor.class).length == 2);
    return mod.getPoints().getChildren(BAccessDoor.class)[0];
  }

  static BVirtualSwipe swipe(String id, String pin)
  {
    BVirtualSwipe s = new BVirtualSwipe();
    s.setId(id);
    s.setPin(pin);
    return s;
  }

  static void waitFor(BooleanSupplier done)
  {
    // Each wait fails the test after 60 seconds and checks every 10 ms.
    long end = System.currentTimeMillis() + 60000;
    while (!done.getAsBoolean())
    {
      assertFalse("timed out", System.currentTimeMillis() > end);
      try { Thread.sleep(10); } catch (InterruptedException e) { throw new IllegalStateException(e); }
    }
  }

  BStation st;
  BAlarmService alarms;
  BAccessValidationService svc;
  BNrioBusSim sim;
  BAccessNetwork net;
}
