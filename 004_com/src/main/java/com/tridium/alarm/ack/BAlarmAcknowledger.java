/*
 * Acknowledges alarms by UUID for subclasses and keeps daily counters plus last-ack and
 * last-failure properties. Subclasses call ackAlarm directly or hand work to post, which puts it
 * on one Worker queue shared by every instance of every subclass. That worker is created when the
 * first instance starts and stopped when the count of started instances drops to zero. ackAlarm
 * updates the alarm database, notifies the alarm service, fires alarmAcked, and can also sweep
 * other open alarms from the same source. A clock ticket invokes resetTotals at each coming
 * midnight, and each reset schedules the next one.
 */
package com.tridium.alarm.ack;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.collection.BITable;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;
import javax.baja.util.Queue;
import javax.baja.util.Worker;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "status",
    type = "BStatus",
    defaultValue = "BStatus.ok",
    flags = 2051
  ),
  @NiagaraProperty(
    name = "enabled",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "ackAlarmsFromSameSource",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "lastAlarmAcked",
    type = "String",
    defaultValue = "",
    flags = 2115
  ),
  @NiagaraProperty(
    name = "lastAlarmAckedTime",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL",
    flags = 2115
  ),
  @NiagaraProperty(
    name = "lastAlarmAckedFailureTime",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL",
    flags = 2115
  ),
  @NiagaraProperty(
    name = "lastAlarmAckedFailureCause",
    type = "String",
    defaultValue = "",
    flags = 2115
  ),
  @NiagaraProperty(
    name = "totalAlarmsAckedToday",
    type = "int",
    defaultValue = "0",
    flags = 2115
  ),
  @NiagaraProperty(
    name = "totalAlarmAckedFailures",
    type = "int",
    defaultValue = "0",
    flags = 2115
  ),
  @NiagaraProperty(
    name = "totalMessagesReceivedToday",
    type = "int",
    defaultValue = "0",
    flags = 2115
  )
})
@NiagaraTopic(
  name = "alarmAcked",
  eventType = "BAlarmRecord"
)
@NiagaraAction( name = "resetTotals", flags = 20 )
public abstract class BAlarmAcknowledger
  extends BComponent
  implements BIStatus
{
//region Status

  /**
   * Status is ok while enabled and disabled otherwise.
   *
   */
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }
  public static final Property status = newProperty(2051, BStatus.ok, null);
  /**
   * Enables the acknowledger; when false the status is disabled.
   * Defaults to <code>true</code>.
   *
   */
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public static final Property enabled = newProperty(0, true, null);
  /**
   * true will acknowledge all unacknowleged alarms having the same source.
   * false will acknowledge only the one alarm.
   *
   */
  public boolean getAckAlarmsFromSameSource() { return getBoolean(ackAlarmsFromSameSource); }
  public void setAckAlarmsFromSameSource(boolean v) { setBoolean(ackAlarmsFromSameSource, v, null); }
  public static final Property ackAlarmsFromSameSource = newProperty(0, true, null);
  /**
   * Last alarm acked (UUID in string form).
   *
   */
  public String getLastAlarmAcked() { return getString(lastAlarmAcked); }
  public void setLastAlarmAcked(String v) { setString(lastAlarmAcked, v, null); }
  public static final Property lastAlarmAcked = newProperty(2115, "", null);
  /**
   * Timestamp of last alarm acked.
   *
   */
  public BAbsTime getLastAlarmAckedTime() { return (BAbsTime)get(lastAlarmAckedTime); }
  public void setLastAlarmAckedTime(BAbsTime v) { set(lastAlarmAckedTime, v, null); }
  public static final Property lastAlarmAckedTime = newProperty(2115, BAbsTime.NULL, null);
  /**
   * Last time a failure to acknowledge alarm occurred.
   *
   */
  public BAbsTime getLastAlarmAckedFailureTime() { return (BAbsTime)get(lastAlarmAckedFailureTime); }
  public void setLastAlarmAckedFailureTime(BAbsTime v) { set(lastAlarmAckedFailureTime, v, null); }
  public static final Property lastAlarmAckedFailureTime = newProperty(2115, BAbsTime.NULL, null);
  /**
   * The last cause of a failure to acknowledge an alarm..
   *
   */
  public String getLastAlarmAckedFailureCause() { return getString(lastAlarmAckedFailureCause); }
  public void setLastAlarmAckedFailureCause(String v) { setString(lastAlarmAckedFailureCause, v, null); }
  public static final Property lastAlarmAckedFailureCause = newProperty(2115, "", null);
  /**
   * How many alarms have been acknowledged.
   *
   */
  public int getTotalAlarmsAckedToday() { return getInt(totalAlarmsAckedToday); }
  public void setTotalAlarmsAckedToday(int v) { setInt(totalAlarmsAckedToday, v, null); }
  public static final Property totalAlarmsAckedToday = newProperty(2115, 0, null);
  /**
   * How many alarm failure to acknowledges today.
   *
   */
  public int getTotalAlarmAckedFailures() { return getInt(totalAlarmAckedFailures); }
  public void setTotalAlarmAckedFailures(int v) { setInt(totalAlarmAckedFailures, v, null); }
  public static final Property totalAlarmAckedFailures = newProperty(2115, 0, null);
  /**
   * How many alarm messages received today.
   *
   */
  public int getTotalMessagesReceivedToday() { return getInt(totalMessagesReceivedToday); }
  public void setTotalMessagesReceivedToday(int v) { setInt(totalMessagesReceivedToday, v, null); }
  public static final Property totalMessagesReceivedToday = newProperty(2115, 0, null);

  public void resetTotals() { invoke(resetTotals, null, null); }
  public static final Action resetTotals = newAction(20, null);
