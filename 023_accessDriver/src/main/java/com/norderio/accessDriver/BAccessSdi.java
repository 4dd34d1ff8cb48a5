package com.norderio.accessDriver;

import com.tridium.nrio.messages.NrioMessageConst;
import com.norderio.accessDriver.enums.BAutoRelockEnum;
import com.norderio.accessDriver.enums.BSecurityAlgorithmEnum;
import com.norderio.accessDriver.points.AccessPointDeviceExtUtil;
import com.norderio.accessDriver.points.BAccessProxyExt;

import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.control.util.BOverride;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Clock.Ticket;
import javax.baja.sys.Context;
import javax.baja.sys.Knob;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAccessSdi
 * <p>
 * The door contact (SDI) monitors door position when it is open or closed. SDI determines if
 * entry has been inhibited and if the door has been open for too long.
 */
@NiagaraType
@NiagaraProperties({
    @NiagaraProperty(
        name = "out",
        type = "BStatusBoolean",
        defaultValue = "new BStatusBoolean()",
        flags = -2147483381,
        override = true),
    @NiagaraProperty(
        name = "activeTimeLimit",
        type = "BRelTime",
        defaultValue = "BRelTime.makeSeconds(30)",
        flags = -2147483648,
        facets = {
            @Facet(name = "BFacets.MIN", value = "BRelTime.makeSeconds(1)"),
            @Facet(name = "BFacets.MAX", value = "BRelTime.makeMinutes(59)"),
            @Facet(name = "BFacets.SHOW_MILLISECONDS", value = "false")
        }
    ),
    @NiagaraProperty(
        name = "unlockSchedule",
        type = "BStatusBoolean",
        defaultValue = "new BStatusBoolean()",
        flags = 2
    ),
    @NiagaraProperty(
        name = "unlockOverride",
        type = "BStatusBoolean",
        defaultValue = "new BStatusBoolean()",
        flags = 2
    ),
    @NiagaraProperty(
        name = "unlockRexOverride",
        type = "BStatusBoolean",
        defaultValue = "new BStatusBoolean()",
        flags = 2
    ),
    @NiagaraProperty(
        name = "debounceTime",
        type = "BRelTime",
        defaultValue = "BRelTime.makeSeconds(1)",
        flags = -2147483648,
        facets = {
            @Facet(name = "BFacets.MIN", value = "BRelTime.DEFAULT"),
            @Facet(name = "BFacets.MAX", value = "BRelTime.makeSeconds(5)"),
            @Facet(name= "BFacets.FIELD_EDITOR", value = "\"entsec:DebounceTimeFE\""),
            @Facet(name = "BFacets.SHOW_MILLISECONDS", value = "true")
        }
    ),
    @NiagaraProperty(
        name = "proxyExt",
        type = "BAbstractProxyExt",
        defaultValue = "new BNullProxyExt()",
        flags = 64,
        override = true
    )
})
@NiagaraActions(
{
    @NiagaraAction(
        name = "inhibit",
        parameterType = "BRelTime",
        defaultValue = "BRelTime.DEFAULT"
    ),
    @NiagaraAction(
        name = "stopInhibit"
    ),
    @NiagaraAction(
        name = "stopActiveLimitInhibit"
    ),
    @NiagaraAction(
        name = "sendWarning",
        parameterType = "BAccessAuxOutput",
        defaultValue = "new BAccessAuxOutput()",
        flags = 4
    ),
    @NiagaraAction(
        name = "stopInhibitAfterDebounce",
        flags = 4
    ),
    @NiagaraAction(
        name = "delayCloseForDebounce",
        flags = 4
    ),
    @NiagaraAction(
            name = "delayOpenForDebounce",
            flags = 4
    )
})
public class BAccessSdi
    extends BBooleanPoint
    implements NrioMessageConst
{
//region Property "out"
    /**
     * Slot for the {@code out} property.
     * @see com.norderio.accessDriver.BAccessSdi#getOut
     * @see com.norderio.accessDriver.BAccessSdi#setOut
     */
    public static final Property out = newProperty(
        -2147483381,
        new BStatusBoolean(),
        null);
//endregion Property "out"

//region Property "activeTimeLimit"
    /**
     * Slot for the {@code activeTimeLimit} property.
     * @see com.norderio.accessDriver.BAccessSdi#getActiveTimeLimit
     * @see com.norderio.accessDriver.BAccessSdi#setActiveTimeLimit
     */
    public static final Property activeTimeLimit = newProperty(
        Integer.MIN_VALUE,
        BRelTime.makeSeconds(30),
        BFacets.make(
            BFacets.make(
                BFacets.make(BFacets.MIN, BRelTime.makeSeconds(1)),
                BFacets.make(BFacets.MAX, BRelTime.makeMinutes(59))
            ),
            BFacets.make(BFacets.SHOW_MILLISECONDS, false)
        )
    );

    /**
     * Get the {@code activeTimeLimit} property.
     * @see com.norderio.accessDriver.BAccessSdi#activeTimeLimit
     */
    public BRelTime getActiveTimeLimit() { return (BRelTime)get(activeTimeLimit); }

    /**
     * Set the {@code activeTimeLimit} property.
     * @see com.norderio.accessDriver.BAccessSdi#activeTimeLimit
     */
    public void setActiveTimeLimit(BRelTime v) { set(activeTimeLimit, v, null); }
//endregion Property "activeTimeLimit"

//region Property "unlockSchedule"
    /**
     * Slot for the {@code unlockSchedule} property.
     * @see com.norderio.accessDriver.BAccessSdi#getUnlockSchedule
     * @see com.norderio.accessDriver.BAccessSdi#setUnlockSchedule
     */
    public static final Property unlockSchedule = newProperty(
        2,
        new BStatusBoolean(),
        null);

    /**
     * Get the {@code unlockSchedule} property.
     * @see com.norderio.accessDriver.BAccessSdi#unlockSchedule
     */
    public BStatusBoolean getUnlockSchedule() { return (BStatusBoolean)get(unlockSchedule); }

    /**
     * Set the {@code unlockSchedule} property.
     * @see com.norderio.accessDriver.BAccessSdi#unlockSchedule
     */
    public void setUnlockSchedule(BStatusBoolean v) { set(unlockSchedule, v, null); }
//endregion Property "unlockSchedule"

//region Property "unlockOverride"
    /**
     * Slot for the {@code unlockOverride} property.
     * @see com.norderio.accessDriver.BAccessSdi#getUnlockOverride
     * @see com.norderio.accessDriver.BAccessSdi#setUnlockOverride
     */
    public static final Property unlockOverride = newProperty(
        2,
        new BStatusBoolean(),
        null);

    /**
     * Get the {@code unlockOverride} property.
     * @see com.norderio.accessDriver.BAccessSdi#unlockOverride
     */
    public BStatusBoolean getUnlockOverride() { return (BStatusBoolean)get(unlockOverride); }

    /**
     * Set the {@code unlockOverride} property.
     * @see com.norderio.accessDriver.BAccessSdi#unlockOverride
     */
    public void setUnlockOverride(BStatusBoolean v) { set(unlockOverride, v, null); }
//endregion Property "unlockOverride"

//region Property "unlockRexOverride"
    /**
     * Slot for the {@code unlockRexOverride} property.
     * @see com.norderio.accessDriver.BAccessSdi#getUnlockRexOverride
     * @see com.norderio.accessDriver.BAccessSdi#setUnlockRexOverride
     */
    public static final Property unlockRexOverride = newProperty(
        2,
        new BStatusBoolean(),
        null);

    /**
     * Get the {@code unlockRexOverride} property.
     * @see com.norderio.accessDriver.BAccessSdi#unlockRexOverride
     */
    public BStatusBoolean getUnlockRexOverride() { return (BStatusBoolean)get(unlockRexOverride); }

    /**
     * Set the {@code unlockRexOverride} property.
     * @see com.norderio.accessDriver.BAccessSdi#unlockRexOverride
     */
    public void setUnlockRexOverride(BStatusBoolean v) { set(unlockRexOverride, v, null); }
//endregion Property "unlockRexOverride"

//region Property "debounceTime"
    /**
     * Slot for the {@code debounceTime} property.
     * @see com.norderio.accessDriver.BAccessSdi#getDebounceTime
     * @see com.norderio.accessDriver.BAccessSdi#setDebounceTime
     */
    public static final Property debounceTime = newProperty(
        Integer.MIN_VALUE,
        BRelTime.makeSeconds(1),
        BFacets.make(
            BFacets.make(
                BFacets.make(
                    BFacets.make(BFacets.MIN, BRelTime.DEFAULT),
                    BFacets.make(BFacets.MAX, BRelTime.makeSeconds(5))
                ),
                BFacets.make(BFacets.FIELD_EDITOR, "entsec:DebounceTimeFE")
            ),
            BFacets.make(BFacets.SHOW_MILLISECONDS, true)
        )
    );

    /**
     * Get the {@code debounceTime} property.
     * @see com.norderio.accessDriver.BAccessSdi#debounceTime
     */
    public BRelTime getDebounceTime() { return (BRelTime)get(debounceTime); }

    /**
     * Set the {@code debounceTime} property.
     * @see com.norderio.accessDriver.BAccessSdi#debounceTime
     */
    public void setDebounceTime(BRelTime v) { set(debounceTime, v, null); }
//endregion Property "debounceTime"

//region Property "proxyExt"
    public static final Property proxyExt = newProperty(
        64,
        new BNullProxyExt(),
        null);
//endregion Property "proxyExt"

//region Action "inhibit"

    /**
     * Slot for the {@code inhibit} action.
     * @see com.norderio.accessDriver.BAccessSdi#inhibit(BRelTime)
     */
    public static final Action inhibit = newAction(0, BRelTime.DEFAULT, null);
    /**
     * Invoke the {@code inhibit} action.
     * @see com.norderio.accessDriver.BAccessSdi#inhibit
     */
    public void inhibit(BRelTime inhibitTime) { invoke(inhibit, inhibitTime, null); }
//endregion Action "inhibit"

//region Action "stopInhibit"

    /**
     * Slot for the {@code stopInhibit} action.
     * @see com.norderio.accessDriver.BAccessSdi#stopInhibit()
     */
    public static final Action stopInhibit = newAction(0, null);
    /**
     * Invoke the {@code stopInhibit} action.
     * @see com.norderio.accessDriver.BAccessSdi#stopInhibit
     */
    public void stopInhibit() { invoke(stopInhibit, null, null); }
//endregion Action "stopInhibit"

//region Action "stopActiveLimitInhibit"

    /**
     * Slot for the {@code stopActiveLimitInhibit} action.
     * @see com.norderio.accessDriver.BAccessSdi#stopActiveLimitInhibit()
     */
    public static final Action stopActiveLimitInhibit = newAction(0, null);
    /**
     * Invoke the {@code stopActiveLimitInhibit} action.
     * @see com.norderio.accessDriver.BAccessSdi#stopActiveLimitInhibit
     */
    public void stopActiveLimitInhibit() { invoke(stopActiveLimitInhibit, null, null); }
//endregion Action "stopActiveLimitInhibit"

//region Action "sendWarning"

    /**
     * Slot for the {@code sendWarning} action.
     * @see com.norderio.accessDriver.BAccessSdi#sendWarning(BAccessAuxOutput)
     */
    public static final Action sendWarning = newAction(4, new BAccessAuxOutput(), null);
    /**
     * Invoke the {@code sendWarning} action.
     * @see com.norderio.accessDriver.BAccessSdi#sendWarning
     */
    public void sendWarning(BAccessAuxOutput out) { invoke(sendWarning, out, null); }
//endregion Action "sendWarning"

//region Action "stopInhibitAfterDebounce"

    /**
     * Slot for the {@code stopInhibitAfterDebounce} action.
     * @see com.norderio.accessDriver.BAccessSdi#stopInhibitAfterDebounce()
     */
    public static final Action stopInhibitAfterDebounce = newAction(4, null);
    /**
     * Invoke the {@code stopInhibitAfterDebounce} action.
     * @see com.norderio.accessDriver.BAccessSdi#stopInhibitAfterDebounce
     */
    public void stopInhibitAfterDebounce() { invoke(stopInhibitAfterDebounce, null, null); }
//endregion Action "stopInhibitAfterDebounce"

//region Action "delayCloseForDebounce"
    /**
     * Slot for the {@code delayCloseForDebounce} action.
     * @see com.norderio.accessDriver.BAccessSdi#delayCloseForDebounce()
     */
    public static final Action delayCloseForDebounce = newAction(4, null);
    /**
     * Invoke the {@code delayCloseForDebounce} action.
     * @see com.norderio.accessDriver.BAccessSdi#delayCloseForDebounce
     */
    public void delayCloseForDebounce() { invoke(delayCloseForDebounce, null, null); }
//endregion Action "delayCloseForDebounce"

//region Action "delayOpenForDebounce"
    public static final Action delayOpenForDebounce = newAction(4, null);
    public void delayOpenForDebounce() { invoke(delayOpenForDebounce, null, null); }
//endregion Action "delayOpenForDebounce"

//region Type

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BAccessSdi.class);
//endregion Type

