package com.norderio.analytics.util;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.trigger.BIntervalTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.history.BBooleanTrendRecord;
import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.BTrendRecord;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.history.ext.BActivePeriod;
import javax.baja.history.ext.BBasicActivePeriod;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;
import javax.baja.units.BUnit;
import javax.baja.util.BFormat;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * Utility class for populating a boolean history from a schedule, with values randomly flipped.
 *
 */
@NiagaraType
@NiagaraProperties({
        // Properties flagged 268435456 are the ones whose change triggers a full history rebuild,
        // because changed() checks Flags.isUserDefined1 on them. The two random-chance values are
        // percentages in the range 0 to 100.
        @NiagaraProperty(name = "message", type = "String", defaultValue = "", flags = 3),
        @NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "false"),
        @NiagaraProperty(name = "valueSchedule", type = "String", defaultValue = "%parent.slotPathOrd%", flags = 268435456),
        @NiagaraProperty(name = "resolvedSchedule", type = "String", defaultValue = "", flags = 65),
        @NiagaraProperty(name = "historyDevice", type = "String", defaultValue = "^", flags = 268435456),
        @NiagaraProperty(name = "historyName", type = "String", defaultValue = "%parent.name%", flags = 268435456),
        @NiagaraProperty(name = "resolvedHistory", type = "BHistoryId", defaultValue = "BHistoryId.NULL", flags = 65),
        @NiagaraProperty(name = "trendPeriod", type = "BActivePeriod", defaultValue = "new BBasicActivePeriod()", flags = 268435456),
        @NiagaraProperty(name = "months", type = "int", defaultValue = "12", flags = 268435456),
        @NiagaraProperty(name = "trendInterval", type = "BRelTime", defaultValue = "BRelTime.make(900_000)", flags = 268435456),
        @NiagaraProperty(name = "realTimeRate", type = "BTimeTrigger", defaultValue = "new BTimeTrigger(BIntervalTriggerMode.make(BRelTime.make(30_000)))"),
        @NiagaraProperty(name = "executeLink", type = "BLink", defaultValue = "new BLink(BOrd.make(\"slot:realTimeRate\"),\"fireTrigger\",\"execute\",true)", flags = 4),
        @NiagaraProperty(name = "randomChanceWhenTrue", type = "int", defaultValue = "20", flags = 268435456, facets = @Facet("BFacets.makeNumeric(BUnit.getUnit(\"percent\"),0,0,100)")),
        @NiagaraProperty(name = "randomChanceWhenFalse", type = "int", defaultValue = "20", flags = 268435456, facets = @Facet("BFacets.makeNumeric(BUnit.getUnit(\"percent\"),0,0,100)"))
})
@NiagaraActions({
        // rebuildHistory and update are routed by post() to a shared worker pool rather than the
        // normal action queue, so long history writes do not block the caller.
        @NiagaraAction(name = "rebuildHistory", flags = 16),
        @NiagaraAction(name = "execute", flags = 20, override = true),
        @NiagaraAction(name = "update", flags = 20)
})
public class BBooleanHistorySimulator
        extends BBooleanPoint
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/



////////////////////////////////////////////////////////////////
// message
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code message} property.
   * @see #getMessage
   * @see #setMessage
   */
  public static final Property message = newProperty(3, "", null);
  
  /**
   * Get the {@code message} property.
   * @see #message
   */
  public String getMessage() { return getString(message); }
  
  /**
   * Set the {@code message} property.
   * @see #message
   */
  public void setMessage(String v) { setString(message, v, null); }

////////////////////////////////////////////////////////////////
// enabled
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code enabled} property.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(0, false, null);
  
  /**
   * Get the {@code enabled} property.
   * @see #enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }
  
  /**
   * Set the {@code enabled} property.
   * @see #enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

////////////////////////////////////////////////////////////////
// valueSchedule
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code valueSchedule} property.
   * @see #getValueSchedule
   * @see #setValueSchedule
   */
  public static final Property valueSchedule = newProperty(268435456, "%parent.slotPathOrd%", null);
  
  /**
   * Get the {@code valueSchedule} property.
   * @see #valueSchedule
   */
  public String getValueSchedule() { return getString(valueSchedule); }
  
  /**
   * Set the {@code valueSchedule} property.
   * @see #valueSchedule
   */
  public void setValueSchedule(String v) { setString(valueSchedule, v, null); }