//endregion

//region topics
  /**
   * Fired when an alarm has been acknowledged
   *
   */
  public void fireAlarmAcked(BAlarmRecord event) { fire(alarmAcked, event, null); }
  public static final Topic alarmAcked = newTopic(0, null);

//endregion

//region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAlarmAcknowledger.class);
//endregion

//region Framework Lifecycle
  /**
   * Framework method.
   */
  @Override
  public final Object fw(int x, Object a, Object b, Object c, Object d)
  {
    // Routes property-change, start and stop callbacks to the private handlers, then always passes
    // the call on to the superclass so its own lifecycle handling still runs.
    switch (x)
    {
      case 2:
        fwChanged((Property) a);
        break;
      case 11:
        fwStarted();
        break;
      case 12:
        fwStopped();
        break;
      default:
        break;
    }
    return super.fw(x, a, b, c, d);
  }
  private final void fwStarted()
  {
    // Status is derived here because fwChanged ignores changes to enabled made before the
    // component is running.
    setStatus(getEnabled() ? BStatus.ok : BStatus.disabled);

    int temp;
    // compRefCount counts started instances across all subclasses. Holding the monitor makes the
    // increment and read atomic, so only the caller that moves it from 0 to 1 creates the worker.
    synchronized (compRefCountMonitor)
    {
      temp = ++compRefCount;
    }
    if (temp == 1)
    {
      log.fine("Starting Alarm Acknowledger Worker");
      // The queue holds at most 512 pending runnables, and one worker thread named
      // alarmAcknowledger serves every instance.
      worker = new Worker(new Queue(512));
      worker.start("alarmAcknowledger");
    }

    startMidnightReset();
  }

  private final void fwStopped()
  {
    // Cancelling the ticket keeps a stopped component from receiving a midnight reset.
    if (resetTicket != null)
    {
      resetTicket.cancel();
      resetTicket = null;
    }

    int temp;
    synchronized (compRefCountMonitor)
    {
      temp = --compRefCount;
    }
    // Only the last stopping instance tears down the shared worker; a later start then builds a
    // fresh one.
    if (temp <= 0)
    {
      log.fine("Stopping Alarm Acknowledger Worker");
      worker.stop();
      worker = null;
    }
  }

  private final void fwChanged(Property property)
  {
    // Changes made while not running are skipped, and fwStarted sets the status from enabled
    // instead.
    if (isRunning())
    {
      if (property == enabled)
      {
        setStatus(getEnabled() ? BStatus.ok : BStatus.disabled);
      }
    }
  }
