package com.norderio.accessDriver;

import com.tridium.nrio.messages.NrioMessageConst;
import com.norderio.accessDriver.enums.BSecurityAlgorithmEnum;
import com.norderio.accessDriver.points.AccessPointDeviceExtUtil;
import com.norderio.accessDriver.points.BAccessProxyExt;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BAccessRex represents a REX (request to exit) point.
 * It supports the following features:
 * 
 * <ul>
 * <li>Inhibit sensor
 * <li>Exit request on activation
 * <li>Exit Request Timeout to generate an alarm if exceeded
 * <li>Exit Request Timeout Relock to relock the door upon the timeout occurring
 * </ul>
 * 
 * The REX may be used with or without a Strike in its door.
 * 
 * The Exit Request Timeout feature will allow users to configure a timer
 * which will generate an alarm if the exit request is activated for a
 * period greater than the Exit Request Timeout. It is also possible to
 * configure whether or not the Exit Request Timeout will cause
 * a relock.
 */

@NiagaraType
@NiagaraProperties
({
  // points
  @NiagaraProperty(name = "out", type = "BStatusBoolean", defaultValue = "new BStatusBoolean()",
    flags = -2147483381, override = true),

  // properties
  @NiagaraProperty(name = "inhibitSensor", type = "BStatusBoolean", defaultValue = "new BStatusBoolean()",
    flags = -2147483645,
    facets = {
      @Facet(name = "BFacets.TRUE_TEXT", value = "lex.getText(\"inhibitSensorTrue\")"),
      @Facet(name = "BFacets.FALSE_TEXT", value = "lex.getText(\"inhibitSensorFalse\")")
  }),
  @NiagaraProperty(name = "requestableSchedule", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(true)",
    flags = -2147483648,
    facets = @Facet(name = "BFacets.FIELD_EDITOR", value =  "\"entsec:SmartScheduleLinkFE\"")),
  @NiagaraProperty(name = "proxyExt", type = "BAbstractProxyExt", defaultValue = "new BNullProxyExt()",
    flags = -2147483584, override = true),
  @NiagaraProperty(name = "unlockOnExitRequest", type = "boolean", defaultValue = "false",
    flags = -2147483648,
    facets = {
      @Facet(name = "BFacets.TRUE_TEXT", value = "lex.getText(\"yes\")"),
      @Facet(name = "BFacets.FALSE_TEXT", value = "lex.getText(\"no\")")
  }),
  
  // Exit Request Timer Properties
  
  @NiagaraProperty(name = "exitRequestTimeout", type = "BRelTime", defaultValue = "BRelTime.makeSeconds(30)",
    flags = -2147483648,
    facets = {
      @Facet(name = "BFacets.MIN", value = "BRelTime.DEFAULT"),
      @Facet(name = "BFacets.MAX", value = "BRelTime.makeMinutes(59)"),
      @Facet(name = "BFacets.FIELD_EDITOR", value = "\"entsec:ExitRequestTimeoutFE\""),
      @Facet(name = "BFacets.SHOW_MILLISECONDS", value = "false")
  }),
  @NiagaraProperty(name = "exitRequestTimeoutRelock", type = "boolean", defaultValue = "true",
    flags = -2147483648,
    facets = {
      @Facet(name = "BFacets.TRUE_TEXT", value = "lex.getText(\"yes\")"),
      @Facet(name = "BFacets.FALSE_TEXT", value = "lex.getText(\"no\")")
  }),
  @NiagaraProperty(name = "exitRequestTimeoutAlarmExt", type = "BAccessAlarmSourceExt",
    defaultValue = "new BAccessAlarmSourceExt(BSecurityAlgorithmEnum.exitRequestTimeout)",
    flags = -2147483648)
})
@NiagaraActions
({
  // actions
  @NiagaraAction(name = "stopInhibitSensor", flags = 5),
  @NiagaraAction(name = "exitRequestExpired", flags = 5)
})
@NiagaraTopic(name = "exitRequest", eventType = "BRexActivation")
public class BAccessRex
  extends BBooleanPoint
  implements NrioMessageConst
{

////////////////////////////////////////////////////////////////
// Globals
////////////////////////////////////////////////////////////////
  protected static Lexicon lex = Lexicon.make(Sys.getModuleForClass(BAccessReader.class).getModuleName());

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property out = newProperty(-2147483381, new BStatusBoolean(), null);

  // Facet texts come from this module's lexicon and are resolved once, when the class loads.
  public static final Property inhibitSensor = newProperty(-2147483645, 
                                                         new BStatusBoolean(), 
                                                         BFacets.make(BFacets.make(BFacets.TRUE_TEXT , lex.getText("inhibitSensorTrue")),
                                                             BFacets.make(BFacets.FALSE_TEXT, lex.getText("inhibitSensorFalse"))));
  
  public BStatusBoolean getInhibitSensor() { return (BStatusBoolean)get(inhibitSensor); }
  public void setInhibitSensor(BStatusBoolean v) { set(inhibitSensor, v, null); }
  
  public static final Property requestableSchedule = newProperty(Integer.MIN_VALUE, 
                                                               new BStatusBoolean(true), 
                                                               BFacets.make("fieldEditor", "entsec:SmartScheduleLinkFE"));
  public BStatusBoolean getRequestableSchedule() { return (BStatusBoolean)get(requestableSchedule); }
  public void setRequestableSchedule(BStatusBoolean v) { set(requestableSchedule, v, null); }
  
  public static final Property proxyExt = newProperty(-2147483584, new BNullProxyExt(), null);
  
  public static final Property unlockOnExitRequest = 
    newProperty(Integer.MIN_VALUE, false, 
                BFacets.make(BFacets.make(BFacets.TRUE_TEXT , lex.getText("yes")), 
                             BFacets.make(BFacets.FALSE_TEXT, lex.getText("no"))));

  public boolean getUnlockOnExitRequest() { return getBoolean(unlockOnExitRequest); }
  public void setUnlockOnExitRequest(boolean v) { setBoolean(unlockOnExitRequest, v, null); }

  // The timeout range is BRelTime.DEFAULT up to 59 minutes; a zero value disables the exit request
  // timer in sendRequest.
  public static final Property exitRequestTimeout = 
    newProperty(Integer.MIN_VALUE, BRelTime.makeSeconds(30), 
                BFacets.make(BFacets.make(BFacets.make(BFacets.make(BFacets.MIN, BRelTime.DEFAULT),
                                                       BFacets.make(BFacets.MAX, BRelTime.makeMinutes(59))),
                                          BFacets.make(BFacets.FIELD_EDITOR, "entsec:ExitRequestTimeoutFE")), 
                                          BFacets.make("showMilliseconds", false)));
  
  public BRelTime getExitRequestTimeout() { return (BRelTime)get(exitRequestTimeout); }
  public void setExitRequestTimeout(BRelTime relTime) { set(exitRequestTimeout, relTime, null); }

  public static final Property exitRequestTimeoutRelock = 
    newProperty(Integer.MIN_VALUE, true, 
                BFacets.make(BFacets.make(BFacets.TRUE_TEXT , lex.getText("yes")), 
                             BFacets.make(BFacets.FALSE_TEXT, lex.getText("no"))));

  public boolean getExitRequestTimeoutRelock() { return getBoolean(exitRequestTimeoutRelock); }
  public void setExitRequestTimeoutRelock(boolean v) { setBoolean(exitRequestTimeoutRelock, v, null); }
 
  public static final Property exitRequestTimeoutAlarmExt = newProperty(Integer.MIN_VALUE, 
                                                               new BAccessAlarmSourceExt(BSecurityAlgorithmEnum.exitRequestTimeout), 
                                                               null);

  public BAccessAlarmSourceExt getExitRequestTimeoutAlarmExt() { 
    return (BAccessAlarmSourceExt)get(exitRequestTimeoutAlarmExt); 
  }
  public void setExitRequestTimeoutAlarmExt(BAccessAlarmSourceExt val) { 
    set(exitRequestTimeoutAlarmExt, val, null); 
  }
  
  /**
   * Callback from inhibit sensor ticket to end
   * the inhibit sensor after the inhibit sensor time.
   * 
   * @see #doStopInhibitSensor()
   */
  public static final Action stopInhibitSensor = newAction(5, null);
  
  public void stopInhibitSensor() { invoke(stopInhibitSensor, null, null); }
  
  /**
   * Callback from the exit request timeout timer.
   */
  public static final Action exitRequestExpired = newAction(5, null);
  
  public void exitRequestExpired() { invoke(exitRequestExpired, null, null); }
  
  /**
   * Fire exitRequest topic to another component to activate the REX.
   * @param    event the exit request activation
   */
  public static final Topic exitRequest = newTopic(0, null);

  public void fireExitRequest(BRexActivation event) { fire(exitRequest, event, null); }
 
///////////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////////
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessRex.class);

