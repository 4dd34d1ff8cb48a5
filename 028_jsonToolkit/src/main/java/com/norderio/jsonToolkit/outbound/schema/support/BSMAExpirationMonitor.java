package com.norderio.jsonToolkit.outbound.schema.support;

import com.norderio.jsonToolkit.util.LicenseLimit;
import com.norderio.jsonToolkit.util.ParentLegal;

import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.AlarmSupport;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmSourceInfo;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.UnitDatabase;
import javax.baja.util.BFormat;
import javax.baja.util.IFuture;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraProperties(
        { @NiagaraProperty(name = "exempt", type = "boolean", defaultValue = "false", flags = 7),
                @NiagaraProperty(name = "mode", type = "BSMAExpirationMonitorMode", defaultValue = "BSMAExpirationMonitorMode.DEFAULT", flags = 264),
                @NiagaraProperty(name = "warnBelow", type = "int", defaultValue = "30", facets = { @Facet(name = "BFacets.UNITS", value = "UnitDatabase.getUnit(\"day\")"), @Facet(name = "BFacets.MIN", value = "BInteger.make(1)"), @Facet(name = "BFacets.MAX", value = "BInteger.make(180)") }, flags = 264),
                @NiagaraProperty(name = "checkInterval", type = "BRelTime", defaultValue = "BRelTime.DAY", flags = 261),
                @NiagaraProperty(name = "alarmSourceInfo", type = "BAlarmSourceInfo", defaultValue = "initAlarmSourceInfo()"),

                // Status
                @NiagaraProperty(name = "remaining", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(-1, BStatus.stale)", facets = { @Facet(name = "BFacets.UNITS", value = "UnitDatabase.getUnit(\"day\")"), @Facet(name = "BFacets.PRECISION", value = "BInteger.make(0)") }, flags = 9)
        })
@NiagaraActions(
        { @NiagaraAction(
                name = "checkMaintenanceExpiration", flags = 16
        ),
                @NiagaraAction(
                        name = "ackAlarm",
                        parameterType = "BAlarmRecord",
                        defaultValue = "new BAlarmRecord()",
                        returnType = "BBoolean",
                        flags = 4
                )
        }
)
// Check and alarm on expiration of software maintenance
public class BSMAExpirationMonitor
	extends BComponent
	implements BIAlarmSource
{
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BSMAExpirationMonitor.class);

