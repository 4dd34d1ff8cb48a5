package javax.baja.alarm;

import com.tridium.alarm.AlarmClassRouteAlarmInvocation;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraTopics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.IFuture;
import javax.baja.util.Queue;

/**
 * BAlarmClass represents alarm routing and operating procedures for an operator.
 *
 */
@NiagaraType
@NiagaraProperties({
/*
 ackRequired: the transitions which ack's are required of the operator
 */
@NiagaraProperty(
  name = "ackRequired",
  type = "BAlarmTransitionBits",
  defaultValue = "BAlarmTransitionBits.make(BAlarmTransitionBits.TO_OFFNORMAL | BAlarmTransitionBits.TO_FAULT | BAlarmTransitionBits.TO_NORMAL)"
),
/*
 priority: the alarm priority for each source state
*/
@NiagaraProperty(
  name = "priority",
  type = "BAlarmPriorities",
  defaultValue = "BAlarmPriorities.DEFAULT"
),
/*
 totalAlarmCount property.
*/
@NiagaraProperty(
  name = "totalAlarmCount",
  type = "int",
  defaultValue = "0",
  flags = 67
),
/*
 openAlarmCount property.
*/
@NiagaraProperty(
  name = "openAlarmCount",
  type = "int",
  defaultValue = "0",
  flags = 67
),
/*
 inAlarmCount property.
*/
@NiagaraProperty(
  name = "inAlarmCount",
  type = "int",
  defaultValue = "0",
  flags = 67
),
/*
 unackedAlarmCount property.
*/
@NiagaraProperty(
  name = "unackedAlarmCount",
  type = "int",
  defaultValue = "0",
  flags = 67
),
/*
 timeOfLastAlarm property.
 The timestamp of the alarm.
*/
@NiagaraProperty(
  name = "timeOfLastAlarm",
  type = "BAbsTime",
  defaultValue = "BAbsTime.DEFAULT",
  flags = 65
),
/*
 escalationLevel1Enabled
*/
@NiagaraProperty(
  name = "escalationLevel1Enabled",
  type = "boolean",
  defaultValue = "false"
),
/*
 escalationLevel1Delay - the delay after an unacked alarm
*/
@NiagaraProperty(
  name = "escalationLevel1Delay",
  type = "BRelTime",
  defaultValue = "BRelTime.make(5*60*1000)",
  facets = @Facet("BFacets.make(BFacets.SHOW_SECONDS, BBoolean.FALSE, BFacets.MIN, BRelTime.make(60*1000))")
),
/*
 escalationLevel2Enabled
*/
@NiagaraProperty(
  name = "escalationLevel2Enabled",
  type = "boolean",
  defaultValue = "false"
),
/*
 escalationLevel2Delay - the delay after an unacked alarm
*/
@NiagaraProperty(
  name = "escalationLevel2Delay",
  type = "BRelTime",
  defaultValue = "BRelTime.make(15*60*1000)",
  facets = @Facet("BFacets.make(BFacets.SHOW_SECONDS, BBoolean.FALSE, BFacets.MIN, BRelTime.make(2*60*1000))")
),
/*
 escalationLevel3Enabled
*/
@NiagaraProperty(
  name = "escalationLevel3Enabled",
  type = "boolean",
  defaultValue = "false"
),
/*
 escalationLevel3Delay - the delay after an unacked alarm
*/
@NiagaraProperty(
  name = "escalationLevel3Delay",
  type = "BRelTime",
  defaultValue = "BRelTime.make(30*60*1000)",
  facets = @Facet("BFacets.make(BFacets.SHOW_SECONDS, BBoolean.FALSE, BFacets.MIN, BRelTime.make(3*60*1000))")
)
})
/*
 routeAlarm
*/
@NiagaraAction(
  name = "routeAlarm",
  parameterType = "BAlarmRecord",
  defaultValue = "new BAlarmRecord()",
  flags = 20
)
@NiagaraTopics({
/*
 alarmEvent
 Fires when a new alarm is received
*/
@NiagaraTopic(
  name = "alarm",
  eventType = "BAlarmRecord",
  flags = 8
),
/*
 escalatedAlarm
 Fires when an alarm is escalated, and the level1 escalation is enabled
*/
@NiagaraTopic(
  name = "escalatedAlarm1",
  eventType = "BAlarmRecord"
),
/*
 escalatedAlarm
 Fires when an alarm is escalated, and the level2 escalation is enabled
*/
@NiagaraTopic(
  name = "escalatedAlarm2",
  eventType = "BAlarmRecord"
),
/*
 escalatedAlarm
 Fires when an alarm is escalated, and the level3 escalation is enabled
*/
@NiagaraTopic(
  name = "escalatedAlarm3",
  eventType = "BAlarmRecord"
)
})
public class BAlarmClass extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------+*/