////////////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////////////

  public BAccessRex()
  {
  }
  
  // Upgrade constructor: copies facets, moves the proxy ext and moves fault handling from an
  // existing boolean point into a new REX.
  public BAccessRex(BBooleanPoint oldRex)
  {
    setFacets(oldRex.getFacets());
    
    BAbstractProxyExt proxyExt = oldRex.getProxyExt();
    // replace old proxy with null proxy
    oldRex.setProxyExt(new BNullProxyExt());
    // transfer old proxy
    setProxyExt(proxyExt);
    
    AccessNetworkUpgrade.upgradeFaultExt(oldRex, this);
  }
  
////////////////////////////////////////////////////////////////////////
// start / stop
////////////////////////////////////////////////////////////////////////
  
  @Override
  public void started() throws Exception
  {
    super.started();
    
    // initialise booleans
    activeOut               = getOut().getValue();
    activeSchedule          = getRequestableSchedule().getValue();
    
    // Runs before proxyInit so the inhibit sensor matches the restored out and schedule state.
    handleEffectiveness();
    proxyInit();
    
    // check alarm enable state of Exit Timeout alarms
    BAccessNetwork network = (BAccessNetwork)Sys.getService(BAccessNetwork.TYPE);
    network.setSourceName(getExitRequestTimeoutAlarmExt());
    // An inactive out at startup means no exit request is pending, so any Exit Request Timeout
    // alarm state left from before is disabled.
    if (activeOut == false)
    {
      BAccessSdi.alarmDisable(getExitRequestTimeoutAlarmExt());
    }
  }
  
