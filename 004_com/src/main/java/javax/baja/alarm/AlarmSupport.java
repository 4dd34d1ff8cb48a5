package javax.baja.alarm;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.util.BUuid;

/**
 * Raises the alerts of an alarm source through the station's alarm service, in the source's
 * alarm class, and answers the acknowledgements of its alarms.
 */
public class AlarmSupport
{
  public AlarmSupport(BIAlarmSource source, String alarmClass)
  {
    this.source = source;
    this.alarmClass = alarmClass;
  }

  /** Routes a new alert of the source with the alarm data; the record routed. */
  public BAlarmRecord newAlert(BFacets alarmData)
  {
    BAlarmService service = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    BAlarmClass ac = service.lookupAlarmClass(alarmClass);
    BAlarmRecord rec = new BAlarmRecord(BUuid.make());
    rec.setSource(BOrdList.make(new BOrd[] { BOrd.make("station:|" + ((BComponent)source).getSlotPath()) }));
    rec.setAlarmClass(ac.getName());
    rec.setSourceState(BSourceState.alert);
    rec.setAlarmTransition(BSourceState.alert);
    boolean ackRequired = ac.getAckRequired().includes(BSourceState.alert);
    rec.setAckRequired(ackRequired);
    rec.setAckState(ackRequired ? BAckState.unacked : BAckState.acked);
    rec.setAlarmData(alarmData);
    service.routeAlarm(rec);
    return rec;
  }

  /** An acknowledgement of one of the source's alarms is accepted. */
  public BBoolean ackAlarm(BAlarmRecord ack)
  {
    return BBoolean.TRUE;
  }

  private final BIAlarmSource source;
  private final String alarmClass;
}
