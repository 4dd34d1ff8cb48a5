package javax.baja.alarm;

import com.tridium.alarm.BConsoleRecipient;
import com.tridium.alarm.db.file.BFileAlarmDatabase;
import com.tridium.alarm.db.file.BFileAlarmDbConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.license.Feature;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Clock;
import javax.baja.sys.Cursor;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;
import javax.baja.util.Queue;
import javax.baja.util.Worker;

/**
 * BAlarmService is the station's alarm service: it holds the alarm classes and the alarm
 * database, routes each alarm to its class, carries acknowledgements back to the alarm sources,
 * and escalates alarms left unacknowledged.
 */
@NiagaraType
@NiagaraProperty(name = "alarmDbConfig", type = "BAlarmDbConfig", defaultValue = "new BFileAlarmDbConfig()")
@NiagaraProperty(name = "alarmDb", type = "BAlarmDatabase", defaultValue = "new BFileAlarmDatabase()")
@NiagaraProperty(name = "defaultAlarmClass", type = "BAlarmClass", defaultValue = "new BAlarmClass()")
@NiagaraAction(name = "escalateAlarms", flags = Flags.HIDDEN)
public class BAlarmService
  extends BAbstractService
  implements BIAlarmClassFolder
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property alarmDbConfig = newProperty(0, new BFileAlarmDbConfig(), null);
  public BAlarmDbConfig getAlarmDbConfig() { return (BAlarmDbConfig)get(alarmDbConfig); }
  public void setAlarmDbConfig(BAlarmDbConfig v) { set(alarmDbConfig, v, null); }

  public static final Property alarmDb = newProperty(0, new BFileAlarmDatabase(), null);
  public BAlarmDatabase getAlarmDb() { return (BAlarmDatabase)get(alarmDb); }
  public void setAlarmDb(BAlarmDatabase v) { set(alarmDb, v, null); }

  public static final Property defaultAlarmClass = newProperty(0, new BAlarmClass(), null);
  public BAlarmClass getDefaultAlarmClass() { return (BAlarmClass)get(defaultAlarmClass); }

  public static final Action escalateAlarms = newAction(Flags.HIDDEN, null);
  public void escalateAlarms() { invoke(escalateAlarms, null, null); }

  /** Records who force-cleared an alarm; the user comes with the context. */
  public static final Action auditForceClear = newAction(Flags.HIDDEN, new BAlarmRecord(), null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmService.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  @Override
  public void serviceStarted()
    throws Exception
  {
    // The queue and worker exist before the database opens and before escalation is scheduled,
    // since routing and acknowledgement enqueue onto them.
    queue = new Queue(1000);
    worker = new Worker(queue);
    worker.start("AlarmService");
    try
    {
      // A failed open is only logged. The service still starts, and isFault reports it.
      getAlarmDb().open();
    }
    catch (Exception e)
    {
      logger.log(Level.SEVERE, "Cannot open alarm database", e);
    }
    // Escalation runs every 30 seconds, so a level can be reached up to 30 seconds after its delay
    // has passed.
    escalationTicket = Clock.schedulePeriodically(this, ESCALATION_PERIOD, escalateAlarms, null);
  }

  @Override
  public void serviceStopped()
    throws Exception
  {
    // Teardown runs in the reverse order of start. Escalation stops first, then the worker, and
    // the database closes last.
    if (escalationTicket != null) escalationTicket.cancel();
    escalationTicket = null;
    if (worker != null) worker.stop();
    worker = null;
    getAlarmDb().close();
  }

  /**
   * 601: the queue that alarm routing runs on; 501: the licence fault of a limited feature, or
   * null when it is within its licence.
   */
  @Override
  public Object fw(int x, Object a, Object b, Object c, Object d)
  {
    if (x == 601) return queue;
    // The argument must be a String naming the limit.
    if (x == 501) return checkLimit((String)a);
    return super.fw(x, a, b, c, d);
  }

  private String checkLimit(String limit)
  {
    // Without the feature, every limit is a fault. A missing limit or "none" means unlimited. Only
    // console.limit is counted, and any other limit counts 0, so it is never exceeded. For
    // example, max "2" with 3 console recipients is a fault, while 2 recipients is not. A
    // non-numeric max throws NumberFormatException.
    Feature f = Sys.getLicenseManager().getFeature("tridium", "alarm");
    if (f == null) return "Alarm feature is not licensed";
    String max = f.get(limit);
    if (max == null || max.equals("none")) return null;
    int count = "console.limit".equals(limit) ? count(Sys.getStation(), BConsoleRecipient.class) : 0;
    return count > Integer.parseInt(max) ? "Licence " + limit + " of " + max + " exceeded" : null;
  }

  private static int count(BComponent c, Class<?> cls)
  {
    // The component itself is counted as well as all of its descendants.
    if (c == null) return 0;
    int n = cls.isInstance(c) ? 1 : 0;
    for (BComponent k : c.getChildComponents()) n += count(k, cls);
    return n;
  }

  /**
   * In fault while the alarm database could not be opened.
   */
  public boolean isFault()
  {
    return isRunning() && !getAlarmDb().isOpen();
  }

////////////////////////////////////////////////////////////////
// Alarm classes and database
////////////////////////////////////////////////////////////////

  /**
   * The archive of the service's archive provider, if it has one.
   */
  public Optional<BAlarmArchive> getAlarmArchive()
  {
    BArchiveAlarmProvider[] providers = getChildren(BArchiveAlarmProvider.class);
    // Only the first archive provider is used.
    return providers.length == 0 ? Optional.empty() : Optional.ofNullable(providers[0].getAlarmArchive());
  }

  /**
   * Every alarm class of the service, the default class first.
   */
  public BAlarmClass[] getAlarmClasses()
  {
    List<BAlarmClass> list = new ArrayList<>();
    collect(this, list);
    return list.toArray(new BAlarmClass[0]);
  }

  private static void collect(BComponent folder, List<BAlarmClass> list)
  {
    for (BComponent c : folder.getChildComponents())
    {
      // Folders are searched recursively, but the children of an alarm class are not.
      if (c instanceof BAlarmClass) list.add((BAlarmClass)c);
      else if (c instanceof BIAlarmClassFolder) collect(c, list);
    }
  }

  /**
   * The alarm class of the name, or the default class when there is none of that name.
   */
  public BAlarmClass lookupAlarmClass(String name)
  {
    // The first match by slot name wins. No match, the empty name included, gives the default
    // class, so this never returns null.
    for (BAlarmClass c : getAlarmClasses())
      if (c.getName().equals(name)) return c;
    return getDefaultAlarmClass();
  }

////////////////////////////////////////////////////////////////
// Routing
////////////////////////////////////////////////////////////////

  /**
   * Route an alarm through its alarm class, which stores it and hands it to its recipients.
   */
  public void routeAlarm(BAlarmRecord alarm)
  {
    BAlarmClass ac = lookupAlarmClass(alarm.getAlarmClass());
    // an Ack Pending record is stored on the queue unless the ack has ended there before it
    if (alarm.isAckPending() && queue != null) queue.enqueue((Runnable)() -> { if (!isAcknowledged(alarm)) ac.doRouteAlarm(alarm); });
    else ac.routeAlarm(alarm);
    // once stored, an acknowledged alarm may be cleared: the archive takes it
    if (alarm.isAcknowledged() && queue != null) queue.enqueue((Runnable)this::archiveClearedAlarms);
  }

  /**
   * Hands the cleared alarms of the alarm database to the archive provider, when it can take them;
   * the records it took leave the alarm database.
   */
  private void archiveClearedAlarms()
  {
    BArchiveAlarmProvider[] providers = getChildren(BArchiveAlarmProvider.class);
    // Nothing happens unless the first provider can take a request and has an archive.
    if (providers.length == 0 || !providers[0].canExecuteRequest() || providers[0].getAlarmArchive() == null) return;
    try (AlarmDbConnection conn = getAlarmDb().getDbConnection(null))
    {
      List<BUuid> archived;
      // Only records that are both acknowledged and normal are offered.
      try (Cursor<BAlarmRecord> cleared = AlarmDbConnection.filter(conn.scan(), r -> !r.isOpen()))
      {
        archived = providers[0].exportClearedRecords(cleared);
      }
      // The scan is closed before any record is cleared, and only the uuids the provider returns
      // are cleared.
      for (BUuid uuid : archived) conn.clearRecord(uuid, null);
    }
    catch (Exception e)
    {
      // On failure, records not yet cleared stay in the database and are offered again on a later
      // ack.
      logger.log(Level.SEVERE, "Cannot archive the cleared alarms", e);
    }
  }

  /**
   * Complete the acknowledgement of an alarm: its source is told, and once the source accepts it
   * the record is acknowledged and routed again, so its class stores it and its recipients see it.
   */
  public void ackAlarm(BAlarmRecord ack)
  {
    // The work is done on a copy, so the caller's record keeps its ack state.
    BAlarmRecord rec = (BAlarmRecord)ack.newCopy(true);
    // The acknowledgement runs later on the routing worker, not on the caller's thread.
    queue.enqueue((Runnable)() -> {
      try
      {
        // If a source refuses, the record is left as it was and is not routed.
        if (!ackSource(rec)) return;
        rec.setAckState(BAckState.acked);
        // An ack time already stamped on the record is kept.
        if (rec.getAckTime().isNull()) rec.setAckTime(BAbsTime.now());
        // Being acked, the record also makes routeAlarm enqueue the archiving of cleared alarms.
        routeAlarm(rec);
      }
      catch (Exception e)
      {
        logger.log(Level.SEVERE, "Cannot acknowledge alarm " + rec.getUuid(), e);
      }
    });
  }

  /** Whether the alarm database holds the record acknowledged. */
  private boolean isAcknowledged(BAlarmRecord rec)
  {
    try (AlarmDbConnection conn = getAlarmDb().getDbConnection(null))
    {
      BAlarmRecord stored = conn.getRecord(rec.getUuid());
      // A missing record counts as not acknowledged, as does any database error.
      return stored != null && stored.isAcknowledged();
    }
    catch (Exception e)
    {
      return false;
    }
  }

  private boolean ackSource(BAlarmRecord rec)
  {
    // The first ord that resolves to a BIAlarmSource decides. Ords that fail to resolve are
    // skipped. With no such source, the acknowledgement is accepted.
    for (BOrd ord : rec.getSource())
    {
      BObject src;
      try { src = ord.get(); }
      catch (Exception e) { continue; }
      if (src instanceof BIAlarmSource)
        return ((BIAlarmSource)src).ackAlarm(rec).getBoolean();
    }
    return true;
  }

////////////////////////////////////////////////////////////////
// Escalation
////////////////////////////////////////////////////////////////

  /**
   * Escalate each open, unacknowledged alarm to the highest enabled level of its class whose
   * delay has passed since the alarm, routing it again when its level rises.
   */
  public void doEscalateAlarms()
    throws Exception
  {
    // Escalations are collected first and routed only after the connection and cursor have closed.
    List<BAlarmRecord> raise = new ArrayList<>();
    long now = Clock.millis();
    try (AlarmDbConnection conn = getAlarmDb().getDbConnection(null);
         Cursor<BAlarmRecord> c = conn.getOpenAlarms())
    {
      while (c.next())
      {
        BAlarmRecord rec = c.get();
        // Acknowledged or ack-pending alarms are never escalated.
        if (rec.isAcknowledged() || rec.isAckPending()) continue;
        BAlarmClass ac = lookupAlarmClass(rec.getAlarmClass());
        // Age counts from the alarm's timestamp, not from its last update.
        int level = escalationLevel(ac, now - rec.getTimestamp().getMillis());
        BObject current = rec.getAlarmFacet(BAlarmClass.ESCALATED);
        // Only a rise is routed, so an alarm already at level 2 and due for level 2 is left alone.
        // With no escalated facet, the current level is 0.
        if (level > levelOf(current == null ? "" : current.toString()))
        {
          BAlarmRecord copy = (BAlarmRecord)rec.newCopy(true);
          // The new level is stored as text such as "level2", which levelOf reads back.
          copy.addAlarmFacet(BAlarmClass.ESCALATED, BString.make("level" + level));
          raise.add(copy);
        }
      }
    }
    for (BAlarmRecord rec : raise) routeAlarm(rec);
  }

  private static int escalationLevel(BAlarmClass ac, long age)
  {
    // Levels are tested from the highest down, so a disabled higher level does not block a lower
    // one. For example, with level 1 enabled at 5 minutes and level 2 disabled, a 12-minute-old
    // alarm reaches level 1.
    if (ac.getEscalationLevel3Enabled() && age >= ac.getEscalationLevel3Delay().getMillis()) return 3;
    if (ac.getEscalationLevel2Enabled() && age >= ac.getEscalationLevel2Delay().getMillis()) return 2;
    if (ac.getEscalationLevel1Enabled() && age >= ac.getEscalationLevel1Delay().getMillis()) return 1;
    return 0;
  }

  private static int levelOf(String escalated)
  {
    // Text without the "level" prefix gives 0, and "level2" gives 2. Any non-numeric text after
    // the prefix throws NumberFormatException.
    return escalated.startsWith("level") ? Integer.parseInt(escalated.substring(5)) : 0;
  }

  public static final Logger logger = Logger.getLogger("alarm");

  private static final BRelTime ESCALATION_PERIOD = BRelTime.makeSeconds(30);

  private Queue queue;
  private Worker worker;
  private Clock.Ticket escalationTicket;

////////////////////////////////////////////////////////////////
// Routing helpers
////////////////////////////////////////////////////////////////

  /** The display name of the alarm class of the name, or the name when there is no such class. */
  public BString getAlarmClassDisplayName(String name, Context cx)
  {
    BAlarmClass ac = lookupAlarmClass(name);
    return BString.make(ac == null ? name : ac.getDisplayName(cx));
  }

  /** Hands an acknowledged record to its source, so that the source's alarm state follows it. */
  public void doRouteToSource(BAlarmRecord rec)
  {
    // Only acknowledged records reach the source; any other record is ignored.
    if (rec.isAcknowledged()) ackSource(rec);
  }

  /** Records who force-cleared an alarm. */
  public void doAuditForceClear(BAlarmRecord rec, Context cx)
  {
    // Without a context or a user, the empty name is logged.
    String user = cx == null || cx.getUser() == null ? "" : cx.getUser().getUsername();
    logger.info("Alarm " + rec.getUuid() + " force cleared by " + user);
  }
}
