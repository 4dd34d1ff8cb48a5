package com.norderio.accessDriver;

import com.tridium.nrio.messages.NrioMessageConst;
import com.norderio.accessDriver.enums.BAutoRelockEnum;
import com.norderio.accessDriver.enums.BRexAuditEnum;
import com.norderio.accessDriver.enums.BUnlockScheduleEnum;
import com.norderio.accessDriver.enums.activity.BBadgeActivity;
import com.norderio.accessDriver.points.AccessPointDeviceExtUtil;
import com.norderio.accessDriver.points.BAccessProxyExt;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.control.util.BOverride;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Knob;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.BIValidator;
import javax.baja.util.CannotValidateException;

/**
 * Implement a strike device.
 *
 */
@NiagaraType
@NiagaraProperties
({

  @NiagaraProperty(
    name = "out",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = -2147483381,
    override = true
  ),

  @NiagaraProperty(
    name = "autoRelock",
    type = "BAutoRelockEnum",
    defaultValue = "BAutoRelockEnum.relockOnDoorOpen",
    flags = -2147483648
  ),

  @NiagaraProperty(
    name = "scheduleOperation",
    type = "BUnlockScheduleEnum",
    defaultValue = "BUnlockScheduleEnum.normal",
    flags = -2147483648
  ),

  @NiagaraProperty(
    name = "followStrike",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = -2147483648,
    facets = {@Facet(name = "BFacets.FIELD_EDITOR", value = "\"entsec:StrikeChooserFE\"")}
  ),

  @NiagaraProperty(
    name = "unlockSchedule",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = -2147483648,
    facets = {@Facet(name = "BFacets.FIELD_EDITOR", value = "\"entsec:SmartScheduleLinkFE\"")}
  ),

  @NiagaraProperty(
    name = "overrideSchedule",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = -2147483648,
    facets = {@Facet(name = "BFacets.FIELD_EDITOR", value = "\"entsec:SmartOverrideScheduleLinkFE\"")}
  ),

  @NiagaraProperty(
    name = "scheduleOut",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = 1
  ),

  @NiagaraProperty(
    name = "sensorInput",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()"
  ),

  @NiagaraProperty(
    name = "unlockInput",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()"
  ),

  @NiagaraProperty(
    name = "accessUnlockTime",
    type = "BRelTime",
    defaultValue = "BRelTime.makeSeconds(5)",
    flags = -2147483648,
    facets = {
      @Facet(value="BRelTime.makeSeconds(1)", name="BFacets.MIN"),
      @Facet(value="BRelTime.makeMinutes(59)", name="BFacets.MAX"),
      @Facet(value="false", name="BFacets.SHOW_MILLISECONDS")
    }
  ),

  @NiagaraProperty(
    name = "proxyExt",
    type = "BAbstractProxyExt",
    defaultValue = "new BNullProxyExt()",
    flags = -2147483584,
    override = true
  ),

  @NiagaraProperty(
    name = "logExitRequests",
    type = "BRexAuditEnum",
    defaultValue = "BRexAuditEnum.none",
    flags = -2147483648
  ),

  @NiagaraProperty(
     name = "logScheduleActivity",
     type = "boolean",
     defaultValue = "true",
     flags = -2147483648
   ),

  @NiagaraProperty(
    name = "threatLevelGroup",
    type = "int",
    defaultValue = "-1",
    flags = -2147483648,
    facets =  {@Facet(name = "BFacets.FIELD_EDITOR", value = "\"entsec:ThreatLevelGroupLinkFE\"")}
  ),

  @NiagaraProperty(
    name = "scheduleLockdownThreatLevel",
    type = "int",
    defaultValue = "-1",
    flags = -2147483648,
    facets = {
      @Facet(name = "BFacets.ALLOW_NULL", value = "true"),
      @Facet(name = "BFacets.FIELD_EDITOR", value =  "\"entsec:ActiveThreatLevelRangeFE\""),
      @Facet(name = "BFacets.FALSE_TEXT", value = "BAccessNetwork.lex.getText(\"none\")")}
  ),

  @NiagaraProperty(
    name = "unlockThreatLevel",
    type = "int",
    defaultValue = "-1",
    flags = -2147483648,
    facets = {
      @Facet(name = "BFacets.ALLOW_NULL", value = "true"),
      @Facet(name = "BFacets.FIELD_EDITOR", value = "\"entsec:ActiveThreatLevelRangeFE\""),
      @Facet(name = "BFacets.FALSE_TEXT", value = "BAccessNetwork.lex.getText(\"none\")"),
      @Facet(name = "BIValidator.VALIDATOR_FACET", value = "\"accessDriver:AccessStrike\"")}
  )

})
@NiagaraActions
({
  @NiagaraAction(name = "accessValidated", parameterType = "BValidationInfo", defaultValue = "new BValidationInfo()"),
  @NiagaraAction(name = "exitRequest", parameterType = "BRexActivation", defaultValue = "new BRexActivation()"),
  @NiagaraAction(name = "lockOutSchedule", parameterType = "BRelTime", defaultValue = "BRelTime.makeMinutes(30)"),
  @NiagaraAction(name = "clearScheduleLockOut"),
  @NiagaraAction(name = "clearGrantedButNotUsed", flags = 4),
  @NiagaraAction(name = "delayOpenAutoLockForDebounce", flags = 4),
  @NiagaraAction(name = "delayCloseAutoLockForDebounce", flags = 4),
  @NiagaraAction(name = "emergencyRexAuto", flags = 4)
})
@NiagaraTopic(name = "inhibitAlarm", eventType = "BRelTime")
public class BAccessStrike
  extends BBooleanWritable
  implements NrioMessageConst
  ,BIValidator
{
////////////////////////////////////////////////////////////////
// Property Override
////////////////////////////////////////////////////////////////

  /*+ ------------------------------------------------------------
      BEGIN AUTO-GENERATED CODE -- DO NOT EDIT
    ------------------------------------------------------------ */

////////////////////////////////////////////////////////////////
// Property "out"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code out} property.
   */
  public static final Property out = newProperty(-2147483381, new BStatusBoolean(), null);

////////////////////////////////////////////////////////////////
// Property "autoRelock"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code autoRelock} property.
   * @see #getAutoRelock
   * @see #setAutoRelock
   */
  public static final Property autoRelock = newProperty(Integer.MIN_VALUE, BAutoRelockEnum.relockOnDoorOpen, null);

  /**
   * Get the {@code autoRelock} property.
   * @see #autoRelock
   */
  public BAutoRelockEnum getAutoRelock() { return (BAutoRelockEnum)get(autoRelock); }

  /**
   * Set the {@code autoRelock} property.
   * @see #autoRelock
   */
  public void setAutoRelock(BAutoRelockEnum v) { set(autoRelock, v, null); }

////////////////////////////////////////////////////////////////
// Property "scheduleOperation"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code scheduleOperation} property.
   * @see #getScheduleOperation
   * @see #setScheduleOperation
   */
  public static final Property scheduleOperation = newProperty(Integer.MIN_VALUE, BUnlockScheduleEnum.normal, null);

  /**
   * Get the {@code scheduleOperation} property.
   * @see #scheduleOperation
   */
  public BUnlockScheduleEnum getScheduleOperation() { return (BUnlockScheduleEnum)get(scheduleOperation); }

  /**
   * Set the {@code scheduleOperation} property.
   * @see #scheduleOperation
   */
  public void setScheduleOperation(BUnlockScheduleEnum v) { set(scheduleOperation, v, null); }

////////////////////////////////////////////////////////////////
// Property "followStrike"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code followStrike} property.
   * @see #getFollowStrike
   * @see #setFollowStrike
   */
  public static final Property followStrike = newProperty(Integer.MIN_VALUE, new BStatusBoolean(false, BStatus.nullStatus), BFacets.make("fieldEditor", "entsec:StrikeChooserFE"));

  /**
   * Get the {@code followStrike} property.
   * @see #followStrike
   */
  public BStatusBoolean getFollowStrike() { return (BStatusBoolean)get(followStrike); }

  /**
   * Set the {@code followStrike} property.
   * @see #followStrike
   */
  public void setFollowStrike(BStatusBoolean v) { set(followStrike, v, null); }

////////////////////////////////////////////////////////////////
// Property "unlockSchedule"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code unlockSchedule} property.
   * @see #getUnlockSchedule
   * @see #setUnlockSchedule
   */
  public static final Property unlockSchedule = newProperty(Integer.MIN_VALUE, new BStatusBoolean(false, BStatus.nullStatus), BFacets.make("fieldEditor", "entsec:SmartScheduleLinkFE"));

  /**
   * Get the {@code unlockSchedule} property.
   * @see #unlockSchedule
   */
  public BStatusBoolean getUnlockSchedule() { return (BStatusBoolean)get(unlockSchedule); }

  /**
   * Set the {@code unlockSchedule} property.
   * @see #unlockSchedule
   */
  public void setUnlockSchedule(BStatusBoolean v) { set(unlockSchedule, v, null); }

////////////////////////////////////////////////////////////////
// Property "overrideSchedule"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code overrideSchedule} property.
   * @see #getOverrideSchedule
   * @see #setOverrideSchedule
   */
  public static final Property overrideSchedule = newProperty(Integer.MIN_VALUE, new BStatusBoolean(false, BStatus.nullStatus), BFacets.make("fieldEditor", "entsec:SmartOverrideScheduleLinkFE"));

  /**
   * Get the {@code overrideSchedule} property.
   * @see #overrideSchedule
   */
  public BStatusBoolean getOverrideSchedule() { return (BStatusBoolean)get(overrideSchedule); }

  /**
   * Set the {@code overrideSchedule} property.
   * @see #overrideSchedule
   */
  public void setOverrideSchedule(BStatusBoolean v) { set(overrideSchedule, v, null); }

////////////////////////////////////////////////////////////////
// Property "scheduleOut"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code scheduleOut} property.
   * @see #getScheduleOut
   * @see #setScheduleOut
   */
  public static final Property scheduleOut = newProperty(1, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code scheduleOut} property.
   * @see #scheduleOut
   */
  public BStatusBoolean getScheduleOut() { return (BStatusBoolean)get(scheduleOut); }

  /**
   * Set the {@code scheduleOut} property.
   * @see #scheduleOut
   */
  public void setScheduleOut(BStatusBoolean v) { set(scheduleOut, v, null); }

////////////////////////////////////////////////////////////////
// Property "sensorInput"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code sensorInput} property.
   * @see #getSensorInput
   * @see #setSensorInput
   */
  public static final Property sensorInput = newProperty(0, new BStatusBoolean(), null);

  /**
   * Get the {@code sensorInput} property.
   * @see #sensorInput
   */
  public BStatusBoolean getSensorInput() { return (BStatusBoolean)get(sensorInput); }

  /**
   * Set the {@code sensorInput} property.
   * @see #sensorInput
   */
  public void setSensorInput(BStatusBoolean v) { set(sensorInput, v, null); }

////////////////////////////////////////////////////////////////
// Property "unlockInput"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code unlockInput} property.
   * @see #getUnlockInput
   * @see #setUnlockInput
   */
  public static final Property unlockInput = newProperty(0, new BStatusBoolean(), null);

  /**
   * Get the {@code unlockInput} property.
   * @see #unlockInput
   */
  public BStatusBoolean getUnlockInput() { return (BStatusBoolean)get(unlockInput); }

  /**
   * Set the {@code unlockInput} property.
   * @see #unlockInput
   */
  public void setUnlockInput(BStatusBoolean v) { set(unlockInput, v, null); }

////////////////////////////////////////////////////////////////
// Property "accessUnlockTime"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code accessUnlockTime} property.
   * @see #getAccessUnlockTime
   * @see #setAccessUnlockTime
   */
  public static final Property accessUnlockTime = newProperty(Integer.MIN_VALUE, BRelTime.makeSeconds(5), BFacets.make(BFacets.make(BFacets.make("min", BRelTime.makeSeconds(1)), BFacets.make("max", BRelTime.makeMinutes(59))), BFacets.make("showMilliseconds", false)));

  /**
   * Get the {@code accessUnlockTime} property.
   * @see #accessUnlockTime
   */
  public BRelTime getAccessUnlockTime() { return (BRelTime)get(accessUnlockTime); }

  /**
   * Set the {@code accessUnlockTime} property.
   * @see #accessUnlockTime
   */
  public void setAccessUnlockTime(BRelTime v) { set(accessUnlockTime, v, null); }

////////////////////////////////////////////////////////////////
// Property "proxyExt"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code proxyExt} property.
   */
  public static final Property proxyExt = newProperty(-2147483584, new BNullProxyExt(), null);

////////////////////////////////////////////////////////////////
// Property "logExitRequests"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code logExitRequests} property.
   * @see #getLogExitRequests
   * @see #setLogExitRequests
   */
  public static final Property logExitRequests = newProperty(Integer.MIN_VALUE, BRexAuditEnum.none, null);

  /**
   * Get the {@code logExitRequests} property.
   * @see #logExitRequests
   */
  public BRexAuditEnum getLogExitRequests() { return (BRexAuditEnum)get(logExitRequests); }

  /**
   * Set the {@code logExitRequests} property.
   * @see #logExitRequests
   */
  public void setLogExitRequests(BRexAuditEnum v) { set(logExitRequests, v, null); }

////////////////////////////////////////////////////////////////
// Property "logScheduleActivity"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code logScheduleActivity} property.
   * @see #getLogScheduleActivity
   * @see #setLogScheduleActivity
   */
  public static final Property logScheduleActivity = newProperty(Integer.MIN_VALUE, true, null);

  /**
   * Get the {@code logScheduleActivity} property.
   * @see #logScheduleActivity
   */
  public boolean getLogScheduleActivity() { return getBoolean(logScheduleActivity); }

  /**
   * Set the {@code logScheduleActivity} property.
   * @see #logScheduleActivity
   */
  public void setLogScheduleActivity(boolean v) { setBoolean(logScheduleActivity, v, null); }

////////////////////////////////////////////////////////////////
// Property "threatLevelGroup"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code threatLevelGroup} property.
   * @see #getThreatLevelGroup
   * @see #setThreatLevelGroup
   */
  public static final Property threatLevelGroup = newProperty(Integer.MIN_VALUE, -1, BFacets.make("fieldEditor", "entsec:ThreatLevelGroupLinkFE"));

  /**
   * Get the {@code threatLevelGroup} property.
   * @see #threatLevelGroup
   */
  public int getThreatLevelGroup() { return getInt(threatLevelGroup); }

  /**
   * Set the {@code threatLevelGroup} property.
   * @see #threatLevelGroup
   */
  public void setThreatLevelGroup(int v) { setInt(threatLevelGroup, v, null); }

////////////////////////////////////////////////////////////////
// Property "scheduleLockdownThreatLevel"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code scheduleLockdownThreatLevel} property.
   * @see #getScheduleLockdownThreatLevel
   * @see #setScheduleLockdownThreatLevel
   */
  public static final Property scheduleLockdownThreatLevel = newProperty(Integer.MIN_VALUE, -1, BFacets.make(BFacets.make(BFacets.make("allowNull", true), BFacets.make("fieldEditor", "entsec:ActiveThreatLevelRangeFE")), BFacets.make("falseText", BAccessNetwork.lex.getText("none"))));

  /**
   * Get the {@code scheduleLockdownThreatLevel} property.
   * @see #scheduleLockdownThreatLevel
   */
  public int getScheduleLockdownThreatLevel() { return getInt(scheduleLockdownThreatLevel); }

  /**
   * Set the {@code scheduleLockdownThreatLevel} property.
   * @see #scheduleLockdownThreatLevel
   */
  public void setScheduleLockdownThreatLevel(int v) { setInt(scheduleLockdownThreatLevel, v, null); }

////////////////////////////////////////////////////////////////
// Property "unlockThreatLevel"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code unlockThreatLevel} property.
   * @see #getUnlockThreatLevel
   * @see #setUnlockThreatLevel
   */
  public static final Property unlockThreatLevel = newProperty(Integer.MIN_VALUE, -1, BFacets.make(BFacets.make(BFacets.make(BFacets.make("allowNull", true), BFacets.make("fieldEditor", "entsec:ActiveThreatLevelRangeFE")), BFacets.make("falseText", BAccessNetwork.lex.getText("none"))), BFacets.make("validator", "accessDriver:AccessStrike")));

  /**
   * Get the {@code unlockThreatLevel} property.
   * @see #unlockThreatLevel
   */
  public int getUnlockThreatLevel() { return getInt(unlockThreatLevel); }

  /**
   * Set the {@code unlockThreatLevel} property.
   * @see #unlockThreatLevel
   */
  public void setUnlockThreatLevel(int v) { setInt(unlockThreatLevel, v, null); }

////////////////////////////////////////////////////////////////
// Action "accessValidated"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code accessValidated} action.
   * @see #accessValidated(BValidationInfo parameter)
   */
  public static final Action accessValidated = newAction(0, new BValidationInfo(), null);

  /**
   * Invoke the {@code accessValidated} action.
   * @see #accessValidated
   */
  public void accessValidated(BValidationInfo parameter) { invoke(accessValidated, parameter, null); }

////////////////////////////////////////////////////////////////
// Action "exitRequest"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code exitRequest} action.
   * @see #exitRequest(BRexActivation parameter)
   */
  public static final Action exitRequest = newAction(0, new BRexActivation(), null);

  /**
   * Invoke the {@code exitRequest} action.
   * @see #exitRequest
   */
  public void exitRequest(BRexActivation parameter) { invoke(exitRequest, parameter, null); }

////////////////////////////////////////////////////////////////
// Action "lockOutSchedule"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code lockOutSchedule} action.
   * @see #lockOutSchedule(BRelTime parameter)
   */
  public static final Action lockOutSchedule = newAction(0, BRelTime.makeMinutes(30), null);

  /**
   * Invoke the {@code lockOutSchedule} action.
   * @see #lockOutSchedule
   */
  public void lockOutSchedule(BRelTime parameter) { invoke(lockOutSchedule, parameter, null); }

////////////////////////////////////////////////////////////////
// Action "clearScheduleLockOut"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code clearScheduleLockOut} action.
   * @see #clearScheduleLockOut()
   */
  public static final Action clearScheduleLockOut = newAction(0, null);

  /**
   * Invoke the {@code clearScheduleLockOut} action.
   * @see #clearScheduleLockOut
   */
  public void clearScheduleLockOut() { invoke(clearScheduleLockOut, null, null); }

////////////////////////////////////////////////////////////////
// Action "clearGrantedButNotUsed"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code clearGrantedButNotUsed} action.
   * @see #clearGrantedButNotUsed()
   */
  public static final Action clearGrantedButNotUsed = newAction(4, null);

  /**
   * Invoke the {@code clearGrantedButNotUsed} action.
   * @see #clearGrantedButNotUsed
   */
  public void clearGrantedButNotUsed() { invoke(clearGrantedButNotUsed, null, null); }

////////////////////////////////////////////////////////////////
// Action "delayOpenAutoLockForDebounce"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code delayOpenAutoLockForDebounce} action.
   * @see #delayOpenAutoLockForDebounce()
   */
  public static final Action delayOpenAutoLockForDebounce = newAction(4, null);

  /**
   * Invoke the {@code delayOpenAutoLockForDebounce} action.
   * @see #delayOpenAutoLockForDebounce
   */
  public void delayOpenAutoLockForDebounce() { invoke(delayOpenAutoLockForDebounce, null, null); }

////////////////////////////////////////////////////////////////
// Action "delayCloseAutoLockForDebounce"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code delayCloseAutoLockForDebounce} action.
   * @see #delayCloseAutoLockForDebounce()
   */
  public static final Action delayCloseAutoLockForDebounce = newAction(4, null);

  /**
   * Invoke the {@code delayCloseAutoLockForDebounce} action.
   * @see #delayCloseAutoLockForDebounce
   */
  public void delayCloseAutoLockForDebounce() { invoke(delayCloseAutoLockForDebounce, null, null); }

////////////////////////////////////////////////////////////////
// Action "emergencyRexAuto"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code emergencyRexAuto} action.
   * @see #emergencyRexAuto()
   */
  public static final Action emergencyRexAuto = newAction(4, null);

  /**
   * Invoke the {@code emergencyRexAuto} action.
   * @see #emergencyRexAuto
   */
  public void emergencyRexAuto() { invoke(emergencyRexAuto, null, null); }

////////////////////////////////////////////////////////////////
// Topic "inhibitAlarm"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code inhibitAlarm} topic.
   * @see #fireInhibitAlarm
   */
  public static final Topic inhibitAlarm = newTopic(0, null);

  /**
   * Fire an event for the {@code inhibitAlarm} topic.
   * @see #inhibitAlarm
   */
  public void fireInhibitAlarm(BRelTime event) { fire(inhibitAlarm, event, null); }

  /*+ ------------------------------------------------------------
      END AUTO-GENERATED CODE
    ------------------------------------------------------------ */

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessStrike.class);

  private boolean lastAudit;
  private boolean lookingForDoorNotUsed;
  private boolean started;

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * Default constructor.
   */
  public BAccessStrike()
  {
  }