//region /*+ ------------------ BEGIN BEAN INTERFACE ------------------ +*/

    /**
     * Slot for the <code>exempt</code> property.
     * If this property is true, then the expiration monitor is exempt from checking for sma expiration.
     *
     * @see #getExempt
     * @see #setExempt
     */
    public static final Property exempt = newProperty(7, false, null);

    /**
     * Get the <code>exempt</code> property.
     * If this property is true, then the expiration monitor is exempt from checking for sma expiration.
     *
     * @see #exempt
     */
    public boolean getExempt() {
        return getBoolean(exempt);
    }

    /**
     * Set the <code>exempt</code> property.
     * If this property is true, then the expiration monitor is exempt from checking for sma expiration.
     *
     * @see #exempt
     */
    public void setExempt(boolean v) {
        setBoolean(exempt, v, null);
    }

    /**
     * Slot for the <code>mode</code> property.
     * The alarming modes. One of:
     * <ul>
     * <li>disabled: no SMA monitoring will take place</li>
     * <li>expired: only raise an alarm when SMA expires</li>
     * <li>warning: also raise a warning when SMA is about to expire</li>
     * </ul>
     *
     * @see #getMode
     * @see #setMode
     */
    public static final Property mode = newProperty(264, BSMAExpirationMonitorMode.DEFAULT, null);

    /**
     * Get the <code>mode</code> property.
     * The alarming modes. One of:
     * <ul>
     * <li>disabled: no SMA monitoring will take place</li>
     * <li>expired: only raise an alarm when SMA expires</li>
     * <li>warning: also raise a warning when SMA is about to expire</li>
     * </ul>
     *
     * @see #mode
     */
    public BSMAExpirationMonitorMode getMode() {
        return (BSMAExpirationMonitorMode) get(mode);
    }

    /**
     * Set the <code>mode</code> property.
     * The alarming modes. One of:
     * <ul>
     * <li>disabled: no SMA monitoring will take place</li>
     * <li>expired: only raise an alarm when SMA expires</li>
     * <li>warning: also raise a warning when SMA is about to expire</li>
     * </ul>
     *
     * @see #mode
     */
    public void setMode(BSMAExpirationMonitorMode v) {
        set(mode, v, null);
    }

    /**
     * Slot for the <code>warnBelow</code> property.
     * If remainder of software maintenance is below this number (of days), continuously display a warning.
     *
     * @see #getWarnBelow
     * @see #setWarnBelow
     */
    public static final Property warnBelow = newProperty(
            264, 30,
            BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, UnitDatabase.getUnit("day")),
            BFacets.make(BFacets.MIN, BInteger.make(1))), BFacets.make(
            BFacets.MAX, BInteger.make(180))));

    /**
     * Get the <code>warnBelow</code> property.
     * If remainder of software maintenance is below this number (of days), continuously display a warning.
     *
     * @see #warnBelow
     */
    public int getWarnBelow() {
        return getInt(warnBelow);
    }

    /**
     * Set the <code>warnBelow</code> property.
     * If remainder of software maintenance is below this number (of days), continuously display a warning.
     *
     * @see #warnBelow
     */
    public void setWarnBelow(int v) {
        setInt(warnBelow, v, null);
    }

    /**
     * Slot for the <code>checkInterval</code> property.
     * How often do we look the value of the &quot;days remaining&quot;
     *
     * @see #getCheckInterval
     * @see #setCheckInterval
     */
    public static final Property checkInterval = newProperty(261, BRelTime.DAY, null);

    /**
     * Get the <code>checkInterval</code> property.
     * How often do we look the value of the &quot;days remaining&quot;
     *
     * @see #checkInterval
     */
    public BRelTime getCheckInterval() {
        return (BRelTime) get(checkInterval);
    }

    /**
     * Set the <code>checkInterval</code> property.
     * How often do we look the value of the &quot;days remaining&quot;
     *
     * @see #checkInterval
     */
    public void setCheckInterval(BRelTime v) {
        set(checkInterval, v, null);
    }

    /**
     * Slot for the <code>alarmSourceInfo</code> property.
     * AlarmSource information.
     *
     * @see #getAlarmSourceInfo
     * @see #setAlarmSourceInfo
     */
    public static final Property alarmSourceInfo = newProperty(0, initAlarmSourceInfo(), null);

    /**
     * Get the <code>alarmSourceInfo</code> property.
     * AlarmSource information.
     *
     * @see #alarmSourceInfo
     */
    public BAlarmSourceInfo getAlarmSourceInfo() {
        return (BAlarmSourceInfo) get(alarmSourceInfo);
    }

    /**
     * Set the <code>alarmSourceInfo</code> property.
     * AlarmSource information.
     *
     * @see #alarmSourceInfo
     */
    public void setAlarmSourceInfo(BAlarmSourceInfo v) {
        set(alarmSourceInfo, v, null);
    }

    /**
     * Slot for the <code>remaining</code> property.
     * Remaining days of active software maintenance.
     *
     * @see #getRemaining
     * @see #setRemaining
     */
    public static final Property remaining = newProperty(9,
            new BStatusNumeric(-1., BStatus.stale),
            BFacets.make(BFacets.make(BFacets.UNITS, UnitDatabase.getUnit("day")), BFacets.make(BFacets.PRECISION, BInteger.make(0))));

    /**
     * Get the <code>remaining</code> property.
     * Remaining days of active software maintenance.
     *
     * @see #remaining
     */
    public BStatusNumeric getRemaining() {
        return (BStatusNumeric) get(remaining);
    }

    /**
     * Set the <code>remaining</code> property.
     * Remaining days of active software maintenance.
     *
     * @see #remaining
     */
    public void setRemaining(BStatusNumeric v) {
        set(remaining, v, null);
    }

    /**
     * Slot for the <code>checkMaintenanceExpiration</code> action.
     * Force check for maintenance expiration
     *
     * @see #checkMaintenanceExpiration()
     */
    public static final Action checkMaintenanceExpiration = newAction(16, null);

    /**
     * Invoke the <code>checkMaintenanceExpiration</code> action.
     * Force check for maintenance expiration
     *
     * @see #checkMaintenanceExpiration
     */
    public void checkMaintenanceExpiration() {
        invoke(checkMaintenanceExpiration, null, null);
    }

    /**
     * Slot for the <code>ackAlarm</code> action.
     * Default action to ack an alarm
     *
     * @see #ackAlarm(BAlarmRecord parameter)
     */
    public static final Action ackAlarm = newAction(4, new BAlarmRecord(), null);

    /**
     * Invoke the <code>ackAlarm</code> action.
     * Default action to ack an alarm
     *
     * @see #ackAlarm
     */
    public BBoolean ackAlarm(BAlarmRecord parameter) {
        return (BBoolean) invoke(ackAlarm, parameter, null);
    }

