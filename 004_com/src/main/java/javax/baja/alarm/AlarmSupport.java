package javax.baja.alarm;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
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
  /**
   * The alarm class is looked up by name in the alarm service on every route.
   */
  public AlarmSupport(BIAlarmSource source, String alarmClass)
  {
    this.source = source;
    this.alarmClass = alarmClass;
  }

  /** Alarms of the source in the alarm class of its source info. */
  public AlarmSupport(BIAlarmSource source, BAlarmSourceInfo info)
  {
    this(source, info.getAlarmClass());
    this.info = info;
  }

  public void setAlarmClass(String alarmClass)
  {
    this.alarmClass = alarmClass;
  }

  /** Routes a new alert of the source with the alarm data; the record routed. */
  public BAlarmRecord newAlert(BFacets alarmData)
  {
    // Kept as the last alert so toNormal can return it to normal.
    return lastAlert = route(BSourceState.alert, alarmData);
  }

  /** Routes a new fault alarm of the source with the alarm data; the record routed. */
  public BAlarmRecord newFaultAlarm(BFacets alarmData)
  {
    return lastFault = route(BSourceState.fault, alarmData);
  }

  /** Routes a new offnormal alarm of the source with the alarm data of its source info. */
  public BAlarmRecord newOffnormalAlarm()
  {
    return lastOffnormal = route(BSourceState.offnormal, alarmData(BSourceState.offnormal));
  }

  /** Routes a new fault alarm of the source with the alarm data of its source info. */
  public BAlarmRecord newFaultAlarm()
  {
    return newFaultAlarm(alarmData(BSourceState.fault));
  }

  /**
   * Without source info the alarm data is empty facets.
   */
  private BFacets alarmData(BSourceState state) { return info == null ? BFacets.NULL : info.makeAlarmData(state); }

  /** Returns the source's alarms that are still in alarm to normal, routing each again. */
  public void toNormal(javax.baja.sys.Context cx)
  {
    // Only the last alert, fault and offnormal records are returned; ones never routed or no
    // longer in alarm are skipped.
    for (BAlarmRecord rec : new BAlarmRecord[] { lastAlert, lastFault, lastOffnormal })
    {
      if (rec == null || !rec.isAlarm()) continue;
      // The record routed earlier is changed in place and routed again.
      rec.setSourceState(BSourceState.normal);
      rec.setNormalTime(javax.baja.sys.BAbsTime.now());
      // The acknowledgement is reset only when the alarm class asks for the normal transition to
      // be acked; otherwise the ack state stays.
      if (isAckRequired(BSourceState.normal)) rec.setAckState(BAckState.unacked);
      service().routeAlarm(rec);
    }
  }

  /** Whether the alarm class asks for the transition to the state to be acknowledged. */
  public boolean isAckRequired(BSourceState state)
  {
    // Looked up at call time, so a class set by setAlarmClass applies at once.
    return service().lookupAlarmClass(alarmClass).getAckRequired().includes(state);
  }

  /** The last alert, fault or offnormal alarm routed; null when there was none. */
  public BAlarmRecord getLastAlert() { return lastAlert; }
  public BAlarmRecord getLastFault() { return lastFault; }
  public BAlarmRecord getLastOffnormal() { return lastOffnormal; }

  private BAlarmRecord route(BSourceState state, BFacets alarmData)
  {
    BAlarmService service = service();
    BAlarmClass ac = service.lookupAlarmClass(alarmClass);
    BAlarmRecord rec = new BAlarmRecord(BUuid.make());
    // The source is a single ord, the station slot path of the component.
    rec.setSource(BOrdList.make(new BOrd[] { sourceOrd() }));
    rec.setAlarmClass(ac.getName());
    rec.setSourceState(state);
    rec.setAlarmTransition(state);
    // Whether an ack is needed depends on the alarm class and this state: unacked when needed,
    // acked otherwise.
    boolean ackRequired = ac.getAckRequired().includes(state);
    rec.setAckRequired(ackRequired);
    rec.setAckState(ackRequired ? BAckState.unacked : BAckState.acked);
    rec.setAlarmData(alarmData);
    service.routeAlarm(rec);
    return rec;
  }

  private static BAlarmService service() { return (BAlarmService)Sys.getService(BAlarmService.TYPE); }

  /**
   * Accepts the acknowledgement of one of the source's alarms that waits for it: the record names
   * the source and the alarm database holds it unacknowledged. The acknowledgement of another
   * source's alarm, of an alarm the database lacks or of one already acknowledged is refused.
   */
  public boolean ackAlarm(BAlarmRecord ack)
  {
    // Refused unless this source's ord is among the record's sources.
    if (!java.util.Arrays.asList(ack.getSource().toArray()).contains(sourceOrd())) return false;
    // A null context connects as the station itself; the connection is closed on every path.
    try (AlarmDbConnection conn = service().getAlarmDb().getDbConnection(null))
    {
      BAlarmRecord stored = conn.getRecord(ack.getUuid());
      // This only answers the request; the stored record is not changed here.
      return stored != null && !stored.isAcknowledged();
    }
    catch (java.io.IOException e)
    {
      // A failed read counts as a refusal.
      return false;
    }
  }

  /**
   * The source must be a component; the cast fails otherwise.
   */
  private BOrd sourceOrd() { return BOrd.make("station:|" + ((BComponent)source).getSlotPath()); }

  private final BIAlarmSource source;
  private String alarmClass;
  private BAlarmSourceInfo info;
  private BAlarmRecord lastAlert;
  private BAlarmRecord lastFault;
  private BAlarmRecord lastOffnormal;
}
