package com.tridium.nc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tridium.fox.sys.BFoxService;
import com.tridium.nc.alarms.BCloudAlarmRecipient;
import com.tridium.nc.events.BCloudEventRecipient;

import java.util.HashMap;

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
import javax.baja.sys.Sys;

import org.junit.After;
import org.junit.Test;

/** Station alarms and events go to the cloud; the cloud acknowledges an alarm. */
public class CloudAlarmsAndEventsTest
{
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
    recipient.add("link?", recipient.makeLink(alarms.getDefaultAlarmClass(), BAlarmClass.alarm, BAlarmRecipient.routeAlarm, null));
    BCloudEventRecipient events = new BCloudEventRecipient();
    events.setDevice(BOrd.make("station:|slot:/Services/NiagaraCloudNetwork/Cloud"));
    f.station.getServices().add("FoxService", new BFoxService());
    BEventService eventService = new BEventService();
    f.station.getServices().add("EventService", eventService);
    eventService.add("cloudEventRecipient", events);
    LicenseManager.INSTANCE.grantForTest("tridium", "eventService", new HashMap<>());
    f.station.start();
    f.connector.connectOk();
    for (BLink l : recipient.getLinks()) if (!l.isActive()) l.activate();

    BAlarmRecord alarm = new BAlarmRecord();
    alarm.setAlarmClass(alarms.getDefaultAlarmClass().getName());
    alarm.setSourceState(BSourceState.offnormal);
    alarms.routeAlarm(alarm);
    String sent = f.next("NewAlarmMessage");
    assertNotNull(sent);
    assertTrue(sent, sent.contains(alarm.getUuid().encodeToString()));

    f.receive("AlarmAckRequest", "2", "{\"AlarmId\":\"" + alarm.getUuid().encodeToString()
      + "\",\"CallingIdentity\":\"app1\",\"AcknowledgingApplicationName\":\"portal\"}");
    String ack = f.next("AlarmAckResponse");
    assertTrue(ack, ack.contains("\"IsSuccessful\":true"));
    String changed = f.next("AlarmChangedMessage");
    assertTrue(changed, changed != null && changed.contains(alarm.getUuid().encodeToString()));

    events.process(new BEvent());
    assertNotNull(f.next("NewEventMessage"));
  }
}
