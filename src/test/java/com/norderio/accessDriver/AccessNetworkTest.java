package com.norderio.accessDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.security.BPermissionsMap;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Cursor;
import javax.baja.user.BUser;

import org.junit.Test;

/**
 * Each test gets a fresh station from AccessStation, whose validation service knows badge 11223344
 * with no pin and 55667788 with pin 4321.
 */
public class AccessNetworkTest
  extends AccessStation
{
  @Test
  public void swipeIsValidatedAndUnlocksTheStrike() throws Exception
  {
    BAccessDoor door = door();
    BAccessReader reader = door.getChildren(BAccessReader.class)[0];
    BAccessStrike strike = door.getStrike();

    // 99999999 is not among the service's credentials, so the reader's invalid-badge output turns
    // on and one alarm is raised, while the strike stays off.
    reader.simulateSwipe(swipe("99999999", ""));
    waitFor(() -> reader.getInvalidBadge().getFallback().getValue());
    waitFor(() -> alarms.getDefaultAlarmClass().getTotalAlarmCount() == 1);
    assertFalse(strike.getOut().getValue());

    reader.simulateSwipe(swipe("11223344", ""));
    waitFor(() -> strike.getOut().getValue());
    // The unlock must also reach the simulated module's outputs, not only the strike point, so bit
    // 0x100 of its output mask is waited for.
    waitFor(() -> (sim.module(1).doMask & 0x100) != 0);
    waitFor(() -> svc.getAudit().size() == 2);
    // The audit keeps both swipes in order, the refused one first.
    assertEquals("[badgeDoesNotExist 99999999 reader1, granted 11223344 reader1]", svc.getAudit().toString());
  }

  @Test
  public void aSwipeAlertNamesItsBadgeAndIsAckedOnlyThroughItsSourceAndOnce() throws Exception
  {
    // Requiring an ack on toAlert keeps the alert unacked until it is acknowledged, so the unacked
    // count can show the ack.
    alarms.getDefaultAlarmClass().setAckRequired(BAlarmTransitionBits.toAlert);
    BAccessReader reader = door().getChildren(BAccessReader.class)[0];
    reader.simulateSwipe(swipe("99999999", ""));
    waitFor(() -> alarms.getDefaultAlarmClass().getTotalAlarmCount() == 1);
    BAlarmRecord alert;
    try (AlarmDbConnection c = alarms.getAlarmDb().getDbConnection(null); Cursor<BAlarmRecord> all = c.scan())
    {
      all.next();
      // The record is copied while the cursor and connection are still open, since it is used
      // after both close.
      alert = (BAlarmRecord)all.get().newCopy(true);
    }
    assertEquals("99999999", alert.getAlarmData().get("badge").toString());
    assertEquals("", alert.getAlarmData().get("fw_BAlarmRecord_user").toString());
    BActivityAlertExt source = (BActivityAlertExt)reader.get("badgeDoesNotExistAlert"), other = (BActivityAlertExt)reader.get("badgeIsLostAlert");
    // An alert extension other than the one that raised the alert refuses the ack.
    assertFalse(other.ackAlarm(alert).getBoolean());
    alarms.ackAlarm(alert);
    waitFor(() -> alarms.getDefaultAlarmClass().getUnackedAlarmCount() == 0);
    // Once acked through the alarm service, even the source refuses a second ack.
    assertFalse(source.ackAlarm(alert).getBoolean());
  }

  @Test
  public void onlyASuperUserTurnsOnDiagnosticMode() throws Exception
  {
    BAccessReader reader = door().getChildren(BAccessReader.class)[0];
    // A user without permissions changes nothing, and no exception is thrown.
    reader.setBoolean(BAccessReader.diagnosticMode, true, new BasicContext(new BUser()));
    assertFalse(reader.getDiagnosticMode());
    BUser admin = new BUser();
    admin.setPermissions(BPermissionsMap.SUPER_USER);
    reader.setBoolean(BAccessReader.diagnosticMode, true, new BasicContext(admin));
    assertTrue(reader.getDiagnosticMode());
  }

  @Test
  public void pinAndAntiPassbackRules() throws Exception
  {
    BAccessDoor door = door();
    BAccessReader reader = door.getChildren(BAccessReader.class)[0];
    // With a keypad type the reader takes a pin together with the badge.
    reader.getReaderConfig().setReaderType(com.norderio.accessDriver.enums.BReaderTypeEnum.readerPlusKeypad);
    // 1111 is a wrong pin and 4321 the right one; the third swipe repeats a granted entry and is
    // refused as a passback.
    reader.simulateSwipeAndPin(swipe("55667788", "1111"));
    reader.simulateSwipeAndPin(swipe("55667788", "4321"));
    reader.simulateSwipeAndPin(swipe("55667788", "4321"));
    waitFor(() -> svc.getAudit().size() == 3);
    assertEquals("[invalidPinNumber 55667788 reader1, granted 55667788 reader1, antiPassbackViolation 55667788 reader1]", svc.getAudit().toString());
  }

  @Test
  public void openDoorWithoutAccessIsForced() throws Exception
  {
    BAccessDoor door = door();
    BAccessSdi sensor = door.getChildren(BAccessSdi.class)[0];
    // Input 0 goes to 2500 from the 1000 set in door(), so the door sensor reads open without any
    // access granted.
    sim.module(1).ai[0] = 2500;
    ((BBase2ReaderModule)door.getDevice()).poll();
    waitFor(() -> sensor.getOut().getValue());
    waitFor(() -> alarms.getDefaultAlarmClass().getTotalAlarmCount() > 0);
    assertFalse(door.getStrike().getOut().getValue());
  }

  @Test
  public void exitRequestUnlocksTheStrike() throws Exception
  {
    BAccessDoor door = door();
    BAccessRex rex = door.getChildren(BAccessRex.class)[0];
    rex.setUnlockOnExitRequest(true);
    // Input 1 is the exit request, switched on the same way as the sensor.
    sim.module(1).ai[1] = 2500;
    ((BBase2ReaderModule)door.getDevice()).poll();
    waitFor(() -> rex.getOut().getValue() && door.getStrike().getOut().getValue());
  }
}