//endregion

//region Action invoke
  @Override
  public IFuture post(Action action, BValue argument, Context cx)
  {
    // resetTotals is wrapped in an Invocation and queued on the shared worker rather than given
    // the default handling, so it runs on the same thread as queued acknowledgements. No future is
    // returned for it.
    if (action == resetTotals)
    {
      post(new Invocation(this, action, argument, cx));
    }
    else
    {
      return super.post(action, argument, cx);
    }

    return null;
  }
//endregion

//region Action implementations
  private final void incTotalAlarmsAckedToday()
  {
    int n = getTotalAlarmsAckedToday();
    // The counter wraps before reaching Integer.MAX_VALUE: with n at MAX_VALUE - 1, the increment
    // gives MAX_VALUE and 0 is stored. The other two counters follow the same rule.
    if (++n >= Integer.MAX_VALUE) n = 0;
    setTotalAlarmsAckedToday(n);
  }
  
  protected final void incTotalAlarmAckedFailures()
  {
    int n = getTotalAlarmAckedFailures();
    if (++n >= Integer.MAX_VALUE) n = 0;
    setTotalAlarmAckedFailures(n);
  }
  
  protected final void incTotalMessagesReceivedToday()
  {
    int n = getTotalMessagesReceivedToday();
    if (++n >= Integer.MAX_VALUE) n = 0;
    setTotalMessagesReceivedToday(n);
  }
  public final void doResetTotals()
  {
    // Only the three counters are cleared; the last-acked and last-failure fields keep their
    // values.
    setTotalAlarmsAckedToday(0);
    setTotalAlarmAckedFailures(0);
    setTotalMessagesReceivedToday(0);

    // Rescheduling here keeps the daily chain going, because the midnight ticket invokes
    // resetTotals and each reset sets the next ticket.
    startMidnightReset();
  }
//endregion