////////////////////////////////////////////////////////////////
// Property "ackRequired"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>ackRequired</code> property.
   * the transitions which ack's are required of the operator
   * @see javax.baja.alarm.BAlarmClass#getAckRequired
   * @see javax.baja.alarm.BAlarmClass#setAckRequired
   */
  public static final Property ackRequired = newProperty(0, BAlarmTransitionBits.make(BAlarmTransitionBits.TO_OFFNORMAL | BAlarmTransitionBits.TO_FAULT | BAlarmTransitionBits.TO_NORMAL), null);

  /**
   * Get the <code>ackRequired</code> property.
   * the transitions which ack's are required of the operator
   * @see javax.baja.alarm.BAlarmClass#ackRequired
   */
  public BAlarmTransitionBits getAckRequired() { return (BAlarmTransitionBits)get(ackRequired); }
  
  /**
   * Set the <code>ackRequired</code> property.
   * the transitions which ack's are required of the operator
   * @see javax.baja.alarm.BAlarmClass#ackRequired
   */
  public void setAckRequired(BAlarmTransitionBits v) { set(ackRequired,v,null); }

////////////////////////////////////////////////////////////////
// Property "priority"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>priority</code> property.
   * the alarm priority for each source state
   * @see javax.baja.alarm.BAlarmClass#getPriority
   * @see javax.baja.alarm.BAlarmClass#setPriority
   */
  public static final Property priority = newProperty(0, BAlarmPriorities.DEFAULT, null);

  /**
   * Get the <code>priority</code> property.
   * the alarm priority for each source state
   * @see javax.baja.alarm.BAlarmClass#priority
   */
  public BAlarmPriorities getPriority() { return (BAlarmPriorities)get(priority); }
  
  /**
   * Set the <code>priority</code> property.
   * the alarm priority for each source state
   * @see javax.baja.alarm.BAlarmClass#priority
   */
  public void setPriority(BAlarmPriorities v) { set(priority,v,null); }

////////////////////////////////////////////////////////////////
// Property "totalAlarmCount"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>totalAlarmCount</code> property.
   * totalAlarmCount property.
  
   * @see javax.baja.alarm.BAlarmClass#getTotalAlarmCount
   */
  public static final Property totalAlarmCount = newProperty(67, 0, null);

  /**
   * Get the <code>totalAlarmCount</code> property.
   * totalAlarmCount property.
  
   * @see javax.baja.alarm.BAlarmClass#totalAlarmCount
   */
  public int getTotalAlarmCount() { return getInt(totalAlarmCount); }
  
  /**
   * Set the <code>totalAlarmCount</code> property.
   * totalAlarmCount property.
  
   * @see javax.baja.alarm.BAlarmClass#totalAlarmCount
   */
  public void setTotalAlarmCount(int v) { setInt(totalAlarmCount,v,null); }

////////////////////////////////////////////////////////////////
// Property "openAlarmCount"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>openAlarmCount</code> property.
   * openAlarmCount property.
  
   * @see javax.baja.alarm.BAlarmClass#getOpenAlarmCount
   */
  public static final Property openAlarmCount = newProperty(67, 0, null);

  /**
   * Get the <code>openAlarmCount</code> property.
   * openAlarmCount property.
  
   * @see javax.baja.alarm.BAlarmClass#openAlarmCount
   */
  public int getOpenAlarmCount() { return getInt(openAlarmCount); }
  
  /**
   * Set the <code>openAlarmCount</code> property.
   * openAlarmCount property.
  
   * @see javax.baja.alarm.BAlarmClass#openAlarmCount
   */
  public void setOpenAlarmCount(int v) { setInt(openAlarmCount,v,null); }

