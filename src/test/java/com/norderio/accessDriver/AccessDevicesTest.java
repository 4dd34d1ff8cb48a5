/*
 * Builds access devices in a test station and checks their outputs: elevator floors after a
 * validated swipe, a timed door override, intrusion keypad PINs, a BACnet binary output driving a
 * door, the device learn job, override inputs, reader burst outputs and toggling alarm relays. The
 * shared fields and helpers come from the AccessStation base. Most checks poll with waitFor, since
 * the outputs are expected to change after the call that causes them returns.
 */
package com.norderio.accessDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norderio.accessDriver.components.BReaderOutputConfig;
import com.norderio.accessDriver.enums.BDoorConfigureEnum;
import com.norderio.accessDriver.enums.BOverrideEnum;
import com.norderio.accessDriver.enums.BReaderOutputEnum;
import com.norderio.accessDriver.enums.BReaderTypeEnum;
import com.norderio.accessDriver.enums.BRelayEnum;
import com.tridium.nrio.components.BNrioLearnDeviceEntry;
import com.tridium.nrio.job.BNrioLearnDevicesJob;

import javax.baja.alarm.ext.BAlarmState;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.export.BBacnetBinaryOutputDescriptor;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BRelTime;

import org.junit.Test;

public class AccessDevicesTest
  extends AccessStation
{
  @Test
  public void elevatorEnablesTheValidatedFloors() throws Exception
  {
    // Only card 11223344 is granted floor3, so after its swipe floor3's output must turn on and
    // floor2's must stay off.
    svc.setFloorAccess("11223344=floor3");
    BBase2ReaderModule mod = new BBase2ReaderModule();
    mod.setAddress(1);
    mod.setInitialDoors(BDoorConfigureEnum.noDoors);
    net.add("Elevators", mod);
    BAccessElevator el = new BAccessElevator();
    mod.getPoints().add("elevator", el);
    BAccessFloor f2 = new BAccessFloor();
    BAccessFloor f3 = new BAccessFloor();
    el.add("floor2", f2);
    el.add("floor3", f3);
    BAccessReader reader = new BAccessReader();
    el.add("reader", reader);
    // The swipe waits until a link from the reader's accessValidated slot exists, so that it is
    // not made before the reader is wired up.
    waitFor(() -> reader.getKnobs(BAccessReader.accessValidated).length > 0);
    reader.simulateSwipe(swipe("11223344", ""));
    waitFor(() -> f3.getOut().getValue());
    assertTrue(!f2.getOut().getValue());
  }

  @Test
  public void timedOverrideAndIntrusionKeypad() throws Exception
  {
    BAccessDoor door = door();
    BTimedOverride o = new BTimedOverride();
    // A pickTime override with a one second open time must first unlock the strike and then lock
    // it again without further calls.
    o.setOverrideType(BOverrideEnum.pickTime);
    o.setDoorOpenTime(BRelTime.makeSeconds(1));
    door.invoke(BAccessDoor.manualOverride, o, null);
    waitFor(() -> door.getStrike().getOut().getValue());
    waitFor(() -> !door.getStrike().getOut().getValue());

    // With 2468 as the intrusion PIN, the keypad entry 1357 must raise the invalid badge output
    // and 2468 the valid one. The reader type is set first so that PINs are taken as keypad
    // entries.
    svc.setIntrusionPins("2468");
    BAccessReader reader = door.getChildren(BAccessReader.class)[0];
    reader.getReaderConfig().setReaderType(BReaderTypeEnum.intrusionKeypad);
    reader.simulatePin(swipe("", "1357"));
    waitFor(() -> reader.getInvalidBadge().getFallback().getValue());
    reader.simulatePin(swipe("", "2468"));
    waitFor(() -> reader.getValidBadge().getFallback().getValue());
  }

  @Test
  public void bacnetOutputOverridesTheDoor() throws Exception
  {
    BBacnetNetwork bacnet = new BBacnetNetwork();
    st.get("Drivers").asComponent().add("BacnetNetwork", bacnet);
    BAccessDoor door = door();
    BAccessBacnetOutput out = new BAccessBacnetOutput();
    door.add("bacnetUnlock", out);
    // Turning on BACnet door control must export the door's BACnet output as the local device's
    // first binary output descriptor. Writing true to that descriptor then unlocks the strike.
    net.setBacnetDoorControl(true);
    BBacnetBinaryOutputDescriptor bo = bacnet.getLocalDevice().getExportTable().getChildren(BBacnetBinaryOutputDescriptor.class)[0];
    assertEquals(out, bo.getObject());
    bo.writePresentValue(true, 8);
    waitFor(() -> door.getStrike().getOut().getValue());
  }

  @Test
  public void learnJobAddressesTheUnconfiguredModule() throws Exception
  {
    // The learn must find exactly one module: at address 1, with version 4.1 and a uid whose first
    // byte is 'r'.
    BOrd ord = net.doSubmitDeviceDiscoveryJob();
    BNrioLearnDevicesJob job = (BNrioLearnDevicesJob)ord.get(st);
    waitFor(() -> job.getJobState() == BJobState.success);
    BNrioLearnDeviceEntry[] found = job.getLearnedDevices().getChildren(BNrioLearnDeviceEntry.class);
    assertEquals(1, found.length);
    assertEquals(1, found[0].getAddress());
    assertEquals("4.1", found[0].getVersion());
    assertEquals('r', found[0].getUid().copyBytes()[0]);
    // a module that no station device uses is reset: it has no address again
    assertTrue(sim.module(1) == null);
  }

  /** An override input unlocks its door when the input leaves its inactive state, not when it enters it. */
  @Test
  public void overrideInputUnlocksOnLeavingItsInactiveState() throws Exception
  {
    BAccessDoor door = door();
    BOverrideInput key = new BOverrideInput();
    door.add("keySwitch", key);
    // Going to true must leave the strike locked, and only the later step to false unlocks it, so
    // true is the input's inactive state here.
    key.setIn(new BStatusBoolean(true));
    assertFalse(door.getStrike().getOut().getValue());
    key.setIn(new BStatusBoolean(false));
    waitFor(() -> door.getStrike().getOut().getValue());
  }

  /** A burst started again while it runs restarts its count: it ends once, and no second run goes on after it. */
  @Test
  public void burstStartedAgainRunsOnce() throws Exception
  {
    BAccessAuxOutput beeper = door().getChildren(BAccessReader.class)[0].getBeeper();
    BReaderOutputConfig config = beeper.getConfig();
    config.setAuxType(BReaderOutputEnum.burst);
    config.setCustomTime(BRelTime.makeSeconds(1));
    config.setBurstOffTime(BRelTime.makeSeconds(1));
    // The second start restarts the running burst. Once the count reads -1, a further 1.5 s wait,
    // longer than one 1 s on or off phase, checks that no second run has started.
    beeper.configStart();
    beeper.configStart();
    waitFor(() -> config.getCurrentBursts() == -1);
    Thread.sleep(1500);
    assertEquals(-1, config.getCurrentBursts());
  }

  /** A relay that toggles on active flips its output when its alarm comes in, and not again when the alarm returns to normal. */
  @Test
  public void toggleOnActiveRelayFlipsOnlyWhenTheAlarmComesIn() throws Exception
  {
    BAccessAlarmRelay relay = new BAccessAlarmRelay();
    relay.setRelayType(BRelayEnum.toggleOnActive);
    net.add("alarmRelay", relay);
    // Traced: offnormal turns the output on, normal leaves it on, and the next offnormal turns it
    // off.
    relay.setIn(BAlarmState.offnormal);
    assertTrue(relay.getOut().getValue());
    relay.setIn(BAlarmState.normal);
    assertTrue(relay.getOut().getValue());
    relay.setIn(BAlarmState.offnormal);
    assertFalse(relay.getOut().getValue());
  }
}
