package javax.baja.alarm.ext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmInstructions;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.alarm.BSourceState;
import javax.baja.control.BPointExtension;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.BUuid;
import javax.baja.util.Queue;

/**
 * BAlarmSourceExt raises the alarms of its point. Each time the point runs, its fault algorithm
 * and then, unless the point is in fault, its offnormal algorithm judge the point's value; a new
 * alarm state raises an alarm in the alarm class, and a return to normal brings the point's open
 * alarms back to normal.
 */
@NiagaraType
@NiagaraProperty(name = "alarmState", type = "BAlarmState", defaultValue = "BAlarmState.normal", flags = Flags.READONLY)
@NiagaraProperty(name = "timeDelay", type = "BRelTime", defaultValue = "BRelTime.DEFAULT")
@NiagaraProperty(name = "timeDelayToNormal", type = "BRelTime", defaultValue = "BRelTime.DEFAULT")
@NiagaraProperty(name = "alarmEnable", type = "BAlarmTransitionBits", defaultValue = "BAlarmTransitionBits.ALL")
@NiagaraProperty(name = "sourceName", type = "BFormat", defaultValue = "BFormat.make(\"%parent.displayName%\")")
@NiagaraProperty(name = "toFaultText", type = "BFormat", defaultValue = "BFormat.DEFAULT")
@NiagaraProperty(name = "toOffnormalText", type = "BFormat", defaultValue = "BFormat.DEFAULT")
@NiagaraProperty(name = "toNormalText", type = "BFormat", defaultValue = "BFormat.DEFAULT")
@NiagaraProperty(name = "alarmClass", type = "String", defaultValue = "\"defaultAlarmClass\"")
@NiagaraProperty(name = "alarmInstructions", type = "BAlarmInstructions", defaultValue = "BAlarmInstructions.DEFAULT")
@NiagaraProperty(name = "faultAlgorithm", type = "BFaultAlgorithm", defaultValue = "new BFaultAlgorithm()")
@NiagaraProperty(name = "offnormalAlgorithm", type = "BOffnormalAlgorithm", defaultValue = "new BOffnormalAlgorithm()")
public class BAlarmSourceExt
  extends BPointExtension
  implements BIAlarmSource
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property alarmState = newProperty(Flags.READONLY, BAlarmState.normal, null);
  public BAlarmState getAlarmState() { return (BAlarmState)get(alarmState); }
  public void setAlarmState(BAlarmState v) { set(alarmState, v, null); }

  public static final Property timeDelay = newProperty(0, BRelTime.DEFAULT, null);
  public BRelTime getTimeDelay() { return (BRelTime)get(timeDelay); }
  public void setTimeDelay(BRelTime v) { set(timeDelay, v, null); }

  public static final Property timeDelayToNormal = newProperty(0, BRelTime.DEFAULT, null);
  public BRelTime getTimeDelayToNormal() { return (BRelTime)get(timeDelayToNormal); }
  public void setTimeDelayToNormal(BRelTime v) { set(timeDelayToNormal, v, null); }

  public static final Property alarmEnable = newProperty(0, BAlarmTransitionBits.ALL, null);
  public BAlarmTransitionBits getAlarmEnable() { return (BAlarmTransitionBits)get(alarmEnable); }
  public void setAlarmEnable(BAlarmTransitionBits v) { set(alarmEnable, v, null); }

  public static final Property sourceName = newProperty(0, BFormat.make("%parent.displayName%"), null);
  public BFormat getSourceName() { return (BFormat)get(sourceName); }
  public void setSourceName(BFormat v) { set(sourceName, v, null); }

  public static final Property toFaultText = newProperty(0, BFormat.DEFAULT, null);
  public BFormat getToFaultText() { return (BFormat)get(toFaultText); }
  public void setToFaultText(BFormat v) { set(toFaultText, v, null); }

  public static final Property toOffnormalText = newProperty(0, BFormat.DEFAULT, null);
  public BFormat getToOffnormalText() { return (BFormat)get(toOffnormalText); }
  public void setToOffnormalText(BFormat v) { set(toOffnormalText, v, null); }

  public static final Property toNormalText = newProperty(0, BFormat.DEFAULT, null);
  public BFormat getToNormalText() { return (BFormat)get(toNormalText); }
  public void setToNormalText(BFormat v) { set(toNormalText, v, null); }

  public static final Property alarmClass = newProperty(0, "defaultAlarmClass", null);
  public String getAlarmClass() { return getString(alarmClass); }
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }

  public static final Property alarmInstructions = newProperty(0, BAlarmInstructions.DEFAULT, null);
  public BAlarmInstructions getAlarmInstructions() { return (BAlarmInstructions)get(alarmInstructions); }
  public void setAlarmInstructions(BAlarmInstructions v) { set(alarmInstructions, v, null); }

  public static final Property faultAlgorithm = newProperty(0, new BFaultAlgorithm(), null);
  public BFaultAlgorithm getFaultAlgorithm() { return (BFaultAlgorithm)get(faultAlgorithm); }
  public void setFaultAlgorithm(BFaultAlgorithm v) { set(faultAlgorithm, v, null); }

  public static final Property offnormalAlgorithm = newProperty(0, new BOffnormalAlgorithm(), null);
  public BOffnormalAlgorithm getOffnormalAlgorithm() { return (BOffnormalAlgorithm)get(offnormalAlgorithm); }
  public void setOffnormalAlgorithm(BOffnormalAlgorithm v) { set(offnormalAlgorithm, v, null); }

  /** While its value is true, no offnormal alarm is raised. */
  public static final Property alarmInhibit = newProperty(0, new javax.baja.status.BStatusBoolean(false), null);
  public javax.baja.status.BStatusBoolean getAlarmInhibit() { return (javax.baja.status.BStatusBoolean)get(alarmInhibit); }
  public void setAlarmInhibit(javax.baja.status.BStatusBoolean v) { set(alarmInhibit, v, null); }

  /** Extra data carried by the alarms of the extension. */
  public static final Property metaData = newProperty(0, BFacets.NULL, null);
  public BFacets getMetaData() { return (BFacets)get(metaData); }
  public void setMetaData(BFacets v) { set(metaData, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmSourceExt.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Execution
////////////////////////////////////////////////////////////////

  @Override
  public void onExecute(BStatusValue out, Context cx)
  {
    // No alarm checks run while the extension is not running.
    if (!isRunning()) return;
    checkAlarms(out);
  }

  /** Runs the parent point, so that its current value is checked again. */
  public void executePoint()
  {
    // Does nothing unless the parent is a control point.
    if (getParent() instanceof javax.baja.control.BControlPoint) ((javax.baja.control.BControlPoint)getParent()).execute();
  }

  /** Works out the alarm state of the value and raises the alarm of a transition. */
  protected void checkAlarms(BStatusValue out)
  {
    // A null context is used to format the source name and present value.
    Context cx = null;
    BAlarmState current = getAlarmState();
    // The fault algorithm has priority. Null means it finds no change into or out of fault.
    BAlarmState next = getFaultAlgorithm().checkFault(out);
    // Inhibit holds back only a move out of normal that no fault caused. It needs a true value
    // with a non-null status, and it never blocks faults or returns to normal.
    if (next == null && current == BAlarmState.normal && getAlarmInhibit().getValue() && !getAlarmInhibit().getStatus().isNull()) return;
    // The offnormal algorithm is not consulted while in fault; only the fault algorithm can end a
    // fault.
    if (next == null && current != BAlarmState.fault)
      next = getOffnormalAlgorithm().checkAlarms(out, getTimeDelay().getMillis(), getTimeDelayToNormal().getMillis());
    // No new state, or the same state again, raises nothing.
    if (next == null || next == current) return;

    // Entering or leaving fault counts as a fault transition. For example, fault to normal takes
    // its alarm data from the fault algorithm.
    Cause cause = next == BAlarmState.fault || current == BAlarmState.fault ? Cause.FAULT : Cause.OFFNORMAL;
    // The new state is stored before routing. It stays stored even when alarmEnable or a failed
    // read then keeps the alarm from being raised.
    setAlarmState(next);
    // highLimit, lowLimit and offnormal all report BSourceState.offnormal; alert is never reported
    // here.
    BSourceState state = next == BAlarmState.normal ? BSourceState.normal
      : next == BAlarmState.fault ? BSourceState.fault : BSourceState.offnormal;

    Map<String, BObject> data = new LinkedHashMap<>();
    (cause == Cause.FAULT ? (BAlarmAlgorithm)getFaultAlgorithm() : getOffnormalAlgorithm()).writeAlarmData(out, data);
    BFormat text = state == BSourceState.normal ? getToNormalText()
      : state == BSourceState.fault ? getToFaultText() : getToOffnormalText();
    // Message text set by the algorithm wins over the configured text. An empty format adds none.
    if (!data.containsKey(BAlarmRecord.MSG_TEXT) && !text.getFormat().isEmpty())
      data.put(BAlarmRecord.MSG_TEXT, BString.make(text.getFormat()));
    // The source name and present value always replace any entries the algorithm wrote under these
    // keys.
    data.put(BAlarmRecord.SOURCE_NAME, BString.make(getSourceName().format(this, cx)));
    data.put("presentValue", BString.make(out.valueToString(cx)));
    BFacets alarmData = BFacets.make(data);

    BAlarmService service = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    BAlarmClass ac = service.lookupAlarmClass(getAlarmClass());
    // A return to normal is queued on the service rather than routed here, and alarmEnable is not
    // consulted for it.
    if (state == BSourceState.normal)
    {
      ((Queue)service.fw(601, null, null, null, null)).enqueue((Runnable)() -> toNormal(service, ac, alarmData));
      return;
    }
    // A disabled transition still changes alarmState but raises no record.
    if (!getAlarmEnable().includes(state)) return;

    BAlarmRecord rec = new BAlarmRecord(BUuid.make());
    rec.setSource(getSourceOrd());
    rec.setAlarmClass(ac.getName());
    rec.setSourceState(state);
    rec.setAlarmTransition(state);
    // The alarm class decides, per state, whether an acknowledgement is needed. If it is not, the
    // record starts out acked.
    boolean ackRequired = ac.getAckRequired().includes(state);
    rec.setAckRequired(ackRequired);
    rec.setAckState(ackRequired ? BAckState.unacked : BAckState.acked);
    rec.setAlarmData(alarmData);
    service.routeAlarm(rec);
  }

  /**
   * Bring this source's open alarms back to normal. It runs on the alarm service's queue, after
   * the alarms routed before it are stored.
   */
  private void toNormal(BAlarmService service, BAlarmClass ac, BFacets data)
  {
    List<BAlarmRecord> open = new ArrayList<>();
    try (AlarmDbConnection conn = service.getAlarmDb().getDbConnection(null);
         Cursor<BAlarmRecord> c = conn.getOpenAlarmsForSource(getSourceOrd()))
    {
      // Records already back to normal are skipped. The others are copied with newCopy before they
      // are changed, and all are read before the connection closes.
      while (c.next())
        if (!c.get().isNormal()) open.add((BAlarmRecord)c.get().newCopy(true));
    }
    catch (Exception e)
    {
      BAlarmService.logger.log(Level.SEVERE, "Cannot read the open alarms of " + getSourceOrd(), e);
      // If the read fails, no open alarm returns to normal, though alarmState is already normal.
      return;
    }
    // Worked out once for every open record.
    boolean ackRequired = ac.getAckRequired().includes(BSourceState.normal);
    for (BAlarmRecord rec : open)
    {
      rec.setSourceState(BSourceState.normal);
      // Each record gets the time it is handled, so records in the same loop can differ slightly.
      rec.setNormalTime(BAbsTime.now());
      if (ackRequired)
      {
        rec.setAckRequired(true);
        // When the class wants the return to normal acknowledged, an acked alarm becomes unacked
        // again; an unacked one stays unacked.
        if (rec.isAcknowledged()) rec.setAckState(BAckState.unacked);
      }
      // The record's earlier data is merged with the data of this transition.
      rec.setAlarmData(BFacets.make(rec.getAlarmData(), data));
      service.routeAlarm(rec);
    }
  }

  /**
   * The ord of this extension in the station, which names it as the source of its alarms.
   */
  public BOrdList getSourceOrd()
  {
    // The ord is "station:|" followed by the slot path. Moving or renaming the extension changes
    // the source of later alarms, and so which open alarms toNormal finds.
    return BOrdList.make(new BOrd[] { BOrd.make("station:|" + getSlotPath()) });
  }

  /**
   * An acknowledgement of one of this source's alarms is always accepted.
   */
  @Override
  public BBoolean ackAlarm(BAlarmRecord ackRequest)
  {
    return BBoolean.TRUE;
  }

  /**
   * Picks which algorithm writes the alarm data of a transition.
   */
  private enum Cause { FAULT, OFFNORMAL }
}