////////////////////////////////////////////////////////////////
// Property "inAlarmCount"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>inAlarmCount</code> property.
   * inAlarmCount property.
  
   * @see javax.baja.alarm.BAlarmClass#getInAlarmCount
   */
  public static final Property inAlarmCount = newProperty(67, 0, null);

  /**
   * Get the <code>inAlarmCount</code> property.
   * inAlarmCount property.
  
   * @see javax.baja.alarm.BAlarmClass#inAlarmCount
   */
  public int getInAlarmCount() { return getInt(inAlarmCount); }
  
  /**
   * Set the <code>inAlarmCount</code> property.
   * inAlarmCount property.
  
   * @see javax.baja.alarm.BAlarmClass#inAlarmCount
   */
  public void setInAlarmCount(int v) { setInt(inAlarmCount,v,null); }

////////////////////////////////////////////////////////////////
// Property "unackedAlarmCount"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>unackedAlarmCount</code> property.
   * unackedAlarmCount property.
  
   * @see javax.baja.alarm.BAlarmClass#getUnackedAlarmCount
   */
  public static final Property unackedAlarmCount = newProperty(67, 0, null);

  /**
   * Get the <code>unackedAlarmCount</code> property.
   * unackedAlarmCount property.
  
   * @see javax.baja.alarm.BAlarmClass#unackedAlarmCount
   */
  public int getUnackedAlarmCount() { return getInt(unackedAlarmCount); }
  
  /**
   * Set the <code>unackedAlarmCount</code> property.
   * unackedAlarmCount property.
  
   * @see javax.baja.alarm.BAlarmClass#unackedAlarmCount
   */
  public void setUnackedAlarmCount(int v) { setInt(unackedAlarmCount,v,null); }

////////////////////////////////////////////////////////////////
// Property "timeOfLastAlarm"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>timeOfLastAlarm</code> property.
   * timeOfLastAlarm property.
   The timestamp of the alarm.
  
   * @see javax.baja.alarm.BAlarmClass#getTimeOfLastAlarm
   * @see javax.baja.alarm.BAlarmClass#setTimeOfLastAlarm
   */
  public static final Property timeOfLastAlarm = newProperty(65, BAbsTime.DEFAULT, null);

  /**
   * Get the <code>timeOfLastAlarm</code> property.
   * timeOfLastAlarm property.
   The timestamp of the alarm.
  
   * @see javax.baja.alarm.BAlarmClass#timeOfLastAlarm
   */
  public BAbsTime getTimeOfLastAlarm() { return (BAbsTime)get(timeOfLastAlarm); }
  
  /**
   * Set the <code>timeOfLastAlarm</code> property.
   * timeOfLastAlarm property.
   The timestamp of the alarm.
  
   * @see javax.baja.alarm.BAlarmClass#timeOfLastAlarm
   */
  public void setTimeOfLastAlarm(BAbsTime v) { set(timeOfLastAlarm,v,null); }

////////////////////////////////////////////////////////////////
// Property "escalationLevel1Enabled"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>escalationLevel1Enabled</code> property.
   * escalationLevel1Enabled
  
   * @see javax.baja.alarm.BAlarmClass#getEscalationLevel1Enabled
   * @see javax.baja.alarm.BAlarmClass#setEscalationLevel1Enabled
   */
  public static final Property escalationLevel1Enabled = newProperty(0, false, null);

  /**
   * Get the <code>escalationLevel1Enabled</code> property.
   * escalationLevel1Enabled
  
   * @see javax.baja.alarm.BAlarmClass#escalationLevel1Enabled
   */
  public boolean getEscalationLevel1Enabled() { return getBoolean(escalationLevel1Enabled); }
  
  /**
   * Set the <code>escalationLevel1Enabled</code> property.
   * escalationLevel1Enabled
  
   * @see javax.baja.alarm.BAlarmClass#escalationLevel1Enabled
   */
  public void setEscalationLevel1Enabled(boolean v) { setBoolean(escalationLevel1Enabled,v,null); }