////////////////////////////////////////////////////////////////
// Schedule
////////////////////////////////////////////////////////////////

  /**
   * The BAccessStrike is unlocked at times by a schedule.
   */
  public boolean getScheduled()
  {
    //overrideSchedule has priority over unlockSchedule
    if(!getOverrideSchedule().getStatus().isNull())
    {
      return getOverrideSchedule().getValue();
    }
    else
    {
      return getUnlockSchedule().getValue();
    }
  }

  /**
   * A scheduled BAccessStrike is unlocked based on the
   * value of the unlockSchedule (or overrideSchedule).
   */
  public BStatusBoolean getScheduledResult()
  {
    return new BStatusBoolean(getScheduled());
  }

  public void setScheduleOut()
  {
    BStatusBoolean result = getScheduledResult();
    //copy must be made because
    //two properties should not have the same object
    setScheduleOut((BStatusBoolean)result.newCopy());
  }

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  public void started()
    throws Exception
  {
    super.started();

    //we need to know if the strike is locked now
    //because when it is unlocked, the door might
    //be observed because a token has been
    //granted but not used.
    //remember that out is true when strike is unlocked
    locked = !getOut().getValue();

    //remember whether the door is open
    open = getSensorInput().getValue();

    scheduled = getScheduled();

    if(scheduled)
    {
      setScheduleOut();
      setIn16(getScheduledResult());
      linkScheduledInhibits();
      if(getScheduleOperation() == BUnlockScheduleEnum.followAnotherStrike)
      {
        updateFollowStrike();
      }
    }

    scheduleLinked  = !getScheduleOut().getStatus().isNull();
    lastAudit = getOut().getValue();

    //unlock at start regardless of scheduleOut state when !(normal || followAnotherStrike)
    unlockOnFirstValidation = scheduled &&
      getScheduleOperation() != BUnlockScheduleEnum.normal &&
      getScheduleOperation() != BUnlockScheduleEnum.followAnotherStrike;

    if(unlockOnFirstValidation)
    {
      //no access, in case they were already
      getIn15().setValue(false);
      getIn15().setStatusNull(false);
      unlinkScheduledInhibits();
    }

    getIn14().setValue(false);
    getIn14().setStatusNull(true);
    getIn14().setStatusOverridden(false);

    proxyInit();
    started = true;

    if(this.isEmergency())
    {
      emergencyAuto();
    }

    setFlags(proxyExt, (getFlags(proxyExt) | 0x80000000));

    threatLevel = getThreatLevelGroup();
    updateThreatLevel();
  }

  public void proxyInit()
  {
    if(getProxyExt() instanceof BAccessProxyExt)
    {
      return;
    }

    boolean enabled = false;
    int instance = 0;
    if(getParent() instanceof BAccessDoor)
    {
      instance = ((BAccessDoor)getParent()).getInitialAddress(this);
    }
    if(instance>0)
    {
      enabled = true;
    }


    String locked = getLexicon().getText("strike.status.locked");
    String unlocked = getLexicon().getText("strike.status.unlocked");

    //strike fallback and override also have null vs. false ambiguity
    getFallback().setValue(false);
    getFallback().setStatusNull(false);

    AccessPointDeviceExtUtil.initBooleanProxyExt(
      this,
      instance,
      true,
      false,
      unlocked,
      locked,
      false,
      false,
      false,
      enabled,
      "");

    initLinks();
  }

  public void initLinks()
  {
    if(getParent() instanceof BAccessDoor)
    {
      BAccessDoor door = (BAccessDoor)getParent();

      BAccessReader[] readers = (BAccessReader[])(door.getChildren(BAccessReader.class));
      for(int i=0; i<readers.length; i++)
      {
        LinkCheck check = checkLink(readers[i], BAccessReader.accessValidated, accessValidated, null);
        if(check.isValid())
        {
          BLink link = makeLink(readers[i], BAccessReader.accessValidated, accessValidated, null);
          add(null, link);
        }
      }

      BAccessRex[] rexs = door.getExitRequests();
      for(int i=0; i<rexs.length; i++)
      {
        LinkCheck check = checkLink(rexs[i], BAccessRex.exitRequest, exitRequest, null);
        if(check.isValid())
        {
          BLink link = makeLink(rexs[i], BAccessRex.exitRequest, exitRequest, null);
          add(null, link);
        }
      }


      BAccessSdi sensor = door.getSensor();
      if(sensor!=null)
      {
        LinkCheck check = checkLink(sensor, BAccessSdi.out, sensorInput, null);
        if(check.isValid())
        {
          BLink link = makeLink(sensor, BAccessSdi.out, sensorInput, null);
          add(null, link);
        }
        //This Topic's event is BRelTime
        //The alarm should be delayed
        check = sensor.checkLink(this, inhibitAlarm, BAccessSdi.inhibit, null);
        if(check.isValid())
        {
          BLink link = sensor.makeLink(this, inhibitAlarm, BAccessSdi.inhibit, null);
          sensor.add(null, link);
        }
      }

    }
  }

