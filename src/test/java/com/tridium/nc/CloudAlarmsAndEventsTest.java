package com.tridium.nc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tridium.fox.sys.BFoxService;
import com.tridium.nc.alarms.BCloudAlarmRecipient;
import com.tridium.nc.events.BCloudEventRecipient;

import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.devices.sentience.alarms.SentienceAlarmMessage;

import java.util.HashMap;
import java.util.Map;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.event.BEvent;
import javax.baja.event.BEventService;
import javax.baja.license.LicenseManager;
import javax.baja.naming.BOrd;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.util.BUuid;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/** Station alarms and events go to the cloud; the cloud acknowledges an alarm. */
public class CloudAlarmsAndEventsTest
{
  /**
   * Revokes the driver grant and the event service grant made in the tests.
   */
  @After
  public void revoke() { LicenseManager.INSTANCE.revokeAllForTest(); }

  @Test
  public void alarmsAndEventsAreForwardedAndCloudAckIsApplied() throws Exception
  {
    CloudStationFixture f = new CloudStationFixture();
    f.mapAppUser("app1", "cloudApp");
    BAlarmService alarms = (BAlarmService)f.station.getServices().get("AlarmService");
    BCloudAlarmRecipient recipient = new BCloudAlarmRecipient();
    alarms.add("cloudAlarmRecipient", recipient);
    recipient.setDevice(BOrd.make("station:|slot:/Services/NiagaraCloudNetwork/Cloud"));
    // Links the default alarm class's alarm topic to the recipient's routeAlarm, so alarms of that
    // class reach the cloud.
    recipient.add("link?", recipient.makeLink(alarms.getDefaultAlarmClass(), BAlarmClass.alarm, BAlarmRecipient.routeAlarm, null));
    BCloudEventRecipient events = new BCloudEventRecipient();
    events.setDevice(BOrd.make("station:|slot:/Services/NiagaraCloudNetwork/Cloud"));
    f.station.getServices().add("FoxService", new BFoxService());
    BEventService eventService = new BEventService();
    f.station.getServices().add("EventService", eventService);
    eventService.add("cloudEventRecipient", events);
    // The event service needs its own license besides the driver's.
    LicenseManager.INSTANCE.grantForTest("tridium", "eventService", new HashMap<>());
    f.station.start();
    f.connector.connectOk();
    // Any recipient link not yet active is activated so the alarms routed next reach the
    // recipient.
    for (BLink l : recipient.getLinks()) if (!l.isActive()) l.activate();

    BAlarmRecord alarm = new BAlarmRecord();
    alarm.setAlarmClass(alarms.getDefaultAlarmClass().getName());
    alarm.setSourceState(BSourceState.offnormal);
    alarms.routeAlarm(alarm);
    String sent = f.next("NewAlarmMessage");
    assertNotNull(sent);
    // The cloud message names the alarm by its UUID string.
    assertTrue(sent, sent.contains(alarm.getUuid().encodeToString()));

    // Alarm acks are decoded only at version 2.
    f.receive("AlarmAckRequest", "2", "{\"AlarmId\":\"" + alarm.getUuid().encodeToString()
      + "\",\"CallingIdentity\":\"app1\",\"AcknowledgingApplicationName\":\"portal\"}");
    String ack = f.next("AlarmAckResponse");
    assertTrue(ack, ack.contains("\"IsSuccessful\":true"));
    // A successful ack also sends a changed message for the same alarm.
    String changed = f.next("AlarmChangedMessage");
    assertTrue(changed, changed != null && changed.contains(alarm.getUuid().encodeToString()));

    events.process(new BEvent());
    assertNotNull(f.next("NewEventMessage"));

    // an alarm raised while the connection is down goes to the cloud once it is back
    f.connector.reconnect();
    BAlarmRecord missed = new BAlarmRecord(BUuid.make());
    missed.setAlarmClass(alarms.getDefaultAlarmClass().getName());
    missed.setSourceState(BSourceState.offnormal);
    alarms.routeAlarm(missed);
    try (AlarmDbConnection conn = alarms.getAlarmDb().getDbConnection(null))
    {
      // Waits up to 60 s until the alarm is in the alarm database, then reconnects.
      for (long end = System.currentTimeMillis() + 60000; conn.getRecord(missed.getUuid()) == null && System.currentTimeMillis() < end; ) Thread.sleep(20);
    }
    f.connector.connectOk();
    String replayed = "";
    while (replayed != null && !replayed.contains(missed.getUuid().encodeToString())) replayed = f.next("NewAlarmMessage");
    assertNotNull(replayed);
  }

  /** Lowering the batch size to the number of events waiting sends them, so the next event still finds room. */
  @Test
  public void batchSizeLoweredToThePendingCountSendsTheBatch() throws Exception
  {
    CloudStationFixture f = new CloudStationFixture();
    BCloudEventRecipient events = new BCloudEventRecipient();
    events.setDevice(BOrd.make("station:|slot:/Services/NiagaraCloudNetwork/Cloud"));
    // Batches of 10 with a one-hour delay: three events neither fill the batch nor time out.
    events.setEnableBatchEvents(true);
    events.setEventBatchSize(10);
    events.setEventBatchDelay(BRelTime.makeHours(1));
    f.station.getServices().add("FoxService", new BFoxService());
    BEventService eventService = new BEventService();
    f.station.getServices().add("EventService", eventService);
    eventService.add("cloudEventRecipient", events);
    LicenseManager.INSTANCE.grantForTest("tridium", "eventService", new HashMap<>());
    f.station.start();
    f.connector.connectOk();

    for (int i = 0; i < 3; i++) events.eventReceived(new BEvent());
    // A size of 3 equals the three pending events, which sends them all in one message.
    events.setEventBatchSize(3);
    String batch = f.next("NewEventMessage");
    assertNotNull(batch);
    assertEquals(3, new JSONObject(batch).getJSONArray("Events").length());
    // A fourth event after the send must still fit in the emptied batch.
    events.eventReceived(new BEvent());
  }

  /** The V3 alarm recovery message carries the alarms missed while disconnected under "Alarms". */
  @Test
  public void alarmRecoveryMessageListsTheAlarms()
  {
    CloudStationFixture f = new CloudStationFixture();
    f.station.start();
    CloudEncodeMsg msg = f.device.getFactory().createBatchAlarmMsg();
    Map<String, Object> props = new HashMap<>();
    BAlarmRecord a = new BAlarmRecord(BUuid.make());
    BAlarmRecord b = new BAlarmRecord(BUuid.make());
    // The alarms go as an array; their order is kept, so b is index 1.
    props.put("Alarms", new BAlarmRecord[] { a, b });
    // SystemGuid becomes each alarm's GeneratorId.
    props.put("SystemGuid", "station-guid");
    JSONObject json = new JSONObject(msg.encode(props));
    assertEquals(b.getUuid().encodeToString(), json.getJSONArray("Alarms").getJSONObject(1).getString("Id"));
    assertEquals("station-guid", json.getJSONArray("Alarms").getJSONObject(0).getString("GeneratorId"));
    assertEquals("AlarmRecoveryAfterDisconnectMessage 3", msg.getCommand() + " " + ((SentienceAlarmMessage)msg).getVersion());
  }
}
