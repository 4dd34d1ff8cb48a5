package com.norderio.accessDriver;

import static com.norderio.accessDriver.AccessStation.swipe;
import static com.norderio.accessDriver.AccessStation.waitFor;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.norderio.accessDriver.points.BAccessProxyExt;

import javax.baja.alarm.BAlarmService;
import javax.baja.io.ValueDocDecoder;
import javax.baja.license.LicenseManager;
import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;

import nriosim.BNrioBusSim;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the door of the shipped station database rather than a station built in code.
 */
public class ShippedDoorTest
{
  /** Starts the door of the station database (station/config.bog) with its bus and validation service, in the database's order. */
  @Before
  public void startShippedDoor() throws Exception
  {
    Map<String, String> lic = new HashMap<>();
    lic.put("reader.limit", "none");
    lic.put("device.limit", "none");
    LicenseManager.INSTANCE.grantForTest("tridium", "nrio", lic);
    LicenseManager.INSTANCE.grantForTest("tridium", "accessControl", lic);
    BStation shipped;
    try (ValueDocDecoder d = new ValueDocDecoder(new File("station/config.bog"))) { shipped = (BStation)d.decodeDocument(); }
    st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    st.getServices().add("AlarmService", new BAlarmService());
    // Each part is taken out of the decoded station before being added here, so it has a single
    // parent.
    st.getServices().add("AccessValidationService", take(shipped.getServices(), "AccessValidationService"));
    javax.baja.driver.BDriverContainer drivers = new javax.baja.driver.BDriverContainer();
    st.add("Drivers", drivers);
    drivers.add("AccessNetwork", take((BComponent)shipped.get("Drivers"), "AccessNetwork"));
    st.add("AccessBus", take(shipped, "AccessBus"));
    st.start();
    // The ord names the shipped module's door.
    door = (BAccessDoor)BOrd.make("station:|slot:/Drivers/AccessNetwork/ReaderModule/points/door").get();
  }

  @After
  public void stopShippedDoor()
  {
    st.stop();
    Sys.setStation(null);
    LicenseManager.INSTANCE.revokeAllForTest();
  }

  /** The shipped door unlocks for a valid badge. */
  @Test
  public void shippedDoorUnlocksForAValidBadge() throws Exception
  {
    BAccessSdi sensor = door.getChildren(BAccessSdi.class)[0];
    // An ok proxy status shows the module is answering before the swipe is made.
    waitFor(() -> ((BAccessProxyExt)sensor.getProxyExt()).getStatus().isOk());
    door.getChildren(BAccessReader.class)[0].simulateSwipe(swipe("11223344", ""));
    // The mask must be exactly 0x101: the strike's bit 0x100, bit 0x001, and no other.
    waitFor(() -> ((BNrioBusSim)st.get("AccessBus")).module(1).doMask == 0x101);
    assertTrue(door.getStrike().getOut().getValue());
  }

  /** A badge swiped at once after the start, before the module answers, still fires the strike's relay once the module is up. */
  @Test
  public void swipeRightAfterTheStartFiresTheRelayOnceTheModuleIsUp() throws Exception
  {
    // A 59-minute unlock keeps the strike on until the module is up and its relay written, so the
    // wait cannot miss it.
    door.getStrike().setAccessUnlockTime(BRelTime.makeMinutes(59));
    door.getChildren(BAccessReader.class)[0].simulateSwipe(swipe("11223344", ""));
    waitFor(() -> ((BNrioBusSim)st.get("AccessBus")).module(1).doMask == 0x101);
    assertTrue(door.getStrike().getOut().getValue());
  }

  /**
   * Returns the named slot's value after removing it from the parent.
   */
  private static BValue take(BComponent parent, String name)
  {
    BValue v = parent.get(name);
    parent.remove(name);
    return v;
  }

  private BStation st;
  private BAccessDoor door;
}