////////////////////////////////////////////////////////////////////////
// proxyInit
////////////////////////////////////////////////////////////////////////

  public void proxyInit()
  {
    // Don't init proxy ext if the point already has an access proxy ext
    if (getProxyExt() instanceof BAccessProxyExt)
    {
      return;
    }
    
    
    boolean enabled = false;
    int instance = 0;
    
    if(getParent() instanceof BAccessDoor)
    {
      // A non-positive address leaves the proxy disabled; a REX outside a door always gets address
      // 0 and is disabled.
      instance = ((BAccessDoor)getParent()).getInitialAddress(this);
    }
    
    if(instance > 0)
    {
      enabled = true;
    }
      
    // build up the proxyExt properties here
    String active = getLexicon().getText("rte.status.active");
    String inactive = getLexicon().getText("rte.status.inactive");
    AccessPointDeviceExtUtil.initBooleanProxyExt(this, 
                                        instance, 
                                        false,
                                        true,
                                        active,
                                        inactive,
                                        false,
                                        false,
                                        true,
                                        enabled,
                                        "%parent.parent.getDisplayName%.%parent.displayName%");
    
    // Only initialise links if there is a Strike
    initLinks();
  }
  
  public void initLinks()
  {
    // If used in a door check if there is a strike then make a
    // default link to fire exitRequest Events
    if (getParent() instanceof BAccessDoor)
    {
      BAccessDoor door = (BAccessDoor)getParent();
      BAccessStrike strike = door.getStrike();
      if (strike != null)
      {
        // The link is added only when checkLink accepts it, which keeps the exitRequest topic
        // linked to a compatible slot on the strike.
        LinkCheck check = strike.checkLink(this, exitRequest, BAccessStrike.exitRequest, null);
        if(check.isValid()) 
        {
          BLink link = strike.makeLink(this, exitRequest, BAccessStrike.exitRequest, null);
          strike.add(null, link);
        }
      }        
    }
  }
  
////////////////////////////////////////////////////////////////////////
// displayName
////////////////////////////////////////////////////////////////////////
  @Override
  
  public String getDisplayName(Slot slot, Context cx)
  {
    // Slots are compared by identity because Property instances are static singletons.
    if(slot == out)
      return BAccessNetwork.lex.getText("AccessRex.out");
    if (slot == proxyExt)
      return BAccessNetwork.lex.getText("AccessRex.proxyExt");
    
    return super.getDisplayName(slot, cx);
  }
  