//endregion /*+ ------------------ END BEAN INTERFACE ------------------ +*/


    public void started()
            throws Exception {
        // Alarm support must exist before the first check, because the report methods raise alarms
        // through it.
        alarmSupport = new AlarmSupport(this, getAlarmSourceInfo());
        // Exempt is read-only and refreshed from the license at each start.
        setExempt(LicenseLimit.isSmaExempt());
        checkMaintenanceExpiration();
    }

    /**
     * Stop the component and cancel any scheduled expiration check.
     */
    public void stopped()
            throws Exception {
        cancelTicket();
    }

    /**
     * Re-checks the expiration when mode or warnBelow change while running.
     */
    public void changed(Property p, Context cx) {
        // The running check keeps this from firing during load, before started() has created alarm
        // support.
        if (isRunning() && (p.equals(mode) || p.equals(warnBelow))) {
            checkMaintenanceExpiration();
        }
    }

    public void doCheckMaintenanceExpiration() {
        // The lock serializes scheduled and forced checks, so status bits and the ticket are not
        // changed by two checks at once.
        synchronized (checkLock) {
            logCurrentValues();

            // Disabled mode cancels the scheduled check and sets no next one, so monitoring only
            // resumes when mode changes or the action is invoked again.
            if (getMode() == BSMAExpirationMonitorMode.disabled) {
                reportDisabled();
            } else {

                // If component is exempt, avoid further checks
                if (LicenseLimit.isSmaExempt()) {
                    reportOk();
                    return;
                }

                Optional<Long> expirationOp = getExpiration();
                // With no expiration date known, nothing is reported and no next check is
                // scheduled, so the remaining value keeps its previous status.
                if (!expirationOp.isPresent()) {
                    return;
                }
                long expiration = expirationOp.get();
                long now = BAbsTime.now().getMillis();

                log.finest(() -> "SMA Expiration: " + BAbsTime.make(expiration));

                // Once expired, no next check is scheduled; the fault stays until a check is
                // forced or the component restarts.
                if (now >= expiration) {
                    reportExpired();
                } else {
                    updateDayRemaining(now, expiration);
                    // The long literal keeps the product in long arithmetic; for example, 180 days
                    // gives 15,552,000,000 ms, which would overflow an int.
                    long nowPlusWarning = now + (getWarnBelow() * 86_400_000L);
                    // A warning is raised when expiration is at most warnBelow days away, e.g.
                    // with warnBelow 30, 30 days left still warns.
                    if (nowPlusWarning >= expiration) {
                        reportWarning();
                    } else {
                        reportOk();
                    }
                    // Each check reschedules the next one, so the check interval takes effect at
                    // the next pass.
                    scheduleNextCheck();
                }
            }
            logCurrentValues();
        }
    }

    private void reportDisabled() {
        cancelTicket();
        getRemaining().setStatusDisabled(true);
        getRemaining().setStatusInAlarm(false);
        getRemaining().setStatusFault(false);
        // No sense logging when exempt
        if (!getExempt()) {
            log.info("SMA Expiration Monitor Disabled");
        }
    }

    private void reportOk() {
        log.fine(() -> "Expiration check passed ok");
        // toNormal is only sent when leaving alarm, so repeated ok checks raise no repeat events.
        if (getRemaining().getStatus().isAlarm()) {
            try {
                alarmSupport.toNormal(Context.NULL);
                getRemaining().setStatusInAlarm(false);
                getRemaining().setStatusFault(false);
            } catch (Exception e) {
                log.log(Level.WARNING, "Generating toNormal Alarm", e);
            }
        }
    }

    private void reportWarning() {
        log.info(LOG_WARNING + getRemaining());
        // If we were in fault, remove it
        if (getRemaining().getStatus().isFault()) {
            getRemaining().setStatusFault(false);
            ((BJsonSchemaService) getParent()).initLicenseProperty();
        }
        // Do not re-raise alarm if already in alarm
        if (!getRemaining().getStatus().isAlarm() &&
                BSMAExpirationMonitorMode.warning == getMode()) {
            try {
                BAlarmRecord rec = alarmSupport.newOffnormalAlarm();
                if (log.isLoggable(Level.FINE)) {
                    log.fine("Raising offNormal SMA Warning:" + rec);
                }
                getRemaining().setStatusInAlarm(true);
                getRemaining().setStatusUnackedAlarm(true);
            } catch (Exception e) {
                log.log(Level.WARNING, "New OffNormal Alarm", e);
            }
        }
    }

    private void reportExpired() {
        log.warning(LOG_WARNING + 0);
        try {
            // The parent service is put into fault on every expired check, even when the alarm was
            // already raised.
            service().setStatus(BStatus.fault);
            service().setFaultCause(lex.getText("smaExpired"));
        } catch (Exception e) {
            log.log(Level.SEVERE, "Could not update Json Schema Service fault cause", e);
        }
        // Do not re-raise alarm if already in fault
        if (!getRemaining().getStatus().isFault()) {
            try {
                BAlarmRecord fault = alarmSupport.newFaultAlarm();
                getRemaining().setStatusFault(true);
                getRemaining().setStatusInAlarm(true);
                getRemaining().setStatusUnackedAlarm(true);
                getRemaining().setValue(0);
                if (log.isLoggable(Level.FINE)) {
                    log.fine("Raising Fault for expired SMA: " + fault);
                }
            } catch (Exception e) {
                log.log(Level.WARNING, "Raising fault alarm for expired SMA", e);
            }
        }
    }


    public BBoolean doAckAlarm(BAlarmRecord alarmRecord) {
        log.fine(() -> "Entering doAckAlarm");
        log.fine(() -> "Entering AckAlarm " + alarmRecord);
        try {
            BBoolean result = BBoolean.make(alarmSupport.ackAlarm(alarmRecord));
            //Removing unack status
            if (!alarmRecord.getAckRequired()) {
                log.finest(() -> "Removing unack status");
                getRemaining().setStatusUnackedAlarm(false);
            }
            return result;
        } catch (Exception e) {
            log.log(Level.WARNING, "Error acking alarm " + alarmRecord.getUuid(), e);
            return BBoolean.FALSE;
        }
    }


    private Optional<Long> getExpiration() {
        // If component includes an test slot, interpret it as the expiration date
        if (get(TEST_SLOT) != null) {
            log.fine(() -> "Found test expiration date: " + get(TEST_SLOT));
            BAbsTime testShim = (BAbsTime) get(TEST_SLOT);
            return Optional.of(testShim.getMillis());
        }

        Optional<Long> expirationOp = LicenseLimit.getSmaExpiration();
        if (!expirationOp.isPresent() && !getExempt()) {
            log.info("SMA expiration date unavailable.");
        }
        return expirationOp;
    }


    private void updateDayRemaining(long now, long expiration) {
        int remain = getDaysRemaining(now, expiration);
        // clears the stale status bit
        getRemaining().setStatus(BStatus.make(getRemaining().getStatus(), 16, false));
        getRemaining().setValue(remain);
    }

    private void logCurrentValues() {
        log.finest(() -> "Current values: " + getRemaining() + " svc: " + service().getStatus());
    }

    /**
     * Whole days left between now and the expiration.
     *
     * @throws ArithmeticException If the day count does not fit in an int
     */
    public static int getDaysRemaining(long now, long expiration) {
        // Integer division truncates toward zero, so partial days are dropped; for example, 36
        // hours before expiry gives -1, reported as 1 day left.
        long daysRemain = (now - expiration) / 86_400_000L;
        // Throws if the day count exceeds the int range, which needs a date millions of years
        // away.
        int days = Math.toIntExact(daysRemain);
        // now - expiration is negative before expiry; negate to get the days left
        days = -days;
        if (log.isLoggable(Level.FINE)) {
            log.fine(new StringBuilder()
                            .append("Calculating days remaining as (")
                            .append(now).append('-').append(expiration)
                            .append(") / ")
                            .append(86_400_000L).append(" = ").append(daysRemain).append('L')
                            .append(" [i:").append(days).append(']')
                    .toString());
        }
        return days;
    }

    //----------- schedule related -----------------

    private void scheduleNextCheck() {
        cancelTicket();
        if (isRunning()) {
            BAbsTime nextTime = BAbsTime.now().add(getCheckInterval());
            log.fine(() -> "Scheduling next SMA Expiration check for " + nextTime);
            smaSchedule = Clock.schedule(this, nextTime, checkMaintenanceExpiration, null);
        }
    }

    private void cancelTicket() {
        // Resetting to the expired ticket lets later calls skip cancel.
        if (!smaSchedule.isExpired()) {
            smaSchedule.cancel();
            smaSchedule = Clock.expiredTicket;
        }
    }

    public BJsonSchemaService service() {
        return (BJsonSchemaService) getParent();
    }

    // Actions are posted through the parent service instead of run on the caller's thread.
    public IFuture post(Action action, BValue argument, Context cx) {
        return BJsonSchemaService.post(this, action, argument, cx);
    }

    // Only a BJsonSchemaService may be the parent; service() and reportWarning cast the parent to
    // that type.
    public boolean isParentLegal(BComponent parent) {return ParentLegal.is(this, parent, BJsonSchemaService.TYPE);}

    public boolean isChildLegal(BComponent child) {return false;}
    public boolean isNavChild() {return false;}

    public BIcon getIcon() {return icon;}

    private static final BIcon icon = BIcon.std("monitor.png");

    private Clock.Ticket smaSchedule = Clock.expiredTicket;
    private AlarmSupport alarmSupport;

    /** Software Maintenance Agreement logger */
    final static Logger log = BJsonSchemaService.childLogger("smaMonitor");
    static final Lexicon lex = Lexicon.make(BSMAExpirationMonitor.class);
    static final String TEST_SLOT = "testExpire";
    private static final String LOG_WARNING = "JSON Toolkit Requires Active Software Maintenance. Remaining  days:";
    private final Object checkLock = new Object();


    // The source name uses the grandparent and parent display names, e.g.
    // "Station.JsonSchemaService".
    static BAlarmSourceInfo initAlarmSourceInfo() {
        BAlarmSourceInfo asi = new BAlarmSourceInfo();
        asi.setSourceName(BFormat.make("%parent.parent.displayName%.%parent.displayName%"));
        asi.setToFaultText(BFormat.make("%lexicon(jsonToolkit:smaExpired)%"));
        asi.setToOffnormalText(BFormat.make("%lexicon(jsonToolkit:smaWarn)%"));
        asi.setToNormalText(BFormat.make("%lexicon(jsonToolkit:smaOk)%"));
        asi.setAlarmIcon(BOrd.make("module://icons/x16/braces.png"));
        return asi;
    }
}
