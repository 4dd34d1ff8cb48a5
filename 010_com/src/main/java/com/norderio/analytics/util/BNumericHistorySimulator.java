package com.norderio.analytics.util;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BNumericPoint;
import javax.baja.control.trigger.BIntervalTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.history.BCapacity;
import javax.baja.history.BCollectionInterval;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.BNumericTrendRecord;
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
import javax.baja.sys.BDouble;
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

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(name = "message", type = "String", defaultValue = "", flags = 3),
        @NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "false"),
        @NiagaraProperty(name = "valueSchedule", type = "String", defaultValue = "%parent.slotPathOrd%", flags = 268435456),
        @NiagaraProperty(name = "resolvedSchedule", type = "String", defaultValue = "", flags = 65),
        @NiagaraProperty(name = "historyDevice", type = "String", defaultValue = "^", flags = 268435456),
        @NiagaraProperty(name = "historyName", type = "String", defaultValue = "%parent.name%", flags = 268435456),
        @NiagaraProperty(name = "resolvedHistory", type = "BHistoryId", defaultValue = "BHistoryId.NULL", flags = 65),
        @NiagaraProperty(name = "trendPeriod", type = "BActivePeriod", defaultValue = "new BBasicActivePeriod()", flags = 268435456),
        @NiagaraProperty(name = "months", type = "int", defaultValue = "12", flags = 268435456),
        @NiagaraProperty(name = "janMultiplier", type = "double", defaultValue = "1.0", flags = 268435456),
        @NiagaraProperty(name = "febMultiplier", type = "double", defaultValue = "1.0", flags = 268435456),
        @NiagaraProperty(name = "marMultiplier", type = "double", defaultValue = "1.0", flags = 268435456),
        @NiagaraProperty(name = "aprMultiplier", type = "double", defaultValue = "1.0", flags = 268435456),
        @NiagaraProperty(name = "mayMultiplier", type = "double", defaultValue = "1.0", flags = 268435456),
        @NiagaraProperty(name = "junMultiplier", type = "double", defaultValue = "1.0", flags = 268435456),
        @NiagaraProperty(name = "julMultiplier", type = "double", defaultValue = "1.0", flags = 268435456),
        @NiagaraProperty(name = "augMultiplier", type = "double", defaultValue = "1.0", flags = 268435456),
        @NiagaraProperty(name = "sepMultiplier", type = "double", defaultValue = "1.0", flags = 268435456),
        @NiagaraProperty(name = "octMultiplier", type = "double", defaultValue = "1.0", flags = 268435456),
        @NiagaraProperty(name = "novMultiplier", type = "double", defaultValue = "1.0", flags = 268435456),
        @NiagaraProperty(name = "decMultiplier", type = "double", defaultValue = "1.0", flags = 268435456),
        @NiagaraProperty(name = "evenYearMultiplier", type = "double", defaultValue = "1.0", flags = 268435456),
        @NiagaraProperty(name = "oddYearMultiplier", type = "double", defaultValue = "1.0", flags = 268435456),
        @NiagaraProperty(name = "totalized", type = "boolean", defaultValue = "false", flags = 268435456),

        @NiagaraProperty(name = "trendInterval", type = "BRelTime", defaultValue = "BRelTime.make(900000)", flags = 268435456),
        @NiagaraProperty(name = "realTimeRate", type = "BTimeTrigger", defaultValue = "new BTimeTrigger(BIntervalTriggerMode.make(BRelTime.make(30000)))"),
        @NiagaraProperty(name = "executeLink", type = "BLink", defaultValue = "new BLink(BOrd.make(\"slot:realTimeRate\"),\"fireTrigger\",\"execute\",true)", flags = 4),

        @NiagaraProperty(name = "randomChance", type = "int", defaultValue = "20", flags = 268435456, facets = @Facet("BFacets.makeNumeric(BUnit.getUnit(\"percent\"),0,0,100)")),
        @NiagaraProperty(name = "randomAmount", type = "int", defaultValue = "5", flags = 268435456, facets = @Facet("BFacets.makeNumeric(BUnit.getUnit(\"percent\"),0,0,100)"))
})
@NiagaraActions({
        @NiagaraAction(name = "rebuildHistory", flags = 16),
        @NiagaraAction(name = "execute", flags = 20, override = true),
        @NiagaraAction(name = "update", flags = 20)
})
public class BNumericHistorySimulator extends BNumericPoint
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "message"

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

  //endregion Property "message"

  //region Property "enabled"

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

  //endregion Property "enabled"

  //region Property "valueSchedule"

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

  //endregion Property "valueSchedule"

  //region Property "resolvedSchedule"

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

  //endregion Property "resolvedSchedule"

  //region Property "historyDevice"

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

  //endregion Property "historyDevice"

  //region Property "historyName"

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

  //endregion Property "historyName"

  //region Property "resolvedHistory"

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

  //endregion Property "resolvedHistory"

  //region Property "trendPeriod"

  /**
   * Slot for the {@code trendPeriod} property.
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

  //endregion Property "trendPeriod"

  //region Property "months"

  /**
   * Slot for the {@code months} property.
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

  //endregion Property "months"

  //region Property "janMultiplier"

  /**
   * Slot for the {@code janMultiplier} property.
   */
  public static final Property janMultiplier = newProperty(268435456, 1.0, null);

  /**
   * Get the {@code janMultiplier} property.
   * @see #janMultiplier
   */
  public double getJanMultiplier() { return getDouble(janMultiplier); }

  /**
   * Set the {@code janMultiplier} property.
   * @see #janMultiplier
   */
  public void setJanMultiplier(double v) { setDouble(janMultiplier, v, null); }

  //endregion Property "janMultiplier"

  //region Property "febMultiplier"

  /**
   * Slot for the {@code febMultiplier} property.
   */
  public static final Property febMultiplier = newProperty(268435456, 1.0, null);

  /**
   * Get the {@code febMultiplier} property.
   * @see #febMultiplier
   */
  public double getFebMultiplier() { return getDouble(febMultiplier); }

  /**
   * Set the {@code febMultiplier} property.
   * @see #febMultiplier
   */
  public void setFebMultiplier(double v) { setDouble(febMultiplier, v, null); }

  //endregion Property "febMultiplier"

  //region Property "marMultiplier"

  /**
   * Slot for the {@code marMultiplier} property.
   */
  public static final Property marMultiplier = newProperty(268435456, 1.0, null);

  /**
   * Get the {@code marMultiplier} property.
   * @see #marMultiplier
   */
  public double getMarMultiplier() { return getDouble(marMultiplier); }

  /**
   * Set the {@code marMultiplier} property.
   * @see #marMultiplier
   */
  public void setMarMultiplier(double v) { setDouble(marMultiplier, v, null); }

  //endregion Property "marMultiplier"

  //region Property "aprMultiplier"

  /**
   * Slot for the {@code aprMultiplier} property.
   */
  public static final Property aprMultiplier = newProperty(268435456, 1.0, null);

  /**
   * Get the {@code aprMultiplier} property.
   * @see #aprMultiplier
   */
  public double getAprMultiplier() { return getDouble(aprMultiplier); }

  /**
   * Set the {@code aprMultiplier} property.
   * @see #aprMultiplier
   */
  public void setAprMultiplier(double v) { setDouble(aprMultiplier, v, null); }

  //endregion Property "aprMultiplier"

  //region Property "mayMultiplier"

  /**
   * Slot for the {@code mayMultiplier} property.
   */
  public static final Property mayMultiplier = newProperty(268435456, 1.0, null);

  /**
   * Get the {@code mayMultiplier} property.
   * @see #mayMultiplier
   */
  public double getMayMultiplier() { return getDouble(mayMultiplier); }

  /**
   * Set the {@code mayMultiplier} property.
   * @see #mayMultiplier
   */
  public void setMayMultiplier(double v) { setDouble(mayMultiplier, v, null); }

  //endregion Property "mayMultiplier"

  //region Property "junMultiplier"

  /**
   * Slot for the {@code junMultiplier} property.
   */
  public static final Property junMultiplier = newProperty(268435456, 1.0, null);

  /**
   * Get the {@code junMultiplier} property.
   * @see #junMultiplier
   */
  public double getJunMultiplier() { return getDouble(junMultiplier); }

  /**
   * Set the {@code junMultiplier} property.
   * @see #junMultiplier
   */
  public void setJunMultiplier(double v) { setDouble(junMultiplier, v, null); }

  //endregion Property "junMultiplier"

  //region Property "julMultiplier"

  /**
   * Slot for the {@code julMultiplier} property.
   */
  public static final Property julMultiplier = newProperty(268435456, 1.0, null);

  /**
   * Get the {@code julMultiplier} property.
   * @see #julMultiplier
   */
  public double getJulMultiplier() { return getDouble(julMultiplier); }

  /**
   * Set the {@code julMultiplier} property.
   * @see #julMultiplier
   */
  public void setJulMultiplier(double v) { setDouble(julMultiplier, v, null); }

  //endregion Property "julMultiplier"

  //region Property "augMultiplier"

  /**
   * Slot for the {@code augMultiplier} property.
   */
  public static final Property augMultiplier = newProperty(268435456, 1.0, null);

  /**
   * Get the {@code augMultiplier} property.
   * @see #augMultiplier
   */
  public double getAugMultiplier() { return getDouble(augMultiplier); }

  /**
   * Set the {@code augMultiplier} property.
   * @see #augMultiplier
   */
  public void setAugMultiplier(double v) { setDouble(augMultiplier, v, null); }

  //endregion Property "augMultiplier"

  //region Property "sepMultiplier"

  /**
   * Slot for the {@code sepMultiplier} property.
   */
  public static final Property sepMultiplier = newProperty(268435456, 1.0, null);

  /**
   * Get the {@code sepMultiplier} property.
   * @see #sepMultiplier
   */
  public double getSepMultiplier() { return getDouble(sepMultiplier); }

  /**
   * Set the {@code sepMultiplier} property.
   * @see #sepMultiplier
   */
  public void setSepMultiplier(double v) { setDouble(sepMultiplier, v, null); }

  //endregion Property "sepMultiplier"

  //region Property "octMultiplier"

  /**
   * Slot for the {@code octMultiplier} property.
   */
  public static final Property octMultiplier = newProperty(268435456, 1.0, null);

  /**
   * Get the {@code octMultiplier} property.
   * @see #octMultiplier
   */
  public double getOctMultiplier() { return getDouble(octMultiplier); }

  /**
   * Set the {@code octMultiplier} property.
   * @see #octMultiplier
   */
  public void setOctMultiplier(double v) { setDouble(octMultiplier, v, null); }

  //endregion Property "octMultiplier"

  //region Property "novMultiplier"

  /**
   * Slot for the {@code novMultiplier} property.
   */
  public static final Property novMultiplier = newProperty(268435456, 1.0, null);

  /**
   * Get the {@code novMultiplier} property.
   * @see #novMultiplier
   */
  public double getNovMultiplier() { return getDouble(novMultiplier); }

  /**
   * Set the {@code novMultiplier} property.
   * @see #novMultiplier
   */
  public void setNovMultiplier(double v) { setDouble(novMultiplier, v, null); }

  //endregion Property "novMultiplier"

  //region Property "decMultiplier"

  /**
   * Slot for the {@code decMultiplier} property.
   */
  public static final Property decMultiplier = newProperty(268435456, 1.0, null);

  /**
   * Get the {@code decMultiplier} property.
   * @see #decMultiplier
   */
  public double getDecMultiplier() { return getDouble(decMultiplier); }

  /**
   * Set the {@code decMultiplier} property.
   * @see #decMultiplier
   */
  public void setDecMultiplier(double v) { setDouble(decMultiplier, v, null); }

  //endregion Property "decMultiplier"

  //region Property "evenYearMultiplier"

  /**
   * Slot for the {@code evenYearMultiplier} property.
   */
  public static final Property evenYearMultiplier = newProperty(268435456, 1.0, null);

  /**
   * Get the {@code evenYearMultiplier} property.
   * @see #evenYearMultiplier
   */
  public double getEvenYearMultiplier() { return getDouble(evenYearMultiplier); }

  /**
   * Set the {@code evenYearMultiplier} property.
   * @see #evenYearMultiplier
   */
  public void setEvenYearMultiplier(double v) { setDouble(evenYearMultiplier, v, null); }

  //endregion Property "evenYearMultiplier"

  //region Property "oddYearMultiplier"

  /**
   * Slot for the {@code oddYearMultiplier} property.
   */
  public static final Property oddYearMultiplier = newProperty(268435456, 1.0, null);

  /**
   * Get the {@code oddYearMultiplier} property.
   * @see #oddYearMultiplier
   */
  public double getOddYearMultiplier() { return getDouble(oddYearMultiplier); }

  /**
   * Set the {@code oddYearMultiplier} property.
   * @see #oddYearMultiplier
   */
  public void setOddYearMultiplier(double v) { setDouble(oddYearMultiplier, v, null); }

  //endregion Property "oddYearMultiplier"

  //region Property "totalized"

  /**
   * Slot for the {@code totalized} property.
   */
  public static final Property totalized = newProperty(268435456, false, null);

  /**
   * Get the {@code totalized} property.
   * @see #totalized
   */
  public boolean getTotalized() { return getBoolean(totalized); }

  /**
   * Set the {@code totalized} property.
   * @see #totalized
   */
  public void setTotalized(boolean v) { setBoolean(totalized, v, null); }

  //endregion Property "totalized"

  //region Property "trendInterval"

  /**
   * Slot for the {@code trendInterval} property.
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

  //endregion Property "trendInterval"

  //region Property "realTimeRate"

  /**
   * Slot for the {@code realTimeRate} property.
   */
  public static final Property realTimeRate = newProperty(0, new BTimeTrigger(BIntervalTriggerMode.make(BRelTime.make(30000L))), null);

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

  //endregion Property "realTimeRate"

  //region Property "executeLink"

  /**
   * Slot for the {@code executeLink} property.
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

  //endregion Property "executeLink"

  //region Property "randomChance"

  /**
   * Slot for the {@code randomChance} property.
   */
  public static final Property randomChance = newProperty(268435456, 20, BFacets.makeNumeric(BUnit.getUnit("percent"),0,0,100.0));

  /**
   * Get the {@code randomChance} property.
   * @see #randomChance
   */
  public int getRandomChance() { return getInt(randomChance); }

  /**
   * Set the {@code randomChance} property.
   * @see #randomChance
   */
  public void setRandomChance(int v) { setInt(randomChance, v, null); }

  //endregion Property "randomChance"

  //region Property "randomAmount"

  /**
   * Slot for the {@code randomAmount} property.
   */
  public static final Property randomAmount = newProperty(268435456, 5, BFacets.makeNumeric(BUnit.getUnit("percent"),0,0,100.0));

  /**
   * Get the {@code randomAmount} property.
   * @see #randomAmount
   */
  public int getRandomAmount() { return getInt(randomAmount); }

  /**
   * Set the {@code randomAmount} property.
   * @see #randomAmount
   */
  public void setRandomAmount(int v) { setInt(randomAmount, v, null); }

  //endregion Property "randomAmount"

  //region Action "rebuildHistory"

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

  //endregion Action "rebuildHistory"

  //region Action "execute"

  /**
   * Slot for the {@code execute} action.
   * @see #execute()
   */
  public static final Action execute = newAction(20, null);

  //endregion Action "execute"

  //region Action "update"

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

  //endregion Action "update"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BNumericHistorySimulator.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    @Override
    public void atSteadyState() throws Exception {
        // Seeds lastRecord from the newest stored sample, so a totalized series continues from its
        // previous sum after a restart instead of dropping back to zero.
        super.atSteadyState();
//        Before setting steady, register the last value
        try {
            BIHistory hist = resolveHistory(null);
            final HistoryDatabaseConnection db = getDbConnection(null);
            try {
                BAbsTime last = db.getLastTimestamp(hist);
                if (!last.isNull()) {
                    BITable<BHistoryRecord> records = db.timeQuery(hist,last,null);
                    try (TableCursor c = (TableCursor) records.cursor())
                    {
                        while (c.next())
                        {
                            BNumericTrendRecord rec = (BNumericTrendRecord)c.get();
                            lastRecord = rec.getValue();
                        }
                    }
                }
            } finally { db.close(); }
        } catch (Exception ex) { // failures are ignored; the point still becomes steady
        }
        // steady is only set after seeding, since isValid, and therefore every fill, stays false
        // until then.
        steady = true;
        execute();
        update();
    }

    @Override
    public void changed(Property prop, Context cx) {
        // Changes during startup are ignored. Afterwards, any property flagged userDefined1 (the
        // simulation settings) forces a full rebuild. Toggling enabled only triggers an
        // incremental update.
        if (steady) {
            if (Flags.isUserDefined1(this, prop))
                rebuildHistory();
            else if (prop.equals(enabled))
                update();
        }
        super.changed(prop, cx);
    }

    // Discards the whole history and the running total, then fills it again from scratch. A fill
    // still running on another thread is waited for first, so it neither appends to the deleted
    // history nor drops this rebuild's own doUpdate. The periodic ticket is cancelled next, so it
    // cannot append to the history while that history is being deleted. The next doUpdate then
    // registers a fresh ticket.
    public void doRebuildHistory(Context cx) throws Exception {
        synchronized (this) { while (updating) wait(); }
        if(ticket!=null) {
            ticket.cancel();
            ticket = null;
        }

        deleteHistory(cx);

        lastRecord = 0.0d;

        doUpdate(cx);
    }

    // Fills the history from the last stored sample, or from the start of the configured month
    // window, up to now. Each active interval gets one record from the schedule's output. The
    // first successful run also registers a periodic ticket, so this method then keeps appending
    // new samples itself.
    public void doUpdate(Context cx) {
        // Only one fill runs at a time per instance. A second call that arrives while one is
        // running returns at once rather than blocking. The flag is set under the lock and cleared
        // in the outer finally, so an exception never leaves it stuck.
        synchronized (this) {
            if (updating) return;
            if (!isValid()) return;
            updating = true;
        }
        try {
            HistoryDatabaseConnection db = getDbConnection(cx);
            try {
                BAbstractSchedule schedule = getSchedule();
                BIHistory hist = resolveHistory(cx);

                BAbsTime now = Clock.time();
                // With the default 15-minute interval, 10:07 aligns back to 10:00, so the window
                // is anchored on an interval boundary.
                BAbsTime to = align(now, getTrendInterval());//Set the trend inital point to the newest interval of trendInterval
                BAbsTime start = to;
                int monthHold = getMonths();
                // Steps back one calendar month per unit of months. The default of 12 gives a
                // window starting one year before the aligned time. A value of 0 or less leaves
                // start equal to to, so only the current partial interval is generated.
                while (--monthHold >= 0) {
                    start = start.prevMonth();
                }
                // The window begins at its first active interval, as no record is stored before it.
                while (start.isBefore(now) && !getTrendPeriod().isActive(start))
                    start = start.add(getTrendInterval());

                BAbsTime first = db.getFirstTimestamp(hist);
                BAbsTime from = start;
                BRelTime ivl = getTrendInterval();
                if (first.isNull()) {
                    from = start;
                } else if (first.isAfter(start)) {
                    clearHistory(cx);
                    lastRecord = 0.0D;
                    from = start;
                } else {
                    // Resumes on the first interval boundary strictly after the last stored
                    // timestamp, so no sample is written twice. For a last timestamp of 10:00 and
                    // a 15-minute interval, the first new sample is 10:15.
                    BAbsTime last = db.getLastTimestamp(hist);
                    from = align(last, ivl);
                    while (!from.isAfter(last)) {
                        from = from.add(ivl);
                    }
                }
                boolean totalized = getTotalized();
                for (; from.isBefore(now); from = from.add(ivl)) {
                    // Stops the fill promptly when the component is stopped, since stopped()
                    // clears steady. The finally blocks still close the connection and clear the
                    // updating flag.
                    if (!steady) return;
                    if (getTrendPeriod().isActive(from)) {
                        // The schedule output is copied before it is modified, so the value
                        // written to the history never alters the schedule's own output object.
                        BStatusValue out = (BStatusValue) (schedule.getOutput(from)).newCopy(true);
                        double val = applyMultipliers(from, out.getValueValue());
                        // In totalized mode each stored record is a running sum, so the history
                        // forms a monotonically accumulating series for non-negative values.
                        // lastRecord carries the sum between runs and into onExecute.
                        if(totalized)
                        {
                            lastRecord += val;
                            val = lastRecord;
                        }
                        out.setValueValue(BDouble.make(val));
                        db.append(hist, getHistoryRecord(from, out));
                    }
                }
                if(!getMessage().equals("")) setMessage("");
                // The ticket is created once and starts at the first boundary not yet filled.
                // Later update actions it fires resume from the last stored record, so each run
                // appends only the new intervals.
                if (ticket == null)
                {
                    ticket = Clock.schedulePeriodically(this, from, getTrendInterval(), update, null);
                }
            } finally { db.close(); }
        } catch (Exception ex) { setMessage(ex.toString()); }
        finally { synchronized (this) { updating = false; notifyAll(); } }
    }

    public boolean isValid() {
        if (!steady) return false;
        if (!getEnabled()) return false;
        return true;
    }

    public BTrendRecord getHistoryRecord() {
        return new BNumericTrendRecord();
    }

    // Reuses one record instance for every call, so a caller must use the result before the next
    // call overwrites it.
    public BTrendRecord getHistoryRecord(BAbsTime t, BStatusValue v) {
        if (record == null)
            record = getHistoryRecord();
        record.setTimestamp(t);
        record.setStatus(v.getStatus());
        record.set(record.getValueProperty(), v.getValueValue());
        return record;
    }

    private static BIcon icon = BIcon.std("history.png");

    @Override
    public BIcon getIcon() {
        return icon;
    }

    // Formats the ord template against this component and records the resolved path when it
    // changes. An empty template throws, and that exception becomes the message text in doUpdate
    // and onExecute.
    public BAbstractSchedule getSchedule() {
        String path = getValueSchedule();
        if (path.equals(""))
            throw new IllegalStateException(Utils.lex("invalidOrd"));
        path = BFormat.format(path, this);
        BAbstractSchedule ret = (BAbstractSchedule) BOrd.make(path).get(this);
        if (!path.equals(getResolvedSchedule()))
            setResolvedSchedule(path);
        return ret;
    }

    // The live output follows the schedule, with the same multipliers and randomization as the
    // stored history. In totalized mode the last stored total is added on top.
    public void onExecute(BStatusValue out, Context cx) {
        if (!isValid()) return;
        try
        {
            BAbsTime now = Clock.time();
            BStatusValue val = getSchedule().getOutput(now);
            out.setStatus(val.getStatus());
            double d = applyMultipliers(Clock.time(), val.getValueValue());
            if (getTotalized()) d += lastRecord;
            out.setValueValue(BDouble.make(d));

        } catch (Exception ex) { setMessage(ex.toString()); }
    }

    // The update and rebuildHistory actions run on the shared pool instead of the component's
    // normal action thread, because a fill can span many months of samples. These calls return
    // null rather than a future.
    @Override
    public IFuture post(Action action, BValue arg, Context cx) {
        if (action == update || action == rebuildHistory) {
            threads.enqueue(new Invocation(this, action, arg, cx));
            return null;
        }
        return super.post(action, arg, cx);
    }

    // Resolves the history once and caches it in history. deleteHistory clears that cache, so the
    // history is resolved again on its next use. If the formatted id differs from the stored one,
    // the old history is deleted before the new id is recorded. A device of "^" means the local
    // station name.
    public BIHistory resolveHistory(Context cx) throws Exception {
        if (history == null) {
            HistoryDatabaseConnection db = getDbConnection(cx);
            try {
                String dev = getHistoryDevice();
                dev = BFormat.format(dev, this);
                if (dev.equals("^"))
                {
                    dev = Sys.getStation().getStationName();
                }
                String name = getHistoryName();
                name = BFormat.format(name, this);
                BHistoryId hid = BHistoryId.make(dev, name);
                if (!hid.equivalent(getResolvedHistory())) {
                    if (!getResolvedHistory().isNull())
                        deleteHistory(cx);
                    setResolvedHistory(hid);
                }
                BTrendRecord rec = getHistoryRecord();
                BHistoryConfig config = new BHistoryConfig(hid, rec.getType().getTypeSpec(), BCapacity.UNLIMITED);
                config.setSource(BOrdList.make(getSlotPathOrd()));
                config.setTimeZone(Clock.time().getTimeZone());
                config.add("valueFacets", getFacets());
                config.tags().merge(tags().getAll());
                config.setInterval(BCollectionInterval.make(getTrendInterval()));

                // A history that already exists is reconfigured in place and keeps its records.
                // Only a newly created one resets the running total.
                if (db.exists(hid))
                    db.reconfigureHistory(config);
                else {
                    lastRecord = 0.0D;
                    db.createHistory(config);
                }
                history = db.getHistory(hid);
                tags().set(Id.newId("n:history"), BString.make(hid.toString(null)));
            } finally {
                db.close();
            }
        }
        return history;
    }

    @Override
    public void started() throws Exception {
        // The pool is static and shared by every simulator, so it is created under a class-level
        // lock. When the last running instance stops, the pool is stopped and nulled.
        synchronized (BNumericHistorySimulator.class) {
            runningCount++;
            if (threads == null)
                threads = new ThreadPool("NumericHistorySim", 0, 1, 4, 1000);
        }
        // Covers components added after the station is already running, which would otherwise
        // never receive the steady-state callback.
        if (Sys.atSteadyState())
            atSteadyState();
        super.started();
    }

    @Override
    public void stopped() throws Exception {
        steady = false;
        synchronized (BNumericHistorySimulator.class) {
            if(--runningCount == 0 && threads!=null) {
                threads.stop();
                threads = null;
            }
        }

        super.stopped();
    }

    // Rounds down to a multiple of the interval since the epoch. For example, 1,000,500 ms on a
    // 1,000,000 ms interval yields 1,000,000. The interval must be non-zero, or the modulo throws.
    protected BAbsTime align(BAbsTime time, BRelTime interval) {
        long millis = time.getMillis();
        long aligned = millis - millis % interval.getMillis();
        if (millis == aligned) return time;
        return BAbsTime.make(aligned);
    }

    // Scales the value by its calendar month's multiplier, then by the even-year or odd-year
    // multiplier, and then applies the random perturbation. The value must be a BDouble, or the
    // cast fails.
    protected double applyMultipliers(BAbsTime date, BValue v)
    {
        double val = ((BDouble)v).getDouble();
        // month ordinals run from 0 (January) to 11 (December)
        switch (date.getMonth().getOrdinal()) {
            case 0:
                val*=getJanMultiplier();
                break;
            case 1:
                val*=getFebMultiplier();
                break;
            case 2:
                val*=getMarMultiplier();
                break;
            case 3:
                val*=getAprMultiplier();
                break;
            case 4:
                val*=getMayMultiplier();
                break;
            case 5:
                val*=getJunMultiplier();
                break;
            case 6:
                val*=getJulMultiplier();
                break;
            case 7:
                val*=getAugMultiplier();
                break;
            case 8:
                val*=getSepMultiplier();
                break;
            case 9:
                val*=getOctMultiplier();
                break;
            case 10:
                val*=getNovMultiplier();
                break;
            default:
                val*=getDecMultiplier();
        }

        // Year parity picks the yearly factor. For example, 2 with janMultiplier 1.5 and
        // evenYearMultiplier 2.0 becomes 6.0 in an even-year January, before any randomization.
        if (date.getYear() % 2 == 0) {
            val*=getEvenYearMultiplier();
        } else {
            val*=getOddYearMultiplier();
        }
        return tryRandom(val);
    }

    // Uses the stored id if it exists, and otherwise the id built from the current device and name
    // properties. If neither id exists, nothing is cleared.
    protected void clearHistory(Context cx) throws Exception {
        HistoryDatabaseConnection db = getDbConnection(cx);
        try {
            BHistoryId hid = getResolvedHistory();
            if (!db.exists(hid)) {
                String dev = getHistoryDevice();
                dev = BFormat.format(dev, this);
                String name = getHistoryName();
                name = BFormat.format(name, this);
                hid = BHistoryId.make(dev, name);
            }
            if (db.exists(hid))
                db.clearAllRecords(hid);
        } finally {
            db.close();
        }
    }

    // Same lookup as clearHistory, but this removes the history entirely. It always drops the
    // cached history, so the next resolveHistory recreates it.
    protected void deleteHistory(Context cx) throws Exception {
        HistoryDatabaseConnection db = getDbConnection(cx);
        try {
            BHistoryId hid = getResolvedHistory();
            if (!db.exists(hid)) {
                String dev = getHistoryDevice();
                dev = BFormat.format(dev, this);
                String name = getHistoryName();
                name = BFormat.format(name, this);
                hid = BHistoryId.make(dev, name);
            }
            if (db.exists(hid))
                db.deleteHistory(hid);
            history = null;
        } finally {
            db.close();
        }
    }

    protected HistoryDatabaseConnection getDbConnection(Context cx) {
        BHistoryService service = (BHistoryService) Sys.getService(BHistoryService.TYPE);// Returns a History service pointer
        BHistoryDatabase db = service.getDatabase();// Access the database
        return db.getDbConnection(cx);
    }

    // With probability randomChance percent, nudges val by a random fraction of randomAmount
    // percent of itself; otherwise val is returned unchanged. With randomChance 20 and
    // randomAmount 5, about one call in five moves a value of 100 to somewhere between 95 and 105.
    // A randomChance of 0 leaves every value unchanged, and a randomChance of 100 always perturbs
    // it.
    protected double tryRandom(double val)
    { //with a chance of randomChance percent, shift val by a random amount from 0 to randomAmount percent
        // Math.random()*100 lies in [0, 100), so the value passes through untouched whenever the
        // draw is above randomChance.
        if (Math.random()*100 > getRandomChance()) return val;
        double pct = (double)getRandomAmount() / 100D;
        // The shift scales with val itself, so a zero value is never perturbed and a negative
        // value shifts by a magnitude proportional to its own size.
        double adder = val * pct * Math.random();
        // Roughly 55.6 percent of perturbations add and the rest subtract, which gives randomized
        // output a slight upward drift over many samples.
        if (Math.random()<0.55555) { //more likey to be + than -
            return val + adder;
        } else {
            return val - adder;
        }
    }

    private BIHistory history = null;
    private double lastRecord = 0.0d;
    protected BTrendRecord record = null;
    private boolean steady = false;
    private static ThreadPool threads = null;
    private static int runningCount = 0;
    private Clock.Ticket ticket;
    private volatile boolean updating = false;


}