////////////////////////////////////////////////////////////////
// Property "escalationLevel1Delay"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>escalationLevel1Delay</code> property.
   * escalationLevel1Delay - the delay after an unacked alarm
  
   * @see javax.baja.alarm.BAlarmClass#getEscalationLevel1Delay
   * @see javax.baja.alarm.BAlarmClass#setEscalationLevel1Delay
   */
  public static final Property escalationLevel1Delay = newProperty(0, BRelTime.make(5*60*1000), BFacets.make(BFacets.SHOW_SECONDS, BBoolean.FALSE, BFacets.MIN, BRelTime.make(60*1000)));

  /**
   * Get the <code>escalationLevel1Delay</code> property.
   * escalationLevel1Delay - the delay after an unacked alarm
  
   * @see javax.baja.alarm.BAlarmClass#escalationLevel1Delay
   */
  public BRelTime getEscalationLevel1Delay() { return (BRelTime)get(escalationLevel1Delay); }
  
  /**
   * Set the <code>escalationLevel1Delay</code> property.
   * escalationLevel1Delay - the delay after an unacked alarm
  
   * @see javax.baja.alarm.BAlarmClass#escalationLevel1Delay
   */
  public void setEscalationLevel1Delay(BRelTime v) { set(escalationLevel1Delay,v,null); }

////////////////////////////////////////////////////////////////
// Property "escalationLevel2Enabled"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>escalationLevel2Enabled</code> property.
   * escalationLevel2Enabled
  
   * @see javax.baja.alarm.BAlarmClass#getEscalationLevel2Enabled
   * @see javax.baja.alarm.BAlarmClass#setEscalationLevel2Enabled
   */
  public static final Property escalationLevel2Enabled = newProperty(0, false, null);

  /**
   * Get the <code>escalationLevel2Enabled</code> property.
   * escalationLevel2Enabled
  
   * @see javax.baja.alarm.BAlarmClass#escalationLevel2Enabled
   */
  public boolean getEscalationLevel2Enabled() { return getBoolean(escalationLevel2Enabled); }
  
  /**
   * Set the <code>escalationLevel2Enabled</code> property.
   * escalationLevel2Enabled
  
   * @see javax.baja.alarm.BAlarmClass#escalationLevel2Enabled
   */
  public void setEscalationLevel2Enabled(boolean v) { setBoolean(escalationLevel2Enabled,v,null); }

////////////////////////////////////////////////////////////////
// Property "escalationLevel2Delay"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>escalationLevel2Delay</code> property.
   * escalationLevel2Delay - the delay after an unacked alarm
  
   * @see javax.baja.alarm.BAlarmClass#getEscalationLevel2Delay
   * @see javax.baja.alarm.BAlarmClass#setEscalationLevel2Delay
   */
  public static final Property escalationLevel2Delay = newProperty(0, BRelTime.make(15*60*1000), BFacets.make(BFacets.SHOW_SECONDS, BBoolean.FALSE, BFacets.MIN, BRelTime.make(2*60*1000)));

  /**
   * Get the <code>escalationLevel2Delay</code> property.
   * escalationLevel2Delay - the delay after an unacked alarm
  
   * @see javax.baja.alarm.BAlarmClass#escalationLevel2Delay
   */
  public BRelTime getEscalationLevel2Delay() { return (BRelTime)get(escalationLevel2Delay); }
  
  /**
   * Set the <code>escalationLevel2Delay</code> property.
   * escalationLevel2Delay - the delay after an unacked alarm
  
   * @see javax.baja.alarm.BAlarmClass#escalationLevel2Delay
   */
  public void setEscalationLevel2Delay(BRelTime v) { set(escalationLevel2Delay,v,null); }

////////////////////////////////////////////////////////////////
// Property "escalationLevel3Enabled"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>escalationLevel3Enabled</code> property.
   * escalationLevel3Enabled
  
   * @see javax.baja.alarm.BAlarmClass#getEscalationLevel3Enabled
   * @see javax.baja.alarm.BAlarmClass#setEscalationLevel3Enabled
   */
  public static final Property escalationLevel3Enabled = newProperty(0, false, null);

  /**
   * Get the <code>escalationLevel3Enabled</code> property.
   * escalationLevel3Enabled
  
   * @see javax.baja.alarm.BAlarmClass#escalationLevel3Enabled
   */
  public boolean getEscalationLevel3Enabled() { return getBoolean(escalationLevel3Enabled); }
  
  /**
   * Set the <code>escalationLevel3Enabled</code> property.
   * escalationLevel3Enabled
  
   * @see javax.baja.alarm.BAlarmClass#escalationLevel3Enabled
   */
  public void setEscalationLevel3Enabled(boolean v) { setBoolean(escalationLevel3Enabled,v,null); }