////////////////////////////////////////////////////////////////
// resolvedSchedule
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code resolvedSchedule} property.
   * @see #getResolvedSchedule
   * @see #setResolvedSchedule
   */
  public static final Property resolvedSchedule = newProperty(65, "", null);
  
  /**
   * Get the {@code resolvedSchedule} property.
   * @see #resolvedSchedule
   */
  public String getResolvedSchedule() { return getString(resolvedSchedule); }
  
  /**
   * Set the {@code resolvedSchedule} property.
   * @see #resolvedSchedule
   */
  public void setResolvedSchedule(String v) { setString(resolvedSchedule, v, null); }

////////////////////////////////////////////////////////////////
// historyDevice
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code historyDevice} property.
   * @see #getHistoryDevice
   * @see #setHistoryDevice
   */
  public static final Property historyDevice = newProperty(268435456, "^", null);
  
  /**
   * Get the {@code historyDevice} property.
   * @see #historyDevice
   */
  public String getHistoryDevice() { return getString(historyDevice); }
  
  /**
   * Set the {@code historyDevice} property.
   * @see #historyDevice
   */
  public void setHistoryDevice(String v) { setString(historyDevice, v, null); }

////////////////////////////////////////////////////////////////
// historyName
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code historyName} property.
   * @see #getHistoryName
   * @see #setHistoryName
   */
  public static final Property historyName = newProperty(268435456, "%parent.name%", null);
  
  /**
   * Get the {@code historyName} property.
   * @see #historyName
   */
  public String getHistoryName() { return getString(historyName); }
  
  /**
   * Set the {@code historyName} property.
   * @see #historyName
   */
  public void setHistoryName(String v) { setString(historyName, v, null); }

////////////////////////////////////////////////////////////////
// resolvedHistory
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code resolvedHistory} property.
   * @see #getResolvedHistory
   * @see #setResolvedHistory
   */
  public static final Property resolvedHistory = newProperty(65, BHistoryId.NULL, null);
  
  /**
   * Get the {@code resolvedHistory} property.
   * @see #resolvedHistory
   */
  public BHistoryId getResolvedHistory() { return (BHistoryId)get(resolvedHistory); }
  
  /**
   * Set the {@code resolvedHistory} property.
   * @see #resolvedHistory
   */
  public void setResolvedHistory(BHistoryId v) { set(resolvedHistory, v, null); }

////////////////////////////////////////////////////////////////
// trendPeriod
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code trendPeriod} property.
   * @see #getTrendPeriod
   * @see #setTrendPeriod
   */
  public static final Property trendPeriod = newProperty(268435456, new BBasicActivePeriod(), null);
  
  /**
   * Get the {@code trendPeriod} property.
   * @see #trendPeriod
   */
  public BActivePeriod getTrendPeriod() { return (BActivePeriod)get(trendPeriod); }
  
  /**
   * Set the {@code trendPeriod} property.
   * @see #trendPeriod
   */
  public void setTrendPeriod(BActivePeriod v) { set(trendPeriod, v, null); }

////////////////////////////////////////////////////////////////
// months
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code months} property.
   * @see #getMonths
   * @see #setMonths
   */
  public static final Property months = newProperty(268435456, 12, null);
  
  /**
   * Get the {@code months} property.
   * @see #months
   */
  public int getMonths() { return getInt(months); }
  
  /**
   * Set the {@code months} property.
   * @see #months
   */
  public void setMonths(int v) { setInt(months, v, null); }

////////////////////////////////////////////////////////////////
// trendInterval
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code trendInterval} property.
   * @see #getTrendInterval
   * @see #setTrendInterval
   */
  public static final Property trendInterval = newProperty(268435456, BRelTime.make(900000L), null);
  
  /**
   * Get the {@code trendInterval} property.
   * @see #trendInterval
   */
  public BRelTime getTrendInterval() { return (BRelTime)get(trendInterval); }
  
  /**
   * Set the {@code trendInterval} property.
   * @see #trendInterval
   */
  public void setTrendInterval(BRelTime v) { set(trendInterval, v, null); }

////////////////////////////////////////////////////////////////
// realTimeRate
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code realTimeRate} property.
   * @see #getRealTimeRate
   * @see #setRealTimeRate
   */
  public static final Property realTimeRate = newProperty(0, new BTimeTrigger(BIntervalTriggerMode.make(BRelTime.make(30_000))), null);
  
  /**
   * Get the {@code realTimeRate} property.
   * @see #realTimeRate
   */
  public BTimeTrigger getRealTimeRate() { return (BTimeTrigger)get(realTimeRate); }
  
  /**
   * Set the {@code realTimeRate} property.
   * @see #realTimeRate
   */
  public void setRealTimeRate(BTimeTrigger v) { set(realTimeRate, v, null); }