///////////////////////////////////////////////////////////////////////
// Behaviour Methods
///////////////////////////////////////////////////////////////////////

  /**
   * Handle effectiveness is called on a change to out or schedule.
   * If activeOut & activeSchedule are both true, then the inhibit
   * sensor is enabled; otherwise a timer is started to disable it.
   */
  public void handleEffectiveness()
  {
    // if both are active then enable the inhibit sensor & cancel
    // any pending stop timer. 
    if(activeOut && activeSchedule && !getInhibitSensor().getBoolean())
    {
      // Cancelling keeps a pending stop from clearing the inhibit just after it was re-enabled.
      cancelTimer(effectiveTicket);

      setInhibitSensor(new BStatusBoolean(true));      
    }
    
    // otherwise start a timer to disable the inhibit sensor
    // after the access unlock time
    
    else if(getInhibitSensor().getBoolean() && (!activeOut || !activeSchedule))
    {
      // Only set timer if not currently running    
      if ((effectiveTicket == null) || effectiveTicket.isExpired())  
      {
        effectiveTicket = setTimer(effectiveTicket, BAccessStrike.getAccessUnlockTime(this), 
                                    stopInhibitSensor);
      }
    }
  }
  
  /**
   * Callback from inhibit sensor ticket to end
   * the inhibit sensor after the inhibit sensor time.
   * 
   * @see #stopInhibitSensor
   */
  public void doStopInhibitSensor()
  {
    // Re-checked at expiry because out and schedule may both have become active again while the
    // timer ran; the inhibit is then kept.
    if(!activeOut || !activeSchedule)
    {
      setInhibitSensor(new BStatusBoolean(false));
    }
  }
 
  /**
   * Fire an exit request event so listeners
   * can reset the unlock state.
   */
  public void exitRequestInactive()
  {
    // Turning off out means exit request isn't expired
    // so turn off alarm
    if (activeOut == false)
    {
      BAccessSdi.alarmDisable(getExitRequestTimeoutAlarmExt());
    }
    
    // After a relock timeout, doExitRequestExpired sets this flag, so later inactive transitions
    // only handle the alarm and fire nothing until sendRequest clears the flag on the next
    // activation.
    if (waitForSendRequest == true) return;
    
    // stop the exit request timeout timer
    cancelTimer(exitRequestExpiredTicket);
    
    // If the unlock period hasn't ended yet, pass on the remaining time
    BAbsTime now = BAbsTime.now();
    // accessUnlockExpiredTime is only set by sendRequest when unlock-on-request and a non-zero
    // timeout are both configured; when it is null or already past, listeners get the cancel time
    // instead of a remaining period.
    if (accessUnlockExpiredTime != null && now.isBefore(accessUnlockExpiredTime))
    {
      
      BRexActivation rA = new BRexActivation();
      rA.setUnlock(getUnlockOnExitRequest());

      rA.setAuthorization(getDisplayName(null));
      // time left until accessUnlockExpiredTime
      BRelTime extendTimedOverride = now.delta(accessUnlockExpiredTime);
      rA.setTime(extendTimedOverride);
      // ask listeners to stop any emergency override
      rA.setStopEmergencyOverride(true);
      fireExitRequest(rA);      
    }
    else
    {
      BRexActivation rA = new BRexActivation();
      rA.setUnlock(getUnlockOnExitRequest());
      // pass the cancel value to all listeners
      rA.setTime(BTimedOverride.cancelTime);
      fireExitRequest(rA);  
    }
  }
  
  /**
   * Timeout request timer has expired so enable the alarm
   * and check the relock property. If true then relock.
   * 
   * @see #exitRequestExpired
   */
  public void doExitRequestExpired()
  {
    // if both active and requesting the exit, then the timer has
    // expired, notify listeners via exitRequestInactive.
    if (activeOut && activeSchedule)
    {
      BAccessSdi.alarmEnable(getExitRequestTimeoutAlarmExt());
      if (getExitRequestTimeoutRelock())
      {
        exitRequestInactive();
        // Set after exitRequestInactive has already fired, so the relock event itself still
        // reaches listeners; only later inactive transitions are suppressed.
        waitForSendRequest = true;
      }
    }
  }
    