//region Utilities

  protected final void doFail(String cause)
  {
    // Records the cause, the time and one more failure, without touching status.
    setLastAlarmAckedFailureCause(cause);
    setLastAlarmAckedFailureTime(BAbsTime.now());
    incTotalAlarmAckedFailures();
  }
  protected final void ackAlarm(BUuid uuid, String userName)
  {
    // Any exception, including one thrown after some alarms were already written, is logged and
    // counted as a single failure. Updates made before it stay in place.
    try
    {
      BAlarmService alarmService = (BAlarmService)Sys.getService(BAlarmService.TYPE);

      try (AlarmDbConnection conn = alarmService.getAlarmDb().getDbConnection(null))
      {
        BAlarmRecord found = conn.getRecord(uuid);
        // Edits are made on a copy, and the database only sees them through conn.update.
        BAlarmRecord rec = found == null ? null : (BAlarmRecord)found.newCopy(true);
        if (rec == null)
        {
          doFail("Could not find alarm record to ack (" + getType() + ")");
          return;
        }

        // An alarm that is already acknowledged is not acked again and leaves lastAlarmAcked and
        // lastAlarmAckedTime unchanged, but the same-source sweep below still runs for it.
        if (!rec.isAcknowledged())
        {
          rec.ackAlarm(userName);
          // The record is written as ackPending, then passed to the alarm service, announced on
          // the alarmAcked topic and counted.
          rec.setAckState(BAckState.ackPending);
          conn.update(rec);
          setLastAlarmAcked(rec.getUuid().encodeToString());

          alarmService.ackAlarm(rec);
          fireAlarmAcked(rec);
          incTotalAlarmsAckedToday();
          setLastAlarmAckedTime(BAbsTime.now());
          if (log.isLoggable(Level.FINE))
            log.fine(getType() + " acknowledged " + rec.getUuid());
        }
        else
        {
          if (log.isLoggable(Level.FINE))
            log.fine(getType() + " already acknowledged " + rec.getUuid());
        }

        if (getAckAlarmsFromSameSource())
        {
          StringBuilder bqlBuff = new StringBuilder();
          bqlBuff.append("alarm:|bql:select from openAlarms where ackState != 'acked' and source='");
          // The source ORD text is slot-path escaped before being placed inside the quoted BQL
          // literal.
          bqlBuff.append(SlotPath.escape(rec.getSource().encodeToString())).append("'");
          // The query's result is not limited to the alarm acked above. If that alarm still shows
          // as not 'acked' here, which can be true with its ackPending state, it is skipped in the
          // loop below.
          BITable<BAlarmRecord> table = (BITable<BAlarmRecord>)BOrd.make(bqlBuff.toString()).get(this);
          // Rows are copied into an array and the cursor is closed before any update, so no record
          // is written while the query cursor is still open.
          Array<BAlarmRecord> ar = new Array<>(BAlarmRecord.class);
          try (Cursor<BAlarmRecord> cursor=table.cursor())
          {
            while (cursor.next())
            {
                ar.add((BAlarmRecord)cursor.get().asValue().newCopy(true));
            }
          }

          boolean acked = false;
          BAlarmRecord[] records = ar.trim();
          for (int i=0; i<records.length; ++i)
          {
            // Every match other than the alarm handled above is acked as the same user, written as
            // ackPending, sent to the service, fired and counted.
            if (records[i].getUuid().equals(rec.getUuid())) continue;
            BAlarmRecord record = (BAlarmRecord)records[i].newCopy(true);
            record.ackAlarm(userName);
            record.setAckState(BAckState.ackPending);
            conn.update(record);
            alarmService.ackAlarm(record);
            fireAlarmAcked(record);
            // After the loop, lastAlarmAcked holds the UUID of the last record in query order.
            setLastAlarmAcked(records[i].getUuid().encodeToString());
            incTotalAlarmsAckedToday();
            acked = true;
            if (log.isLoggable(Level.FINE))
              log.fine(getType() + " also acknowledged " + records[i].getUuid());
          }
          // The time is only refreshed when the sweep acked at least one other alarm.
          if (acked)
          {
            setLastAlarmAckedTime(BAbsTime.now());
          }
        }
      }
    }
    catch (Exception e)
    {
      // The cause names the concrete type only; the exception itself goes to the log alone.
      String s = "Failure to acknowledge alarm (" + getType() + ")";
      log.log(Level.SEVERE, s, e);
      doFail(s);
    }
  }

  // The runnable runs later on the shared worker thread, in the same queue as work posted by every
  // other instance.
  protected final void post(Runnable r) { ((Queue)worker.getTodo()).enqueue(r); }

  private void startMidnightReset()
  {
    // Cancelling the earlier ticket means repeated resets or restarts leave only one pending
    // midnight ticket.
    if (resetTicket != null)
    {
      resetTicket.cancel();
    }

    BAbsTime now = BAbsTime.now();
    BAbsTime next = now.nextDay();
    // For example, at 15:30 nextDay gives 15:30 on the following day, and timeOfDay moves that to
    // 00:00, the coming midnight.
    BAbsTime midnight = next.timeOfDay(0, 0, 0, 0);

    resetTicket = Clock.schedule(this, midnight, resetTotals, null);
  }

  private Clock.Ticket resetTicket = null;
//endregion

//region Fields

  protected static final String UUID_TEXT = "UUID:";
  // 36 is the character count of a UUID in its hyphenated text form.
  protected static final int UUID_LENGTH = 36;

  protected static final Logger log = Logger.getLogger("alarm.acknowledger");

  // Static, so one worker and one reference count are shared by every acknowledger in the station.
  private static Worker worker = null;
  private static final Object compRefCountMonitor = new Object();
  private static int compRefCount = 0;

//endregion
}