//region Transient Properties

    private Ticket activeTooLongTicket;    // holds timer to warn when SDI is open for too long
    private Ticket normalTicket;           // holds timer to detect inhibit duration
    private Ticket debounceTicket;
    private Ticket delayCloseTicket;       //delaying the out from going to false long enough to debounce
    private Ticket delayOpenTicket;

    private boolean open;                  // set to true when the SDI is open
    private boolean scheduled;             // active if access unlock schedule is active
    private boolean emergencyOverride;     // true if emergency override is active
    private boolean emergencyRexOverride;  // true if emergency rex override is active
    private Array<Ticket> warnings;           // timers to detect when to issue a warning

    private boolean justClosedForDebounce;
    private boolean justOpenedForDebounce;
    private boolean debounceWaitingOnClose;
    private boolean debounceWaitingOnOpen;


//endregion Transient Properties

//region Lifecycle

    public void started()
        throws Exception
    {
        super.started();
        // The cached states start from the persisted slot values, so changed() compares against
        // what was stored rather than against defaults.
        open                = getOut().getValue();
        scheduled           = getUnlockSchedule().getValue();
        emergencyOverride   = getUnlockOverride().getValue();
        emergencyRexOverride = getUnlockRexOverride().getValue();
        proxyInit();

        // With no schedule or override at start, both the held-open and the intrusion alarms start
        // inhibited. Otherwise the intrusion timeout is armed, matching what changed() does.
        if( !scheduled && !emergencyOverride && !emergencyRexOverride )
        {
            alarmDisable( getAlarmActiveLimitExt() );
            alarmDisable( getIntrusionTimeoutExt() );
        }
        else
        {
            alarmEnable( getIntrusionTimeoutExt() );
        }
    }

    public void proxyInit()
    {
        // With an access proxy and at least four alarm extensions already present, the proxy is
        // not rebuilt.
        if( getProxyExt() instanceof BAccessProxyExt
            && this.<BAlarmSourceExt>getChildren(BAlarmSourceExt.class).length >= 4 )
        {
            // If the proxy ext is already in place, don't need to re-initialize it
            // (we only have 4 kinds of potential alarms for this point type).
            return;
        }

        boolean enabled = false;
        int instance = 0;
        if( getParent() instanceof BAccessDoor )
        {
            instance = ((BAccessDoor)getParent()).getInitialAddress(this);
        }

        // The proxy is enabled only when the parent door gives an address above zero. A point
        // outside a door keeps instance 0 and stays disabled.
        if( instance > 0 )
        {
            enabled = true;
        }

        String doorOpened = getLexicon().getText("door.status.opened");
        String doorClosed = getLexicon().getText("door.status.closed");

        AccessPointDeviceExtUtil.initBooleanProxyExt(this, instance, false, true,
            doorOpened, doorClosed, true, true, true, enabled, "%parent.parent.getDisplayName%.%parent.displayName%");

        initLinks();
    }

    public void initLinks()
    {
        if( getParent() instanceof BAccessDoor )
        {
            BAccessDoor door = (BAccessDoor)getParent();
            BAccessStrike strike = door.getStrike();

            // find strike and check for sensorInput link
            if( strike != null )
            {
                // The strike's sensorInput link from out is added only when checkLink accepts it.
                LinkCheck check = strike.checkLink(this, out, BAccessStrike.sensorInput, null);
                if( check.isValid() )
                {
                    BLink link = strike.makeLink(this, out, BAccessStrike.sensorInput, null);
                    strike.add(null, link);
                }

                // check for the strike's inhibitAlarm link to this inhibit action
                check = this.checkLink(strike, BAccessStrike.inhibitAlarm, inhibit, null);
                // The strike's inhibitAlarm is linked to this point's inhibit action only when
                // checkLink accepts it.
                if( check.isValid() )
                {
                    BLink link = this.makeLink(strike, BAccessStrike.inhibitAlarm, inhibit, null);
                    this.add(null, link);
                }
            }
        }
    }

    /**
     * Returns the lexicon display names for the out, proxyExt and activeTimeLimit slots.
     */
    public String getDisplayName(Slot slot, Context cx)
    {
        if( slot == out )
        {
            return BAccessNetwork.lex.getText("AccessSdi.out");
        }
        else if( slot == proxyExt )
        {
            return BAccessNetwork.lex.getText("AccessSdi.proxyExt");
        }
        else if( slot == activeTimeLimit )
        {
            return BAccessNetwork.lex.getText("AccessSdi.activeTimeLimit");
        }
        return super.getDisplayName(slot, cx);
    }

    public void doDelayCloseForDebounce()
    {
        // The timer re-reads out when it fires. The door is treated as closed only if it is still
        // reported closed after the debounce time, so a bounce back to open is swallowed.
        boolean newOpen = getOut().getValue();
        if( open && !newOpen )
        {
            open = newOpen;
            justClosed();
        }
    }

    public void doDelayOpenForDebounce()
    {
        // The strike is returned to auto only if the door is still open after the debounce delay.
        if( open
                && getParent() instanceof BAccessDoor )
        {
            BAccessDoor door = (BAccessDoor)getParent();
            BAccessStrike strike = door.getStrike();

            if( door.getStrike() != null
                    && strike.getAutoRelock().equals(BAutoRelockEnum.relockOnDoorOpen) )
            {
                strike.invoke(BBooleanWritable.auto, null);
            }
        }
    }

    public void justClosed()
    {
        // only open long alarms here, open forced alarms handled in stopInhibit()
        cancelTimer(activeTooLongTicket);
        // The held-open alarm is inhibited on every close, whether or not its timer had expired.
        alarmDisable(getAlarmActiveLimitExt());

        if (getParent() instanceof BAccessDoor) {
            BAccessDoor door = (BAccessDoor) getParent();
            // A strike set to relock on close is returned to auto as soon as the door closes.
            if (door.getStrike() != null
                    && door.getStrike().getAutoRelock().equals(BAutoRelockEnum.relockOnDoorClose)) {
                door.getStrike().invoke(BBooleanWritable.auto, null);
            }
        }
        // Every close ends with stopInhibit, which is where the forced alarm is re-enabled.
        stopInhibit();
    }

    public void changed( Property p, Context cx )
    {
        if( !isRunning() )
        {
            return;
        }
        // Out changes are ignored while out has an invalid status, so open keeps its last good value.
        if( p.equals(out) && !getOut().getStatus().isValid() )
        {
            return;
        }

        // Door transitions are tracked here only while no schedule or override is active.
        // Otherwise open is refreshed from out when the schedule or override state changes.
        if( !scheduled && !emergencyOverride && !emergencyRexOverride && p.equals(out) )
        {
            boolean newOpen = getOut().getValue();
            if( newOpen != open )
            {
                // A close that arrives inside the open-debounce window does not change open. It
                // starts delayCloseTicket instead, and a second close while that timer is pending
                // is ignored.
                if( !newOpen && isOpenDebounceInEffect() )
                {
                    if (delayCloseTicket != null) {
                        if (!delayCloseTicket.isExpired()) {
                            return;
                        }
                    }
                    delayCloseTicket = setTimer(delayCloseTicket, getDebounceTime(), delayCloseForDebounce);
                } else
                {
                    open = newOpen;
                    if (open)
                    {
                        // This is the first open after an inhibit armed open-debouncing. It
                        // records the open time that isOpenDebounceInEffect measures from, and it
                        // arms close-debouncing for the next close.
                        if (debounceWaitingOnOpen) {
                            debounceWaitingOnOpen = false;
                            justOpenedForDebounce = true;
                            debounceOpened = BAbsTime.now();
                            debounceWaitingOnClose = true;

                            if( getParent() instanceof BAccessDoor )
                            {
                                BAccessDoor door = (BAccessDoor)getParent();

                                if( door.getStrike() != null
                                        && door.getStrike().getAutoRelock().equals(BAutoRelockEnum.relockOnDoorOpen) )
                                {
                                    // Relocking on door open waits one debounce time, so
                                    // doDelayOpenForDebounce can check that the door is still
                                    // open.
                                    delayOpenTicket = setTimer(delayOpenTicket, getDebounceTime(), delayOpenForDebounce);
                                }
                            }
                        }
                        // stop warnings and set timer on active too long alarm
                        cancelTimer(normalTicket);
                        // When this timer expires, stopActiveLimitInhibit enables the held-open
                        // alarm. Closing the door before then cancels it in justClosed.
                        activeTooLongTicket = setTimer(activeTooLongTicket, getActiveTimeLimit(), stopActiveLimitInhibit);

                        // check if need to slave strike to SDI
                        if (getParent() instanceof BAccessDoor) {
                            BAccessStrike strike = ((BAccessDoor) getParent()).getStrike();
                            // A strike that relocks on close and is overridden active gets its
                            // override issued again when the door opens.
                            if (strike != null
                                && strike.getAutoRelock() == BAutoRelockEnum.relockOnDoorClose
                                && strike.getOut().getBoolean()
                                && strike.getOut().getStatus().isOverridden()) {
                                // the strike is overridden active; re-issue the override
                                strike.invoke(BBooleanWritable.active, new BOverride(), null);
                            }
                        }
                    } else {
                        // A real close cancels any pending delayed close, so justClosed is not run
                        // twice for one close.
                        if (delayCloseTicket != null) {
                            if (!delayCloseTicket.isExpired()) {
                                cancelTimer(delayCloseTicket);
                            }
                        }
                        // This records the close time that isCloseDebounceInEffect measures from
                        // in doStopInhibit, which justClosed reaches through stopInhibit.
                        if (debounceWaitingOnClose) {
                            debounceWaitingOnClose = false;
                            justClosedForDebounce = true;
                            debounceClosed = BAbsTime.now();
                        }
                        justClosed();
                    }
                }
            }
        }
        else if( p.equals(unlockSchedule) || p.equals(unlockOverride) || p.equals(unlockRexOverride) )
        {
            // handle schedule, overrides
            boolean newScheduled = getUnlockSchedule().getValue();
            boolean newEmergencyOverride = getUnlockOverride().getValue();
            boolean newEmergencyRexOverride = getUnlockRexOverride().getValue();
            boolean hasChange = false;

            // If any of the states have changed we need to set alarms in accordance
            if( newScheduled != scheduled )
            {
                scheduled = newScheduled;
                hasChange = true;
            }
            if( newEmergencyOverride != emergencyOverride )
            {
                emergencyOverride = newEmergencyOverride;
                hasChange = true;
            }
            if( newEmergencyRexOverride != emergencyRexOverride )
            {
                emergencyRexOverride = newEmergencyRexOverride;
                hasChange = true;
            }

            if( hasChange )
            {
                // Door tracking was skipped while scheduled or overridden, so open is re-read from
                // out before the alarms are rearranged, when out is valid.
                if( getOut().getStatus().isValid() )
                {
                    open = getOut().getValue();
                }
                if( !scheduled && !emergencyOverride && !emergencyRexOverride )
                {
                    // When leaving schedule or override with the door already open, the held-open
                    // timer restarts with the full activeTimeLimit.
                    if( open )
                    {
                        // set timer to warn when too long
                        BRelTime time = getActiveTimeLimit();
                        activeTooLongTicket = setTimer(activeTooLongTicket, time, stopActiveLimitInhibit);
                    }
                    else
                    {
                        // normal - inhibit activeTooLong alarm and anti-tailback
                        alarmDisable(getAlarmActiveLimitExt());
                        stopInhibit();
                    }
                    // disable intrusion timeout alarm
                    alarmDisable(getIntrusionTimeoutExt());
                }
                else
                {
                    // in schedule - stop any timers and disable warnings
                    cancelTimer(normalTicket);
                    cancelTimer(activeTooLongTicket);

                    // inhibit held open and forced alarms while in schedule or override
                    alarmDisable(getAlarmActiveLimitExt());
                    // While scheduled or overridden, both the held-open and the forced alarms stay
                    // inhibited. Only the intrusion timeout is armed.
                    alarmDisable(getAlarmExt());

                    // enable intrusion timeout waiting for door to open
                    alarmEnable(getIntrusionTimeoutExt());
                }
            }
        }
    }

    public static void alarmEnable(BAlarmSourceExt ext)
    {
        if (ext == null) {
            return;
        }

        // With the off alarm class, only the to-normal transition is enabled. Otherwise the mask 7
        // sets the offnormal, fault and normal bits.
        if (ext.getAlarmClass().equals(BOffAlarmClass.getAlarmClassName())) {
            ext.setAlarmEnable(BAlarmTransitionBits.toNormal);
        }
        else {
            ext.setAlarmEnable(BAlarmTransitionBits.make(7));
        }
    }

    public static void alarmDisable(BAlarmSourceExt ext)
    {
        if (ext == null) {
            return;
        }

        // Disabling keeps toNormal set, so an alarm already raised can still report its return to
        // normal.
        ext.setAlarmEnable(BAlarmTransitionBits.toNormal);
    }

    public boolean isOpenDebounceInEffect()
    {
        // The window is open while less than debounceTime has passed since debounceOpened. With a
        // 1 s debounce and an open 400 ms ago, it is in effect. A zero debounce turns it off. When
        // debounceOpened is BAbsTime.DEFAULT, the elapsed time is huge, so the result is false.
        return (!getDebounceTime().equals(BRelTime.DEFAULT) && BAbsTime.now().getMillis() - debounceOpened.getMillis() < getDebounceTime().getMillis());
    }

    public boolean isCloseDebounceInEffect()
    {
        // Same rule as isOpenDebounceInEffect, measured from debounceClosed.
        return (!getDebounceTime().equals(BRelTime.DEFAULT) && BAbsTime.now().getMillis() - debounceClosed.getMillis() < getDebounceTime().getMillis());
    }
    