////////////////////////////////////////////////////////////////
// Property "escalationLevel3Delay"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>escalationLevel3Delay</code> property.
   * escalationLevel3Delay - the delay after an unacked alarm
  
   * @see javax.baja.alarm.BAlarmClass#getEscalationLevel3Delay
   * @see javax.baja.alarm.BAlarmClass#setEscalationLevel3Delay
   */
  public static final Property escalationLevel3Delay = newProperty(0, BRelTime.make(30*60*1000), BFacets.make(BFacets.SHOW_SECONDS, BBoolean.FALSE, BFacets.MIN, BRelTime.make(3*60*1000)));

  /**
   * Get the <code>escalationLevel3Delay</code> property.
   * escalationLevel3Delay - the delay after an unacked alarm
  
   * @see javax.baja.alarm.BAlarmClass#escalationLevel3Delay
   */
  public BRelTime getEscalationLevel3Delay() { return (BRelTime)get(escalationLevel3Delay); }
  
  /**
   * Set the <code>escalationLevel3Delay</code> property.
   * escalationLevel3Delay - the delay after an unacked alarm
  
   * @see javax.baja.alarm.BAlarmClass#escalationLevel3Delay
   */
  public void setEscalationLevel3Delay(BRelTime v) { set(escalationLevel3Delay,v,null); }

////////////////////////////////////////////////////////////////
// Action "routeAlarm"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>routeAlarm</code> action.
   * routeAlarm
  
   * @see javax.baja.alarm.BAlarmClass#routeAlarm
   */
  public static final Action routeAlarm = newAction(20, new BAlarmRecord(), null);

  /** Invoke the <code>routeAlarm</code> action. */
  public void routeAlarm(BAlarmRecord parameter) { invoke(routeAlarm, parameter, null); }
 
////////////////////////////////////////////////////////////////
// Topic "alarm"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>alarm</code> topic.
   * alarmEvent
   Fires when a new alarm is received
  
   * @see javax.baja.alarm.BAlarmClass#fireAlarm
   */
  public static final Topic alarm = newTopic(8, null);

  /** Fire an event for the <code>alarm</code> topic. */
  public void fireAlarm(BAlarmRecord event) { fire(alarm, event, null); }

////////////////////////////////////////////////////////////////
// Topic "escalatedAlarm1"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>escalatedAlarm1</code> topic.
   * escalatedAlarm
   Fires when an alarm is escalated, and the level1 escalation is enabled
  
   * @see javax.baja.alarm.BAlarmClass#fireEscalatedAlarm1
   */
  public static final Topic escalatedAlarm1 = newTopic(0, null);

  /** Fire an event for the <code>escalatedAlarm1</code> topic. */
  public void fireEscalatedAlarm1(BAlarmRecord event) { fire(escalatedAlarm1, event, null); }

////////////////////////////////////////////////////////////////
// Topic "escalatedAlarm2"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>escalatedAlarm2</code> topic.
   * escalatedAlarm
   Fires when an alarm is escalated, and the level2 escalation is enabled
  
   * @see javax.baja.alarm.BAlarmClass#fireEscalatedAlarm2
   */
  public static final Topic escalatedAlarm2 = newTopic(0, null);

  /** Fire an event for the <code>escalatedAlarm2</code> topic. */
  public void fireEscalatedAlarm2(BAlarmRecord event) { fire(escalatedAlarm2, event, null); }