////////////////////////////////////////////////////////////////////////
// changed
////////////////////////////////////////////////////////////////////////
  @Override
  public void changed(Property p, Context cx)
  {
    if (!isRunning()) return; 
    // ignore changes where state is invalid
    BStatusBoolean outValue = getOut();
    // Out changes are ignored while out has an invalid status, so activeOut only follows valid
    // readings; schedule changes still update activeSchedule.
    if (p.equals(out) && !outValue.getStatus().isValid()) return;
   
    if(p.equals(out))
    {
      // check to see if out is now different to activeOut
      boolean newActiveOut = getOut().getValue();
      // Only real transitions act; rewrites of the same value would otherwise resend requests and
      // restart timers.
      if(newActiveOut != activeOut)
      {
        // if both out and schedule are active, send request
        activeOut = newActiveOut;
        if(activeOut && activeSchedule)
        {
          sendRequest();
        } // otherwise end the exit request
        else if(!activeOut && activeSchedule)
        {
          // exitRequestInactive is only called when the schedule is still active; with both
          // inactive nothing is fired, though handleEffectiveness still runs.
          exitRequestInactive();
        }
        // now re-check to see if the door is in an effective state
        handleEffectiveness();
      }
    }
    else if(p.equals(requestableSchedule))
    {
      // check to see if schedule is now different to activeSchedule
      boolean newActiveSchedule = getRequestableSchedule().getValue();
      if(newActiveSchedule != activeSchedule)
      {
        // if both out and schedule are active, send request
        activeSchedule = newActiveSchedule;
        if(activeOut && activeSchedule)
        {
          sendRequest();
        } // otherwise end the exit request
        else if(!activeSchedule && activeOut)
        {
          exitRequestInactive();
        }
        // re-check to see if the door is in an effective state
        handleEffectiveness();          
      }
    }
  }
  
  
  public void sendRequest()
  {
    waitForSendRequest = false;
    // build the exit request event
    BRexActivation rA = new BRexActivation();
    rA.setUnlock(getUnlockOnExitRequest());

    rA.setAuthorization(getDisplayName(null));

    // Start request timer if the property is set to unlock on exit request
    // and the timer value is greater than 0
    if (getUnlockOnExitRequest() && getExitRequestTimeout().getMillis() > 0)
    {
      // request an unlock for one day; the timeout timer ends it
      rA.setTime(BRelTime.DAY);
      // Setup request timeout timer
      exitRequestExpiredTicket = setTimer(exitRequestExpiredTicket, getExitRequestTimeout(), 
          exitRequestExpired);
      
      // Calculate the time when the access unlock time will end
      accessUnlockExpiredTime = BAbsTime.now().add(BAccessStrike.getAccessUnlockTime(this)); 
    }
    
    
    fireExitRequest(rA);
    
    // If used in a door and there is no strike then inhibit the door sensor
    // for the access unlock time
    if (getParent() instanceof BAccessDoor)
    {
      BAccessDoor door = (BAccessDoor)getParent();
      BAccessStrike strike = door.getStrike();
      // Without a strike, nothing else reacts to the exit request at the door, so the door sensor
      // is inhibited directly for the access unlock time.
      if (strike == null)
      { 
        BAccessSdi sensor = door.getSensor();
        if (sensor != null)
        {
          sensor.inhibit(BAccessStrike.getAccessUnlockTime(this));
        }
      }
    }        
  }
  
  private Clock.Ticket setTimer(Clock.Ticket ticket, BRelTime t, Action a)
  {
    return(setTimer(ticket, t, a, null));
  }
  
  private Clock.Ticket setTimer(Clock.Ticket ticket, BRelTime t, Action a, BValue arg)
  {
    // cancel existing ticket
    cancelTimer(ticket);
    // create new ticket
    return Clock.schedule(this, t.abs(), a, arg);
  }
  
  private void cancelTimer(Clock.Ticket ticket)
  {
    if(ticket != null)
      ticket.cancel();
    // Assigning null here only clears the local parameter; the caller's field still holds the
    // cancelled ticket, so callers must test isExpired() rather than null to tell whether a timer
    // is running.
    ticket = null;
  }
 
  private boolean activeOut                     = false;
  private boolean activeSchedule                = false;
  private boolean effective                     = false;
  private boolean waitForSendRequest            = false;
  private Clock.Ticket effectiveTicket          = null;
  private Clock.Ticket exitRequestExpiredTicket = null;
  private BAbsTime accessUnlockExpiredTime;
}