////////////////////////////////////////////////////////////////
// Strike methods
////////////////////////////////////////////////////////////////
  public BAccessStrike(BBooleanWritable oldStrike)
  {
    setFacets(oldStrike.getFacets());
    BAbstractProxyExt proxyExt = oldStrike.getProxyExt();
    //detach the ext from the old strike before reusing it here
    oldStrike.setProxyExt(new BNullProxyExt());
    setProxyExt(proxyExt);

    getFallback().setValue(false);
    getFallback().setStatusNull(false);
  }

  public void doExitRequest(BRexActivation rexActivation)
  {
    //we need to know how long to inhibit alarms
    BRelTime time = rexActivation.getTime().abs();
    if(time.equals(BRelTime.DEFAULT))
    {
      time = getAccessUnlockTime();
    }

    //strike is not opened from exit request
    //but this time, we need to inhibit alarms
    fire(inhibitAlarm, time, null);
    //unlock
    if(rexActivation.getUnlock())
    {
      rexAudit = null;

      BOverride override = new BOverride();
      override.setDuration(time);

      //a cancel time ends the current unlock
      if(time.equals(BTimedOverride.cancelTime))
      {
        if( !rexActivation.getIsManualOverride())
        {
          cancelTimer(emergencyRexTicket);
          getIn2().setStatusOverridden(false);
          getIn2().setStatusNull(true);
          getIn2().setValue(false);
          override.setDuration(this.getAccessUnlockTime());
        }
        //but if we are in Emergency and the REX downstream was manual,
        //manual cancellation should cancel Emergency
        else if(isEmergency())
        {
          cancelTimer(emergencyTicket);
          doEmergencyAuto();
        }

        //do not activate while in emergency mode
        if(!isEmergency())
        {
          invoke(active, override, null);
        }

        if(rexActivation.getAuthorization().length()>0)
        {
          accessAudit(rexActivation.getAuthorization(),
            BBadgeActivity.canceled,
            BAccessNetwork.lex.getText("overrideAuthorization",
              new Object[]{BAccessNetwork.lex.getText("manualUnlock")}));
        }
        return;
      }

      if(rexActivation.getEmergencyOverride())
      {
        invoke(emergencyActive, override, null);
        emergencyTicket = setTimer(emergencyTicket, time, emergencyAuto);
      }
      else if(!rexActivation.getIsManualOverride() &&
        !rexActivation.getStopEmergencyOverride())
      {
        //plain exit request: hold in2 until the timer expires
        getIn2().setStatusOverridden(true);
        getIn2().setStatusNull(false);
        getIn2().setValue(true);
        emergencyRexTicket = setTimer(emergencyRexTicket, time, emergencyRexAuto);
      }
      else
      {
        //if this is an override, we can just active the strike
        invoke(active, override, null);
      }

      if(rexActivation.getStopEmergencyOverride())
      {
        cancelTimer(emergencyRexTicket);
        doEmergencyRexAuto();
      }

      if(getLogExitRequests()==BRexAuditEnum.opened)
      {
        rexAudit = rexActivation;
      }
      else
      {
        String details = "";
        BBadgeActivity activity = BBadgeActivity.exitRequest;
        if(rexActivation.getIsManualOverride())
        {
          activity = BBadgeActivity.manualOverride;
          details = BAccessNetwork.lex.getText("overrideAuthorization",
            new Object[]{ BAccessNetwork.lex.getText("manualUnlock")});
        }

        accessAudit(rexActivation.getAuthorization(), activity, details);
      }
    }
    else if(!open &&
      ((getLogExitRequests()==BRexAuditEnum.unlockedOrOpened)||
      getLogExitRequests()==BRexAuditEnum.opened))
    {
      rexAudit = rexActivation;
    }
  }

  public void doLockOutSchedule(BRelTime time, Context cx)
  {
    if(time.getMillis()<=0)
    {
      return;
    }

    scheduleLockOut = true;

    getIn14().setValue(false);
    getIn14().setStatusNull(false);
    getIn14().setStatusOverridden(true);
    unlinkScheduledInhibits();

    scheduleLockOutTicket = setTimer(scheduleLockOutTicket, time, clearScheduleLockOut);

    String authorization = "";

    if(cx != null && cx.getUser() != null)
    {
      authorization = BAccessNetwork.lex.getText("userAuthorization",
        new Object[]{ cx.getUser() });
    }

    accessAudit(authorization, BBadgeActivity.manualOverride,
        BAccessNetwork.lex.getText("scheduleAuthorization", new Object[] {BAccessNetwork.lex.getText("manualLock")}));
  }

  public void doClearScheduleLockOut(Context cx)
  {
    scheduleLockOut = false;
    getIn14().setValue(false);
    getIn14().setStatusNull(true);
    getIn14().setStatusOverridden(false);

    if(!unlockOnFirstValidation)
    {
      linkScheduledInhibits();
    }

    if(cx != null && cx.getUser() != null)
    {
      String authorization = BAccessNetwork.lex.getText("userAuthorization",
        new Object[]{ cx.getUser() });

      accessAudit(authorization, BBadgeActivity.canceled,
        BAccessNetwork.lex.getText("overrideAuthorization",
            new Object[]{BAccessNetwork.lex.getText("manualLock")}));
    }
  }
  
  public boolean isEmergency()
  {
    return(!getIn1().getStatus().isNull());
  }
  
  public boolean isRexLevelEmergency()
  {
    return (!getIn2().getStatus().isNull());
  }

  public void doAccessValidated(BValidationInfo validationInfo)
  {
    if(unlockOnFirstValidation)
    {
      //do this before inhibiting access!
      getIn15().setValue(false);
      getIn15().setStatusNull(true);
      unlockOnFirstValidation = false;
      if(!scheduleLockOut)
      {
        linkScheduledInhibits();
        //flush the audit out now
        auditScheduleChange(getScheduleOut().getValue());
      }
    }
    else if(!unlockAndLock &&
      !getScheduleOut().getStatus().isNull() &&
      getScheduleOut().getValue() &&
      getScheduleOperation().equals(BUnlockScheduleEnum.unlockAndRelock))
    {
      //do this before inhibiting access!
      getIn15().setValue(false);
      getIn15().setStatusNull(false);
      unlockAndLock = true;
      unlinkScheduledInhibits();
      if(!open)
      {
        fire(inhibitAlarm, getAccessUnlockTime(), null);
      }
      //flush the audit out now
      auditScheduleChange(false);
    }
    else if(unlockAndLock &&
      !getScheduleOut().getStatus().isNull() &&
      getScheduleOut().getValue() &&
      getScheduleOperation().equals(BUnlockScheduleEnum.unlockAndRelock))
    {
      //do this before re-inhibiting access!
      getIn15().setValue(false);
      getIn15().setStatusNull(true);
      unlockAndLock = false;
      if(!scheduleLockOut)
      {
        linkScheduledInhibits();
        //flush the audit out now
        auditScheduleChange(true);
      }
    }

    if(!open)
    {
      //In either case, we are looking for the door to open
      lookingForDoorNotUsed = !scheduled;

      if(validationInfo.getReaderHandle().length()>0)
      {
        validationInfos.add(validationInfo);
        //Once the ValidationInfo is remembered,
        //we need to start looking to see if the badge holder
        //opens the door
        //as long as the schedule is opened
        if(scheduled)
        {
          clearGrantedButNotUsedTicket =
            setTimer(clearGrantedButNotUsedTicket, getAccessUnlockTime(), clearGrantedButNotUsed);
        }
      }
      //else no look at validation-info, cause this is rex
    }
    else
    {
      BIAccessDriverService service = (BIAccessDriverService)Sys.getService(BIAccessDriverService.TYPE);
      service.badgeHolderEntered(validationInfo);
      lookingForDoorNotUsed = false;
    }

    //The timer needs to be started in anticipation and start based on
    //the granting of a badge access.
    BOverride override = new BOverride();
    override.setDuration(getAccessUnlockTime());

    //inhibit alarms only when not scheduled
    if(!scheduled)
    {
      if(open)
      {
        //if strike is open, we are inhibiting for an alarm delay due to an opening sensor
        fire(inhibitAlarm, BRelTime.DEFAULT, null);
      }
      else
      {
        fire(inhibitAlarm, getAccessUnlockTime(), null);
      }

    }

    invoke(active, override, null);
  }

  public void doClearGrantedButNotUsed()
  {
    validationInfos.clear();
  }

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  @Override
  public String getDisplayName(Slot slot, Context cx)
  {
    if(slot==out)
    {
      return BAccessNetwork.lex.getText("AccessStrike.out");
    }
    if(slot==proxyExt)
    {
      return BAccessNetwork.lex.getText("AccessStrike.proxyExt");
    }

    return super.getDisplayName(slot, cx);
  }

 /*
  * Reacts to input and configuration changes once the strike is started.
  */
  @Override
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);

    if(!isRunning()|| !started)
    {
      return;
    }

    if(p.equals(out))
    {
      boolean newLocked = !getOut().getValue();
      //changed may be called more than once from a save
      if(newLocked != locked)
      {
        locked = newLocked;
        //if any recent tokens were granted
        if(locked && lookingForDoorNotUsed)
        {
          //If the strike has just been locked, and no sensor is present,
          //no door-not-used alert can be activated
          if(getParent() instanceof BAccessDoor &&
            (((BAccessDoor)getParent()).getSensor()!=null))
          {
            //fire all the badgeHolderDidNotEnter method
            BIAccessDriverService service = (BIAccessDriverService)Sys.getService(BIAccessDriverService.TYPE);
            for(int i=0; i<validationInfos.size(); i++)
            {
              BValidationInfo validationInfo = (BValidationInfo)validationInfos.get(i);
              service.badgeHolderDidNotEnter(validationInfo);
            }
          }
          //finally throw away the validationInfos
          validationInfos.clear();
        }
      }
    }
    else if(p.equals(scheduleOperation))
    {
      //if scheduleOperation is changed to normal, all schedules are void
      if(getScheduleOperation()==BUnlockScheduleEnum.normal)
      {
        getIn15().setValue(false);
        getIn15().setStatusNull(true);

        if(unlockOnFirstValidation)
        {
          if(!scheduleLockOut)
          {
            linkScheduledInhibits();
          }
        }
      }

      //if changing to or from followAnotherStrike,
      //strike-inhibit should reflect the state of the other strike.
      updateFollowStrike();


      //if in unlockAndLock, unlockonFirstValidation might readjust next validation
      if(unlockAndLock && getScheduleOperation() != BUnlockScheduleEnum.unlockAndRelock)
      {
        getIn15().setValue(false);
        getIn15().setStatusNull(true);

        unlockAndLock = false;
        if(scheduled && !scheduleLockOut)
        {
          linkScheduledInhibits();
        }
      }

      //this guy is only true for unlockAndLock (at first) and unlockRegardless
      if(unlockOnFirstValidation &&
        getScheduleOperation() != BUnlockScheduleEnum.normal &&
        getScheduleOperation() != BUnlockScheduleEnum.followAnotherStrike)
      {
        //still true until next validation
        unlockOnFirstValidation =
          scheduled;
      }
      else
      {
        unlockOnFirstValidation = false;
      }
    }
    else if(p.equals(sensorInput))
    {
      boolean newOpen = getSensorInput().getValue();
      //changed may be called more than once from a save
      if(newOpen != open)
      {
        open = newOpen;

        if(open)
        {
          if(getAutoRelock().equals(BAutoRelockEnum.relockOnDoorOpen))
          {
            BAccessSdi sdi = getSensor(this);
            //auto-lock only if no sensor or no debounce
            if(sdi==null || sdi.getDebounceTime().equals(BRelTime.DEFAULT))
            {
              invoke(auto, null);
            }
          }

          //Once we know that the door has been opened, we can fire the badgeHolderEntered method
          //on each of the validationInfos that fired within the accessUnlockTime window.
          lookingForDoorNotUsed = false;

          BIAccessDriverService service = (BIAccessDriverService)Sys.getService(BIAccessDriverService.TYPE);

          if(rexAudit!=null)
          {
            String details = "";
            BBadgeActivity activity = BBadgeActivity.exitRequest;
            if(rexAudit.getIsManualOverride())
            {
              activity = BBadgeActivity.manualOverride;
              details = BAccessNetwork.lex.getText("overrideAuthorization",
                new Object[]{ BAccessNetwork.lex.getText("manualUnlock")});
            }

            accessAudit(rexAudit.getAuthorization(), activity, details);
            rexAudit = null;
          }

          for(int i=0; i<validationInfos.size(); i++)
          {
            BValidationInfo validationInfo = (BValidationInfo)validationInfos.get(i);
            service.badgeHolderEntered(validationInfo);
          }

          validationInfos.clear();
        }
        //without a sensor, relock on door close if configured
        else if(getSensor(this) == null && getAutoRelock().equals(BAutoRelockEnum.relockOnDoorClose))
        {
          invoke(auto, null);
        }
      }
    }
    else if(p.equals(in1))
    {
      if(isEmergency() && getIn1().getValue())
      {
        linkEmergencyScheduledInhibits();
      }
      else
      {
        unlinkEmergencyScheduledInhibits();
      }
    }
    else if(p.equals(in2))
    {
      if(isRexLevelEmergency() && getIn2().getValue())
      {
        linkRexEmergencyScheduledInhibits();
      }
      else
      {
        unlinkRexEmergencyScheduledInhibits();
      }
    }
    else if(p.equals(unlockSchedule))
    {
      setScheduleOut();
    }
    //overrideSchedule has priority over unlockSchedule
    else if(p.equals(overrideSchedule))
    {
      setScheduleOut();
    }
    else if(p.equals(scheduleOut))
    {
      boolean newScheduled = getScheduleOut().getValue();
      boolean newScheduleLinked = !getScheduleOut().getStatus().isNull();

      if(newScheduleLinked != scheduleLinked)
      {
        scheduleLinked = newScheduleLinked;
        if(scheduleLinked)
        {
          auditScheduleChange(false);
        }
      }

      //changed may be call more than once from a save
      if(newScheduled != scheduled || getScheduleOut().getStatus().isNull())
      {
        scheduled = newScheduled;

        if(scheduled && !getScheduleOut().getStatus().isNull())
        {
          setIn16((BStatusBoolean)getScheduleOut().newCopy());
          if(getScheduleOperation()!=BUnlockScheduleEnum.normal &&
            getScheduleOperation()!=BUnlockScheduleEnum.followAnotherStrike)
          {
            getIn15().setValue(false);
            getIn15().setStatusNull(false);

            unlockOnFirstValidation = true;
            auditScheduleChange(false);
          }
          else
          {
            if(!scheduleLockOut)
            {
              linkScheduledInhibits();
            }

            if(getScheduleOperation()==BUnlockScheduleEnum.followAnotherStrike)
            {
              updateFollowStrike();
            }
            else
            {
              auditScheduleChange(getScheduleOut().getValue());
            }
          }
        }
        else
        {
          setIn16((BStatusBoolean)getScheduleOut().newCopy());
          unlinkScheduledInhibits();

          //but/and we may of previously turned one of these options on:
          getIn15().setValue(false);
          getIn15().setStatusNull(true);
          unlockAndLock = false;
          unlockOnFirstValidation = false;

          if(!getScheduleOut().getStatus().isNull())
          {
            auditScheduleChange(false);
          }
        }
      }
    }
    else if(p.equals(followStrike))
    {
      updateFollowStrike();
    }
    else if(p.equals(threatLevelGroup))
    {
      if(getThreatLevelGroup()!=threatLevel)
      {
        threatLevel = getThreatLevelGroup();

        updateThreatLevel();
      }
    }
    else if(p.equals(scheduleLockdownThreatLevel))
    {
      updateThreatLevel();
    }
    else if(p.equals(unlockThreatLevel))
    {
      try
      {
        validate(getUnlockThreatLevel(), getScheduleLockdownThreatLevel(), null);
      }
      catch(Exception e)
      {
        e.printStackTrace();
        setUnlockThreatLevel(-1);
      }

      updateThreatLevel();
    }
  }

  public void doDelayOpenAutoLockForDebounce()
  {
    if(!open)
    {
      return;
    }

    invoke(auto, null);
    cancelTimer(delayOpenAutoLockForDebounceTicket);
  }

  public void doDelayCloseAutoLockForDebounce()
  {
    if(open)
    {
      return;
    }

    invoke(auto, null);
    cancelTimer(delayOpenAutoLockForDebounceTicket);
  }