////////////////////////////////////////////////////////////////
// Topic "escalatedAlarm3"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>escalatedAlarm3</code> topic.
   * escalatedAlarm
   Fires when an alarm is escalated, and the level3 escalation is enabled
  
   * @see javax.baja.alarm.BAlarmClass#fireEscalatedAlarm3
   */
  public static final Topic escalatedAlarm3 = newTopic(0, null);

  /** Fire an event for the <code>escalatedAlarm3</code> topic. */
  public void fireEscalatedAlarm3(BAlarmRecord event) { fire(escalatedAlarm3, event, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  // The type is registered when the class loads. Slot declarations above must exist before this
  // runs.
  public static final Type TYPE = Sys.loadType(BAlarmClass.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------+*/

  @Override
  public void changed(Property p, Context cx)
  {
    // The superclass is notified first for every property, including the counters that may be
    // reset below.
    super.changed(p, cx);
    // The four counters are clamped at zero. A decrement that would go negative is reset to 0, and
    // that reset triggers one more changed call that finds the value in range.
    if ((p == totalAlarmCount )
      ||(p == openAlarmCount )
      || (p == unackedAlarmCount )
      || (p == inAlarmCount ))
    {
      if (getInt(p) < 0)
        setInt(p, 0, null);
    }
    else if (p == escalationLevel1Enabled)
    {
      // The bit toggled here is 8, the same flag value the alarm topic is declared with. Enabling
      // a level gives its escalation topic that flag, and disabling clears only that bit so other
      // flags on the topic stay as they are.
      if (getEscalationLevel1Enabled())
      {
        // Flags are read and written back, so topic flags set elsewhere survive the change.
        int flags = getFlags(escalatedAlarm1);
        flags |= 8;
        setFlags(escalatedAlarm1, flags);
      }
      else
      {
        int flags = getFlags(escalatedAlarm1);
        flags &= ~8;
        setFlags(escalatedAlarm1, flags);
      }
    }
    else if (p == escalationLevel2Enabled)
    {
      // Same rule as level 1, applied to the level-2 topic.
      if (getEscalationLevel2Enabled())
      {
        int flags = getFlags(escalatedAlarm2);
        flags |= 8;
        setFlags(escalatedAlarm2, flags);
      }
      else
      {
        int flags = getFlags(escalatedAlarm2);
        flags &= ~8;
        setFlags(escalatedAlarm2, flags);
      }
    }
    else if (p == escalationLevel3Enabled)
    {
      // Same rule as level 1, applied to the level-3 topic.
      if (getEscalationLevel3Enabled())
      {
        int flags = getFlags(escalatedAlarm3);
        flags |= 8;
        setFlags(escalatedAlarm3, flags);
      }
      else
      {
        int flags = getFlags(escalatedAlarm3);
        flags &= ~8;
        setFlags(escalatedAlarm3, flags);
      }
    }
  }

  public BIcon getIcon()
  {
    return icon;
  }

  // One icon instance is shared by all alarm classes.
  private static final BIcon icon = BIcon.std("alarm/alarmClass.png");

  @Override
  public void started()
  {
  }

////////////////////////////////////////////////////////////////
// invocation routing
////////////////////////////////////////////////////////////////

  @Override
  public IFuture post(Action action, BValue argument, Context cx)
  {
    // routeAlarm is not run on the caller's thread. It is wrapped in an invocation and queued on
    // the alarm service, and doRouteAlarm later runs from that queue. This throws
    // ServiceNotFoundException here if the service is absent.
    if (action == BAlarmClass.routeAlarm)
    {
      // hand the routing off to the alarm service's queue
      Queue q = (Queue)Sys.getService(BAlarmService.TYPE).fw(601);
      // The returned invocation serves as the future for the posted action, so the caller can wait
      // on it.
      AlarmClassRouteAlarmInvocation invc =
        AlarmClassRouteAlarmInvocation.make(this, action, (BAlarmRecord)argument, cx);
      q.enqueue(invc);
      if (action == routeAlarm)
        return invc;
      return null;
    }
    // All other actions use the component's default posting.
    return super.post(action, argument, cx);
  }

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // An alarm class may only be placed under a BIAlarmClassFolder. Any other parent is refused.
    return parent instanceof BIAlarmClassFolder;
  }

  public void doRouteAlarm(BAlarmRecord alarm)
  {
    try
    {
      // A stopped class drops the alarm silently: nothing is stored and no topic fires.
      if (!isRunning())
        return;

      // The incoming source state is captured before any rewrite below, so the priority comes from
      // the state the alarm arrived with, not from the normalized one.
      BSourceState newState = alarm.getSourceState();

      // set the priority of the alarm based on the state
      alarm.setPriority(getPriority().getPriority(newState));

      // Set the alarm class
      alarm.setAlarmClass(getName());

      // Add the time zone
      if (alarm.getAlarmData().get("TimeZone") == null)
      {
        alarm.setAlarmData(BFacets.make(alarm.getAlarmData(), "TimeZone", BTimeZone.getLocal()));
      }

      alarm.setAckRequired(getAckRequired().includes(newState));

      // an alert that is already acked goes back to normal
      if (alarm.getSourceState() == BSourceState.alert && alarm.getAckState() == BAckState.acked)
      {
        alarm.setSourceState(BSourceState.normal);
        alarm.setAlarmTransition(BSourceState.alert);
      }
      // Every routed record carries the escalated facet. A value already present, such as a level
      // string, is kept rather than reset, so re-routing an escalated alarm keeps its level.
      if (alarm.getAlarmData().get(ESCALATED) == null)
      {
        alarm.addAlarmFacet(ESCALATED, BString.make(""));
      }
      // The last-update time is stamped on every routing, including updates of existing records.
      alarm.setLastUpdate(BAbsTime.now());

      BAlarmService as = getAlarmService();
      // A record whose uuid is already in the database is updated in place, so routing the same
      // alarm twice leaves one record. The connection is closed by try-with-resources on both
      // paths.
      try (AlarmDbConnection conn = as.getAlarmDb().getDbConnection(null))
      {
        // The existence check and the write use the same connection.
        if (conn.getRecord(alarm.getUuid()) == null)
        {
          conn.append(alarm);
        }
        else
        {
          conn.update(alarm);
        }
      }
      catch (Exception e)
      {
        log.log(Level.SEVERE, "Cannot write alarm.", e);
        throw new AlarmException("Cannot write alarm", e);
      }
      // The guard avoids building the message string when FINE logging is off.
      if (log.isLoggable(Level.FINE))
      {
        log.fine("BAlarmClass: " + getName() + " stored alarm.timestamp: " + alarm.getTimestamp());
      }
      // Only records that report themselves as alarms move the last-alarm time. Returns to normal
      // and other updates are stored and fired, but leave the time unchanged.
      if (alarm.isAlarm())
      {
        setTimeOfLastAlarm(alarm.getTimestamp());
      }
      //Fire this event from this component - public subscription
      fireAlarm(alarm);
      //Fire approriate escalation level events
      BString escalatedLevel = (BString) alarm.getAlarmData().get(ESCALATED);
      // The escalated facet is put on the record earlier in this method, so this check only guards
      // against data replaced in the meantime. An empty value matches none of the level strings
      // and fires no escalation topic.
      if (escalatedLevel != null)
      {
        if (getEscalationLevel1Enabled())
        {
          // An alarm escalated to any level fires level 1, so enabling only level 1 still notifies
          // for alarms that reached level 2 or 3. Each enabled level fires independently, so a
          // level-3 alarm with all three levels enabled fires three topics in the order 1, 2, 3.
          if (escalatedLevel.equals(BString.make(LEVEL_1))
            || escalatedLevel.equals(BString.make(LEVEL_2))
            || escalatedLevel.equals(BString.make(LEVEL_3)))
          {
            fireEscalatedAlarm1(alarm);
          }
        }
        if (getEscalationLevel2Enabled())
        {
          // Level 2 fires for alarms at level 2 or higher; a level-1 alarm never reaches this
          // topic.
          if (escalatedLevel.equals(BString.make(LEVEL_2))
            || escalatedLevel.equals(BString.make(LEVEL_3)))
          {
            fireEscalatedAlarm2(alarm);
          }
        }
        if (getEscalationLevel3Enabled())
        {
          // Only an exact level-3 value fires this topic.
          if (escalatedLevel.equals(BString.make(LEVEL_3)))
          {
            fireEscalatedAlarm3(alarm);
          }
        }
      }
    } catch (ServiceNotFoundException e)
    {
      log.log(Level.SEVERE, "Alarm service not found", e);
    }
  }

  @Override
  public String toString(Context cx)
  {
    // The string form of a class is its display name in the given context.
    return this.getDisplayName(cx);
  }

  protected BAlarmService getAlarmService()
  {
    // The service is looked up once and cached in this field; later calls reuse it without a new
    // lookup. The lookup throws ServiceNotFoundException when no alarm service exists.
    if (alarmService == null)
    {
      alarmService = (BAlarmService) Sys.getService(BAlarmService.TYPE);
    }
    return alarmService;
  }

  // This logger is shared under the name alarm. FINE shows each stored alarm timestamp.
  public static final Logger log = Logger.getLogger("alarm");
  // The field is package-visible and starts as null until the first getAlarmService call.
  BAlarmService alarmService;

  // These are the facet key and the level values that doRouteAlarm compares against. Values must
  // match exactly, case included, to fire a level.
  public static final String ESCALATED = "escalated";
  public static final String LEVEL_1 = "level1";
  public static final String LEVEL_2 = "level2";
  public static final String LEVEL_3 = "level3";
}