////////////////////////////////////////////////////////////////
// executeLink
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code executeLink} property.
   * @see #getExecuteLink
   * @see #setExecuteLink
   */
  public static final Property executeLink = newProperty(4, new BLink(BOrd.make("slot:realTimeRate"),"fireTrigger","execute",true), null);
  
  /**
   * Get the {@code executeLink} property.
   * @see #executeLink
   */
  public BLink getExecuteLink() { return (BLink)get(executeLink); }
  
  /**
   * Set the {@code executeLink} property.
   * @see #executeLink
   */
  public void setExecuteLink(BLink v) { set(executeLink, v, null); }

////////////////////////////////////////////////////////////////
// randomChanceWhenTrue
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code randomChanceWhenTrue} property.
   * @see #getRandomChanceWhenTrue
   * @see #setRandomChanceWhenTrue
   */
  public static final Property randomChanceWhenTrue = newProperty(268435456, 20, BFacets.makeNumeric(BUnit.getUnit("percent"),0,0,100));
  
  /**
   * Get the {@code randomChanceWhenTrue} property.
   * @see #randomChanceWhenTrue
   */
  public int getRandomChanceWhenTrue() { return getInt(randomChanceWhenTrue); }
  
  /**
   * Set the {@code randomChanceWhenTrue} property.
   * @see #randomChanceWhenTrue
   */
  public void setRandomChanceWhenTrue(int v) { setInt(randomChanceWhenTrue, v, null); }