//endregion Lifecycle

//region Actions
    public void doInhibit( BRelTime time )
    {
        // only start timers and alarms if not in schedule or override state
        if( !scheduled && !emergencyOverride && !emergencyRexOverride )
        {
            // with a debounce time set, track the next open or close transition for debouncing
            if (!getDebounceTime().equals(BRelTime.DEFAULT)) {
                justClosedForDebounce = false;
                justOpenedForDebounce = false;
                debounceOpened = BAbsTime.DEFAULT;
                debounceClosed = BAbsTime.DEFAULT;
                // The next transition from the current state is armed for debouncing: a close if
                // the door is open now, an open if it is closed.
                debounceWaitingOnClose = open;
                debounceWaitingOnOpen = !open;
            }
            // set timer for intrusion alarm or figure out how long to inhibit door forced
            if( BRelTime.DEFAULT.equals(time) )
            {
                time = getActiveTimeLimit();
                cancelTimer(normalTicket); // should not be any normal ticket running, but just in case
                activeTooLongTicket = setTimer(activeTooLongTicket, time, stopActiveLimitInhibit);

                // alarms
                // assume door closed so inhibit the door forced alarm
                alarmDisable(getAlarmActiveLimitExt());
                alarmDisable(getAlarmExt());
                alarmEnable(getIntrusionTimeoutExt());
            }
            else
            {
                // normal - inhibit the door forced alarm
                if( !open )
                {
                    cancelTimer(activeTooLongTicket);    // in case there was a ticket running
                    // When this timer ends, doStopInhibit re-enables the forced alarm.
                    normalTicket = setTimer(normalTicket, time, stopInhibit);

                    alarmDisable(getAlarmActiveLimitExt());
                    alarmDisable(getAlarmExt());
                    alarmEnable(getIntrusionTimeoutExt());
                }
            }
        }
    }

    public void doStopInhibit()
    {
        // if rex is still active, retry stopping the inhibit after the access unlock time
        if( isExitRequestActive() )
        {
            normalTicket = setTimer(normalTicket, BAccessStrike.getAccessUnlockTime(this), stopInhibit);
            return;
        }

        // door is closed after card access, so not an intrusion
        alarmDisable(getIntrusionTimeoutExt());
        // Outside the close-debounce window, the forced alarm is enabled at once. If a debounce
        // timer is still pending, this second call enables the alarm and cancels that timer.
        // Otherwise enabling is deferred by one debounce time.
        if (!isCloseDebounceInEffect()) {
            alarmEnable(getAlarmExt());
            resetDebounceState();
        } else if (debounceTicket != null && !debounceTicket.isExpired()) {
            alarmEnable(getAlarmExt());
            cancelTimer(debounceTicket);
            resetDebounceState();
        } else {
            debounceTicket = setTimer(debounceTicket, getDebounceTime(), stopInhibitAfterDebounce);
        }
    }

    // This clears every debounce flag and timestamp. It runs once the forced alarm is re-enabled.
    public void resetDebounceState() {
        justClosedForDebounce = false;
        justOpenedForDebounce = false;
        debounceWaitingOnClose = false;
        debounceWaitingOnOpen = false;
        debounceOpened = BAbsTime.DEFAULT;
        debounceClosed = BAbsTime.DEFAULT;
    }

    public void doStopInhibitAfterDebounce() {
        alarmEnable(getAlarmExt());
        cancelTimer(debounceTicket);
        resetDebounceState();
    }

    public void doStopActiveLimitInhibit()
    {
        alarmEnable(getAlarmActiveLimitExt());
    }

    private Ticket setTimer(Ticket ticket, BRelTime time, Action action)
    {
        return setTimer(ticket, time, action, null);
    }

    private Ticket setTimer(Ticket ticket, BRelTime time, Action action, BValue arg)
    {
        cancelTimer(ticket);

        // Only the held-open timer schedules warnings. Warning timers use sendWarning, so
        // scheduling them here never builds warnings again.
        if( action == stopActiveLimitInhibit )
        {
            setupWarnings(time);
        }
        // abs() keeps a negative duration from being passed to the clock.
        return Clock.schedule(this, time.abs(), action, arg);
    }

    private void cancelTimer(Ticket ticket)
    {
        if( ticket != null )
        {
            ticket.cancel();
        }

        // Cancelling the held-open timer also cancels every pending warning timer. setTimer calls
        // cancelTimer on the old ticket first, so rescheduling activeTooLongTicket drops the old
        // warnings before setupWarnings builds new ones.
        if( ticket == activeTooLongTicket )
        {
            // need to cancel warnings too
            cancelWarnings();
        }
        ticket = null;
    }

    private void cancelWarnings()
    {
        if( warnings != null )
        {
            boolean expired = false;
            for( int i = 0; i < warnings.size(); i++ )
            {
                Ticket ticket = warnings.get(i);
                if( ticket.isExpired() )
                {
                    expired = true;
                }
                if( ticket != null )
                {
                    ticket.cancel();
                }
                ticket = null;
            }
            warnings.clear();
            warnings = null;
            // If any warning already fired, the aux outputs linked from the held-open alarm state
            // are put back to auto. This releases the warning override.
            if( expired )
            {
                Knob[] knobs = getAlarmActiveLimitExt().getKnobs(BAlarmSourceExt.alarmState);
                for( int i = 0; i < knobs.length; i++ )
                {
                    BComponent c = knobs[i].getTargetComponent();
                    if( c != null && c instanceof BAccessAuxOutput )
                    {
                        BAccessAuxOutput aux = (BAccessAuxOutput)c;
                        aux.auto();
                    }
                }
            }
        }
    }

    private void setupWarnings(BRelTime time)
    {
        Array<Ticket> warnings = new Array<Ticket>(Ticket.class);
        Knob[] knobs = getAlarmActiveLimitExt().getKnobs(BAlarmSourceExt.alarmState);
        for( int i = 0; i < knobs.length; i++ )
        {
            BComponent c = knobs[i].getTargetComponent();
            if( c != null && c instanceof BAccessAuxOutput )
            {
                BAccessAuxOutput aux = (BAccessAuxOutput)c;
                BRelTime warningTime = aux.getWarningTime();
                if( warningTime.getMillis() > 0 )
                {
                    // A warning fires warningTime before the held-open limit. With a 30 s limit
                    // and a 10 s warningTime, the warning fires at 20 s.
                    BRelTime diff = BRelTime.make(time.getMillis() - warningTime.getMillis());
                    Ticket warning = null;
                    // If warningTime is equal to or longer than the limit (for example 40 s
                    // against 30 s), the gap is zero or negative. The warning is then sent at once
                    // instead of being scheduled.
                    if( diff.getMillis() > 0 )
                    {
                        warning = setTimer(warning, diff, sendWarning, aux);
                        warnings.add(warning);
                    }
                    else
                    {
                        sendWarning(aux);
                    }
                }
            }
        }
        // The list is kept only when at least one warning timer was scheduled. Otherwise the field
        // stays as cancelTimer left it.
        if( warnings.size() > 0 )
        {
            this.warnings = warnings;
        }
    }

    public void doSendWarning(BAccessAuxOutput aux)
    {
        BOverride override = new BOverride();
        // The override lasts exactly warningTime, so the aux output drops back on its own at about
        // the moment the held-open limit is reached.
        override.setDuration(aux.getWarningTime());
        aux.active(override);
    }

    public BAccessAlarmSourceExt getAlarmExt()
    {
        BAccessAlarmSourceExt[] exts = this.<BAccessAlarmSourceExt>getChildren(BAccessAlarmSourceExt.class);
        for(int i = 0; i < exts.length; i++)
            if(exts[i].getSecurityAlgorithm() == BSecurityAlgorithmEnum.doorForced)
                return exts[i];
        // Each alarm getter throws if its extension is absent, so the null checks in alarmEnable
        // and alarmDisable never apply to these results.
        throw new IllegalStateException("missing door forced alarm");
    }

    public BAccessAlarmSourceExt getAlarmActiveLimitExt()
    {
        BAccessAlarmSourceExt[] exts = this.<BAccessAlarmSourceExt>getChildren(BAccessAlarmSourceExt.class);
        for(int i = 0; i < exts.length; i++)
            if(exts[i].getSecurityAlgorithm() == BSecurityAlgorithmEnum.doorHeldOpen)
                return exts[i];
        throw new IllegalStateException("missing door held open alarm");
    }

    public BAccessAlarmSourceExt getIntrusionTimeoutExt()
    {
        BAccessAlarmSourceExt[] exts = this.<BAccessAlarmSourceExt>getChildren(BAccessAlarmSourceExt.class);
        for(int i = 0; i < exts.length; i++)
            if(exts[i].getSecurityAlgorithm() == BSecurityAlgorithmEnum.intrusionTimeout)
                return exts[i];
        throw new IllegalStateException("missing intrusionTimeout");
    }

    public boolean isExitRequestActive()
    {
        if( getParent() instanceof BAccessDoor )
        {
            BAccessDoor door = (BAccessDoor)getParent();
            BAccessRex[] rexes = door.getExitRequests();
            for( int i = 0; i < rexes.length; i++ )
            {
                BAccessRex rex = rexes[i];
                // Any single exit request whose inhibitSensor is true counts as active. A point
                // outside a door never reports one.
                if( rex.getInhibitSensor().getBoolean() )
                {
                    return true;
                }
            }
        }
        return false;
    }

    // DEFAULT marks "no transition recorded", which makes both debounce windows read as not in
    // effect.
    private BAbsTime debounceOpened = BAbsTime.DEFAULT;
    private BAbsTime debounceClosed = BAbsTime.DEFAULT;

//endregion Actions
}