////////////////////////////////////////////////////////////////
// Private Utilities
////////////////////////////////////////////////////////////////

  private void updateThreatLevel()
  {
    if(threatLevel==-1)
    {
      getIn12().setValue(false);
      getIn12().setStatusNull(true);
      return;
    }

    if(threatLevel>=getScheduleLockdownThreatLevel() && getScheduleLockdownThreatLevel()  != -1)
    {
      //lockdown has precedence
      getIn12().setValue(false);
      getIn12().setStatusNull(false);
    }
    else if(threatLevel<=getUnlockThreatLevel() && getUnlockThreatLevel()  != -1)
    {
      getIn12().setValue(true);
      getIn12().setStatusNull(false);
    }
    else
    {
      //neither level matches current threat
      getIn12().setValue(false);
      getIn12().setStatusNull(true);
    }
  }

  private void accessAudit(String authorization, BBadgeActivity activity, String details)
  {
    //exit requests are not audited when logExitRequests is none
    if( (BBadgeActivity.exitRequest == activity)&&
      (getLogExitRequests()==BRexAuditEnum.none))
    {
      return;
    }

    try
    {
      BIAccessDriverService service = (BIAccessDriverService)Sys.getService(BIAccessDriverService.TYPE);
      service.accessAudit(getParent().asComponent(), activity, authorization, details, true);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  //the part that this method does not do is re-link the
  //schedule unlockSchedule.
  private void auditScheduleChange(boolean granted)
  {
    synchronized(this)
    {
      if(granted== lastAudit)
      {
        return;
      }

      lastAudit = granted;
    }

    if(!getLogScheduleActivity())
    {
      return;
    }

    try
    {
      if(getLinks(overrideSchedule).length>0 && getLinks(overrideSchedule)[0].isActive()
        && !getOverrideSchedule().getStatus().isNull())
      {
        BLink link = getLinks(overrideSchedule)[0];
        if(get(link.getTargetSlotName()).equivalent(
          link.getSourceComponent().get(link.getSourceSlotName())))
        {
          String description =
            BAccessNetwork.lex.getText("overrideScheduleAuthorization",
              new Object[]{ getOverrideSchedule().getValue()?
                getScheduleOperation().getDisplayTag(null):
                BAccessNetwork.lex.getText("inactive") });

          String scheduleName =
            getLinks(overrideSchedule)[0].getSourceComponent().getDisplayName(null);
          BIAccessDriverService service = (BIAccessDriverService)Sys.getService(BIAccessDriverService.TYPE);
          service.accessAudit(getParent().asComponent(),
            BBadgeActivity.manualOverride, scheduleName, description, granted);
        }

      }
      else if(getLinks(unlockSchedule).length>0 && getLinks(unlockSchedule)[0].isActive()
        && !getUnlockSchedule().getStatus().isNull())
      {
        BLink link = getLinks(unlockSchedule)[0];
        if(get(link.getTargetSlotName()).equivalent(
          link.getSourceComponent().get(link.getSourceSlotName())))
        {
          String description =
            BAccessNetwork.lex.getText("scheduleAuthorization",
              new Object[]{ getUnlockSchedule().getValue()?
                getScheduleOperation().getDisplayTag(null):
                BAccessNetwork.lex.getText("inactive")});

          String scheduleName = getLinks(unlockSchedule)[0].getSourceComponent().getDisplayName(null);
          BIAccessDriverService service = (BIAccessDriverService)Sys.getService(BIAccessDriverService.TYPE);
          service.accessAudit(getParent().asComponent(),
            BBadgeActivity.manualOverride, scheduleName, description, granted);
        }
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  //link scheduleOut to the unlockSchedule of each sensor fed by inhibitAlarm
  private void linkScheduledInhibits()
  {
    Knob[] knobs = getKnobs(inhibitAlarm);
    BComponent sensor;
    for (int i = 0; i<knobs.length; i++)
    {
      sensor = knobs[i].getTargetComponent();
      LinkCheck check = sensor.checkLink(
        this,
        scheduleOut,
        BAccessSdi.unlockSchedule,
        null);

      if (check.isValid() && sensor instanceof BAccessSdi && sensor !=null)
      {
        BLink bLink = sensor.makeLink(
          this,
          scheduleOut,
          BAccessSdi.unlockSchedule,
          null);

        sensor.add(null, bLink);
      }
    }
  }

  //remove the scheduleOut links to sensors
  private void unlinkScheduledInhibits()
  {
    Knob[] knobs = getKnobs(scheduleOut);
    BComponent sensor;
    for (int i = 0; i<knobs.length; i++)
    {
      sensor = knobs[i].getTargetComponent();

      if (sensor instanceof BAccessSdi && sensor !=null)
      {
        sensor.remove(knobs[i].getLink().getName());
      }
    }
    
  }

  private void linkEmergencyScheduledInhibits()
  {
    Knob[] knobs = getKnobs(inhibitAlarm);
    BComponent sensor;
    for (int i = 0; i<knobs.length; i++)
    {
      sensor = knobs[i].getTargetComponent();
      LinkCheck check = sensor.checkLink(
        this,
        BBooleanWritable.in1,
        BAccessSdi.unlockOverride,
        null);

      if (check.isValid() && sensor instanceof BAccessSdi && sensor !=null)
      {
        BLink bLink = sensor.makeLink(
          this,
          BBooleanWritable.in1,
          BAccessSdi.unlockOverride,
          null);

        sensor.add(null, bLink);
      }
    }
  }


  private void unlinkEmergencyScheduledInhibits()
  {
    Knob[] knobs = getKnobs(in1);
    BComponent sensor;
    for (int i = 0; i<knobs.length; i++)
    {
      sensor = knobs[i].getTargetComponent();

      if (sensor instanceof BAccessSdi && sensor !=null)
      {
        sensor.remove(knobs[i].getLink().getName());
      }
    }
  }

//REX Level emergency
  private void linkRexEmergencyScheduledInhibits()
  {
    Knob[] knobs = getKnobs(inhibitAlarm);
    BComponent sensor;
    for (int i = 0; i<knobs.length; i++)
    {
      sensor = knobs[i].getTargetComponent();
      LinkCheck check = sensor.checkLink(
        this,
        BBooleanWritable.in2,
        BAccessSdi.unlockRexOverride,
        null);

      if (check.isValid() && sensor instanceof BAccessSdi && sensor !=null)
      {
        BLink bLink = sensor.makeLink(
          this,
          BBooleanWritable.in2,
          BAccessSdi.unlockRexOverride,
          null);

        sensor.add(null, bLink);
      }
    }
  }

  private void unlinkRexEmergencyScheduledInhibits()
  {
    Knob[] knobs = getKnobs(in2);
    BComponent sensor;
    for (int i = 0; i<knobs.length; i++)
    {
      sensor = knobs[i].getTargetComponent();

      if (sensor instanceof BAccessSdi && sensor !=null)
      {
        sensor.remove(knobs[i].getLink().getName());
      }
    }
  }
  
  public void doEmergencyRexAuto()
  {
    getIn2().setStatusOverridden(false);
    getIn2().setStatusNull(true);
    getIn2().setValue(false);
  }

/**
 * When scheduled with followAnotherStrike, in16 is true only if both
 * scheduleOut and followStrike are valid and true.
 */
  private void updateFollowStrike()
  {
    if(scheduled &&
      getScheduleOperation() == BUnlockScheduleEnum.followAnotherStrike)
    {
      getIn15().setValue(false);
      getIn15().setStatusNull(true);

      if(getScheduleOut().getStatus().isValid() &&
        getFollowStrike().getStatus().isValid() &&
        getScheduleOut().getValue()&&
        getFollowStrike().getValue())
      {
        setIn16(new BStatusBoolean(true));
        auditScheduleChange(true);
        linkScheduledInhibits();
      }
      else
      {
        setIn16(new BStatusBoolean(false));
        auditScheduleChange(false);
        unlinkScheduledInhibits();
      }
    }
    else if(scheduled)
    {
      setIn16((BStatusBoolean)getScheduleOut().newCopy());
      auditScheduleChange(getScheduleOut().getValue());
    }
  }

//call to kill an existing timer and start a new one
  private Clock.Ticket setTimer(Clock.Ticket ticket, BRelTime time, Action action)
  {
    cancelTimer(ticket);

    return Clock.schedule(this, time.abs(), action, null);
  }

//call to kill an existing timer
  private void cancelTimer(Clock.Ticket ticket)
  {
    if(ticket != null)
    {
      ticket.cancel();
    }
    ticket = null;
  }

////////////////////////////////////////////////////////////////
// Exporting
////////////////////////////////////////////////////////////////

  /** Return whether the door sensor's open debounce is in effect.
   */
  public static boolean isOpenDebounceInEffect(BComponent c)
  {
    if(c.getParent() instanceof BAccessDoor)
    {
      BAccessDoor door = (BAccessDoor)c.getParent();
      BAccessSdi sdi = door.getSensor();
      if(sdi!=null)
      {
        return sdi.isOpenDebounceInEffect();

      }
    }

    return false;
  }

  public static boolean isCloseDebounceInEffect(BComponent c)
  {
    if(c.getParent() instanceof BAccessDoor)
    {
      BAccessDoor door = (BAccessDoor)c.getParent();
      BAccessSdi sdi = door.getSensor();
      if(sdi!=null)
      {
        return sdi.isCloseDebounceInEffect();

      }
    }

    return false;
  }

  public static BRelTime getDebounceTime(BComponent c)
  {
    if(c.getParent() instanceof BAccessDoor)
    {
      BAccessDoor door = (BAccessDoor)c.getParent();
      BAccessSdi sdi = door.getSensor();
      if(sdi!=null)
      {
        return sdi.getDebounceTime();

      }
    }

    return BRelTime.DEFAULT;
  }

////////////////////////////////////////////////////////////////
// Static utilities
////////////////////////////////////////////////////////////////
  public static BAccessSdi getSensor(BComponent c)
  {
    if(c.getParent() instanceof BAccessDoor)
    {
      BAccessDoor door = (BAccessDoor)c.getParent();
      BAccessSdi sensor = door.getSensor();
      return sensor;
    }

    return null;
  }

  public static BRelTime getAccessUnlockTime(BComponent c)
  {
    if(c.getParent() instanceof BAccessDoor)
    {
      BAccessDoor door = (BAccessDoor)c.getParent();
      BAccessStrike strike = door.getStrike();

      if(strike!= null)
      {
        return strike.getAccessUnlockTime();
      }
    }

    return (BRelTime)accessUnlockTime.getDefaultValue();
}
  @Override
  public void validate(BObject value, Context cx) throws CannotValidateException
  {
    //We are changing the unlockThreatLevel value
    if(cx instanceof OrdTarget && value instanceof BInteger)
    {
      OrdTarget target = (OrdTarget) cx;
      BAccessStrike strike = (BAccessStrike) target.getComponent();

      int unlockThreatLevelInt = ((BInteger)value).getInt();
      int lockdownThreatLevelInt = strike.getScheduleLockdownThreatLevel();

      validate(unlockThreatLevelInt, lockdownThreatLevelInt, cx);
    }
  }
  
  public void validate(int unlockThreatLevelInt, int lockdownThreatLevelInt, Context cx) throws CannotValidateException
{
    if(!(unlockThreatLevelInt==-1 || lockdownThreatLevelInt==-1) && (unlockThreatLevelInt>=lockdownThreatLevelInt))
    {
          throw new CannotValidateException("Schedule Lockdown Threat Level must be greater than Unlock Threat Level:"
                    +lockdownThreatLevelInt+" <= "+unlockThreatLevelInt);
    }
}

////////////////////////////////////////////////////////////////
// Transient
////////////////////////////////////////////////////////////////

  private boolean locked = true;
  private boolean open;
  private boolean scheduled;
  private boolean scheduleLinked;
  private boolean unlockOnFirstValidation;
  private boolean unlockAndLock;

  private final Array<BValidationInfo> validationInfos = new Array<BValidationInfo>(BValidationInfo.class);
  private BRexActivation rexAudit;
  private boolean scheduleLockOut;

  private Clock.Ticket emergencyTicket;
  private Clock.Ticket emergencyRexTicket;
  private Clock.Ticket clearGrantedButNotUsedTicket;
  private Clock.Ticket scheduleLockOutTicket;
  private Clock.Ticket delayOpenAutoLockForDebounceTicket;
  private Clock.Ticket delayCloseAutoLockForDebounceTicket;

  private int threatLevel = -1;

}