////////////////////////////////////////////////////////////////
// randomChanceWhenFalse
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code randomChanceWhenFalse} property.
   * @see #getRandomChanceWhenFalse
   * @see #setRandomChanceWhenFalse
   */
  public static final Property randomChanceWhenFalse = newProperty(268435456, 20, BFacets.makeNumeric(BUnit.getUnit("percent"),0,0,100));
  
  /**
   * Get the {@code randomChanceWhenFalse} property.
   * @see #randomChanceWhenFalse
   */
  public int getRandomChanceWhenFalse() { return getInt(randomChanceWhenFalse); }
  
  /**
   * Set the {@code randomChanceWhenFalse} property.
   * @see #randomChanceWhenFalse
   */
  public void setRandomChanceWhenFalse(int v) { setInt(randomChanceWhenFalse, v, null); }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code rebuildHistory} action.
   * @see #rebuildHistory()
   */
  public static final Action rebuildHistory = newAction(16, null);
  
  /**
   * Invoke the {@code rebuildHistory} action.
   * @see #rebuildHistory
   */
  public void rebuildHistory() { invoke(rebuildHistory, null, null); }
  
  /**
   * Slot for the {@code execute} action.
   * @see #execute()
   */
  public static final Action execute = newAction(20, null);
  
  /**
   * Slot for the {@code update} action.
   * @see #update()
   */
  public static final Action update = newAction(20, null);
  
  /**
   * Invoke the {@code update} action.
   * @see #update
   */
  public void update() { invoke(update, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanHistorySimulator.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    @Override
    public void atSteadyState()
            throws Exception {
        // steady is set before execute() and update() because both return early through isValid()
        // while steady is false.
        super.atSteadyState();
        steady = true;
        execute();
        update();
    }

    @Override
    public void changed(Property property, Context context) {
        // Changes that arrive before steady state are ignored, so loading saved property values
        // does not trigger rebuilds or updates.
        if( steady ) {
            // A change to any property flagged userDefined1 invalidates the whole history. The
            // history is deleted and regenerated rather than extended.
            if (Flags.isUserDefined1(this, property)) {
                rebuildHistory();
            }
            else if( property.equals(enabled)) {
                update();
            }
        }
        super.changed(property, context);
    }

    // This rebuild sequence is order dependent. A fill still running on another thread is waited
    // for, so it neither appends to the deleted history nor drops this rebuild's own doUpdate. The
    // periodic ticket is cancelled next so no scheduled update appends to a history that is about
    // to be deleted. doUpdate then recreates the ticket.
    public void doRebuildHistory(Context context)
            throws Exception {
        synchronized (this) {
            while( updating ) wait();
        }
        // Clearing ticket to null is what lets doUpdate schedule a fresh periodic update from the
        // new end time.
        if( ticket != null ) {
            ticket.cancel();
            ticket = null;
        }
        // deleteHistory also sets history to null, so the resolveHistory call inside doUpdate
        // recreates or reconfigures it.
        deleteHistory(context);
        doUpdate(context);
    }

    // This method back-fills the history from the schedule, up to the current time, one
    // trendInterval step at a time. Afterwards it schedules itself to run periodically. Any
    // exception is reported in the message property instead of being thrown.
    public void doUpdate(Context context) {
        // The updating flag makes this method non-reentrant. A second update that arrives while
        // one is running is dropped, not queued; a rebuild waits for it to end.
        synchronized (this) {
            if( updating ) {
                return;
            }
            if( !isValid() ) {
                return;
            }
            updating = true;
        }
        try(HistoryDatabaseConnection db = getDbConnection(context))
        {
            BAbstractSchedule sch = getSchedule();
            BIHistory h = resolveHistory(context);
            BAbsTime now = Clock.time();

            // Let's construct the times of the first and last timestamps that
            // we want in the history
            BAbsTime to = align(now, getTrendInterval());
            // start is moved back a whole number of calendar months from the aligned current time.
            // For example, with months=12 and now at 10:07 on a 15-minute interval, start is 10:00
            // on the same day one year earlier. With months=0 the loop does not run, and start
            // equals to.
            BAbsTime start = to;

            // how far do we want to look back?
            int i = getMonths();
            while( --i >= 0 )
            {
                start = start.prevMonth();
            }
            // The window begins at its first active interval, as no record is stored before it.
            while( start.isBefore(now) && !getTrendPeriod().isActive(start) )
            {
                start = start.add(getTrendInterval());
            }

            // doing a history repair? if so, we might not actually need to start
            // trending at "start" if there is already a full set of history
            // on hand
            BAbsTime first;
            BAbsTime from = start;
            BRelTime ivl = getTrendInterval();

            // If no records exist yet, the history is filled from start.
            if( (first = db.getFirstTimestamp(h)).isNull() ) {
                // no existing history, so start at the beginning
                from = start;
            }
            else if( first.isAfter(start) ) {
                clearHistory(context);
                from = start;
            }
            else {
                // we have the first timestamp - let's now grab the last
                BAbsTime last = db.getLastTimestamp(h);
                // start at the first time window after the last history record
                BAbsTime end = last;
                // Start at the beginning of the next time interval
                from = align(end, ivl);
                // from must be strictly after the last stored record so that no timestamp is
                // appended twice. For example, if last is exactly 10:00 with a 15-minute interval,
                // align gives 10:00 and the loop moves from to 10:15.
                while( !from.isAfter(end) ) {
                    from = from.add(ivl);
                }
            }

            // trend from "from" to the current time
            while( from.isBefore(now) ) {
                // A stop during a long back-fill ends the loop at once, and the periodic ticket is
                // not scheduled.
                if( !steady ) return;

                // Timestamps outside the active period are skipped, but from still advances.
                if( getTrendPeriod().isActive(from) ) {
                    BStatusValue v = (BStatusValue) sch.getOutput(from);
                    db.append(h, getHistoryRecord(from, v));
                }
                from = from.add(ivl);
            }

            if( !getMessage().equals("") ) {
                setMessage("");
            }

            // now update at steady state intervals
            if( ticket == null ) {
                // The periodic update starts at the first timestamp not yet written, so real-time
                // appends continue the back-filled series without a gap.
                ticket = Clock.schedulePeriodically(this, from, getTrendInterval(), update, null);
            }

        } catch( Exception x )
        {
            // Any failure, such as a bad schedule ord or a database error, is shown in message.
            // The updating flag is still reset in the finally block.
            setMessage(x.toString());
        } finally {
            synchronized (this) {
                updating = false;
                notifyAll();
            }
        }
    }

    /**
     * Validity checks before updating the history
     * @return  true if the history should be updated, false otherwise
     */
    public boolean isValid() {
        if( !steady )
            return false;

        if( !getEnabled() )
            return false;

        return true;
    }

    // Subclasses can override this to choose the trend record type used both for the history
    // configuration and for each appended row.
    public BTrendRecord getHistoryRecord() {
        return new BBooleanTrendRecord();
    }

    /**
     * Get the history record, with the value filled in
     * @param time      timestamp for the historic record
     * @param value     value at timestamp
     * @return the shared record holding the timestamp, status and possibly flipped value
     */
    public BTrendRecord getHistoryRecord(BAbsTime time, BStatusValue value) {
        // A single record instance is reused for every append, so the returned object is
        // overwritten by the next call.
        if (record == null)
            record = getHistoryRecord();
        record.setTimestamp(time);
        record.setStatus(value.getStatus());
        // The stored value goes through tryRandom, so the history is a noisy copy of the schedule
        // output rather than the exact value.
        record.set( record.getValueProperty(), tryRandom(value.getValueValue()));
        return record;
    }

    /////////////////////////////////////////////////////////////////
    // Real Time Support
    /////////////////////////////////////////////////////////////////

    private static BIcon icon = BIcon.std("history.png");

    @Override
    public BIcon getIcon() {
        return icon;
    }

    public BAbstractSchedule getSchedule()
    {
        String s = getValueSchedule();
        // An empty ord is rejected here. Otherwise the template is expanded by BFormat against
        // this component before it is resolved.
        if( s.equals("") )
        {
            throw new IllegalStateException(Utils.lex("invalidOrd"));
        }
        s = BFormat.format(s,this);
        // This throws a ClassCastException if the ord resolves to something that is not a
        // schedule. doUpdate reports that through message.
        BAbstractSchedule ret = (BAbstractSchedule)BOrd.make(s).get(this);

        // remember the last successfully resolved schedule name, so we can fire off a reconfigure
        if( !s.equals(getResolvedSchedule()) ) {
            setResolvedSchedule(s);
        }
        return ret;
    }

    /**
     * Function to produce values for the real time onwards, based on the
     * time the schedule is consulted
     * @param out   status value to update
     * @param cx    context
     */
    public void onExecute(BStatusValue out, Context cx) {
        // The live point value is computed from the schedule at the current time, with the same
        // random flipping used for the history.
        if( !isValid() )
            return;

        try {
            BAbsTime now = Clock.time();
            BStatusValue val = (BStatusValue)getSchedule().getOutput(now);
            out.setStatus(val.getStatus());
            out.setValueValue(tryRandom(val.getValueValue()));
        } catch( Exception x )
        {
            setMessage(x.toString());
        }
    }

    /////////////////////////////////////////////////////////////////
    // Worker Thread Actions
    /////////////////////////////////////////////////////////////////

    @Override
    public IFuture post(Action action, BValue arg, Context context) {
        // Only update and rebuildHistory go to the worker pool. post returns null for these, so
        // callers get no future for them.
        if (action == update || action == rebuildHistory) {
            threads.enqueue(new Invocation(this, action, arg, context));
            return null;
        } else
            return super.post(action, arg, context);
    }

    /////////////////////////////////////////////////////////////////
    // History
    /////////////////////////////////////////////////////////////////

    /**
     * Resolve the history name, create the history (or reconfigure it) and return a reference to it
     * @return  reference to the BIHistory instance with the given id
     */
    public BIHistory resolveHistory(Context cx)
            throws Exception
    {
        // The resolved history is cached until deleteHistory clears it. Later changes to the
        // device or name take effect only after a rebuild.
        if( history == null )
        {
            try (HistoryDatabaseConnection db = getDbConnection(cx)) {
                String dev = getHistoryDevice();
                dev = BFormat.format(dev, this);
                // The history device value "^" stands for the local station name.
                if (dev.equals("^")) {
                    dev = Sys.getStation().getStationName();
                }

                String name = getHistoryName();
                name = BFormat.format(name, this);

                BHistoryId hid = BHistoryId.make(dev, name);
                // When the resolved id changes, the history stored under the old id is deleted
                // before the new id is recorded.
                if (!hid.equivalent(getResolvedHistory())) {
                    if (!getResolvedHistory().isNull()) {
                        deleteHistory(cx);
                    }
                    setResolvedHistory(hid);
                }

                // Define the history to match this
                BTrendRecord rec = getHistoryRecord();
                BHistoryConfig config = new BHistoryConfig(hid, rec.getType().getTypeSpec(), BCapacity.UNLIMITED);
                config.setSource(BOrdList.make(getSlotPathOrd()));
                config.setTimeZone(Clock.time().getTimeZone());
                config.add("valueFacets", getFacets());
                // Component tags are copied into the history config. The history id is then
                // written back as the n:history tag on this component.
                config.tags().merge(tags().getAll());

                if (db.exists(hid)) {
                    db.reconfigureHistory(config);
                } else {
                    db.createHistory(config);
                }
                history = db.getHistory(hid);
                tags().set(Id.newId("n:history"), BString.make(hid.toString(null)));
            }
        }
        return history;
    }
    
    ///////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////

    private BIHistory history = null;
    // This is the shared record reused by getHistoryRecord(BAbsTime, BStatusValue).
    protected BTrendRecord record = null;
    private boolean steady = false;
    // One worker pool is shared by every instance of this class. started() creates it and
    // stopped() shuts it down when the last running instance stops.
    private static ThreadPool threads = null;
    private static int runningCount = 0;
    private Clock.Ticket ticket;

    volatile private boolean updating = false;

    ///////////////////////////////////////////////////////////////////////////
    // Component Lifecycle
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void started()
            throws Exception
    {
        // The pool is created under a class-level lock so that two instances starting at the same
        // time do not each create one.
        synchronized (BNumericHistorySimulator.class) {
            runningCount++;
            if (threads == null)
                threads = new ThreadPool("BooleanHistorySim", 0, 1, 4, 1000);
        }
        //  if already steady, take appropriate action
        if(Sys.atSteadyState())
        {
            // A component added after the station has reached steady state does not receive the
            // atSteadyState callback, so it is invoked here.
            atSteadyState();
        }
        super.started();
    }


    @Override
    public void stopped()
            throws Exception
    {
        // Clearing steady makes isValid fail and stops any back-fill loop that is in progress.
        steady = false;
        // The shared pool is stopped and discarded only when the last running instance stops, as
        // the others still post to it.
        synchronized (BNumericHistorySimulator.class) {
            if (--runningCount == 0 && threads != null) {
                threads.stop();
                threads = null;
            }
        }
        super.stopped();
    }

    /**
     * convert the specified time to one in a multiple of the specified interval
     */
    protected BAbsTime align(BAbsTime time, BRelTime interval)
    {
        long millis = time.getMillis();
        // Times are aligned to multiples of the interval counted from the epoch in milliseconds.
        // For example, with a 900000 ms interval, 1000 ms past a boundary becomes that boundary.
        // The interval must be non-zero, because the modulo would divide by zero.
        long aligned = millis - (millis % interval.getMillis());
        if (millis == aligned)
        {
            return time;
        }
        else
        {
            return BAbsTime.make(aligned);
        }
    }

    /**
     * Clear the history contents
     */
    protected void clearHistory( Context cx )
            throws Exception
    {
        try(HistoryDatabaseConnection db = getDbConnection(cx)) {
            BHistoryId hid = getResolvedHistory();
            // The stored id is tried first. If no history exists under it, the id is rebuilt from
            // the current device and name templates.
            if( !db.exists(hid)) {
                // get the history id from the history device and name
                String dev = getHistoryDevice();
                dev = BFormat.format(dev,this);
                String name = getHistoryName();
                name = BFormat.format(name,this);
                hid = BHistoryId.make(dev,name);
            }

            if (db.exists(hid)) {
                db.clearAllRecords(hid);
            }
        }
    }

    protected void deleteHistory( Context cx )
            throws Exception
    {
        try(HistoryDatabaseConnection db = getDbConnection(cx)) {
            BHistoryId hid = getResolvedHistory();
            // The history id is found the same way as in clearHistory.
            if( !db.exists(hid)) {
                // get the history id from the history device and name
                String dev = getHistoryDevice();
                dev = BFormat.format(dev,this);
                String name = getHistoryName();
                name = BFormat.format(name,this);
                hid = BHistoryId.make(dev,name);
            }

            if (db.exists(hid)) {
                db.deleteHistory(hid);
            }
            // history is cleared even when nothing was deleted, so the next resolveHistory call
            // always goes back to the database.
            history = null; // resolved again on the next update
        }
    }

    protected HistoryDatabaseConnection getDbConnection( Context cx )
    {
        BHistoryService service = (BHistoryService)Sys.getService(BHistoryService.TYPE);
        BHistoryDatabase db = service.getDatabase();
        return db.getDbConnection(cx);
    }

    protected BValue tryRandom(BValue val)
    {
        // A true value is flipped to false with probability randomChanceWhenTrue percent. Every
        // other value, including null-like or non-boolean values, takes the false branch. For
        // example, with a setting of 20, Math.random()*100 falls below 20 about one time in five.
        if( val.equivalent(BBoolean.TRUE) )
        {
            if( Math.random()*100.0 < getRandomChanceWhenTrue() )
            {
                val = BBoolean.FALSE;
            }
        } else {
            if( Math.random()*100.0 < getRandomChanceWhenFalse() )
            {
                val = BBoolean.TRUE;
            }
        }
        return val;
    }
}
