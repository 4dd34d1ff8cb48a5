package javax.baja.alarm;

import java.util.ArrayList;
import java.util.List;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAlarmRecipient receives the alarms of the alarm classes linked to its routeAlarm action: a
 * class's "alarm" topic for its alarms, or its "escalatedAlarmN" topic for those escalated to
 * level N. Alarms of a transition outside "transitions" are dropped, and acknowledgements are
 * passed on only when "routeAcks" is set.
 */
@NiagaraType
@NiagaraProperty(name = "transitions", type = "BAlarmTransitionBits", defaultValue = "BAlarmTransitionBits.ALL")
@NiagaraProperty(name = "routeAcks", type = "boolean", defaultValue = "true")
@NiagaraAction(name = "routeAlarm", parameterType = "BAlarmRecord", defaultValue = "new BAlarmRecord()")
public abstract class BAlarmRecipient
  extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property transitions = newProperty(0, BAlarmTransitionBits.ALL, null);
  public BAlarmTransitionBits getTransitions() { return (BAlarmTransitionBits)get(transitions); }
  public void setTransitions(BAlarmTransitionBits v) { set(transitions, v, null); }

  public static final Property routeAcks = newProperty(0, true, null);
  public boolean getRouteAcks() { return getBoolean(routeAcks); }
  public void setRouteAcks(boolean v) { setBoolean(routeAcks, v, null); }

  public static final Action routeAlarm = newAction(0, new BAlarmRecord(), null);
  public void routeAlarm(BAlarmRecord parameter) { invoke(routeAlarm, parameter, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmRecipient.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Hand on an alarm that passes this recipient's filters.
   */
  public void doRouteAlarm(BAlarmRecord alarm)
  {
    // A record counts as an acknowledgement only when it is acked and carries an ack time. An
    // acked record with a null ack time is filtered by its transition, like a raised alarm.
    boolean ack = alarm.isAcknowledged() && !alarm.getAckTime().isNull();
    // An acknowledgement passes on routeAcks alone, whatever its source state. Any other alarm
    // passes only when its source state is among transitions.
    if (ack ? !getRouteAcks() : !getTransitions().includes(alarm.getSourceState()))
      return;
    handleAlarm(alarm);
  }

  /**
   * Deliver an alarm to this recipient's destination.
   */
  public abstract void handleAlarm(BAlarmRecord alarmRecord);

  /**
   * The names of the alarm classes whose alarms are linked to this recipient.
   */
  public String[] getSubscribedAlarmClasses()
  {
    return linkedClasses(BAlarmClass.alarm.getName());
  }

  /**
   * The names of the alarm classes whose alarms escalated to the level are linked to this
   * recipient.
   */
  public String[] getSubscribedEscalatedAlarmClasses(int level)
  {
    // The level is appended as it is, so level 2 reads links from the escalatedAlarm2 topic.
    return linkedClasses("escalatedAlarm" + level);
  }

  private String[] linkedClasses(String topic)
  {
    List<String> names = new ArrayList<>();
    for (BLink link : getLinks())
    {
      BComponent src = link.getSourceComponent();
      // Only links from an alarm class's topic into routeAlarm count. Links from other components
      // or into other slots are ignored, and a class linked twice is listed twice.
      if (src instanceof BAlarmClass && link.getSourceSlotName().equals(topic)
        && link.getTargetSlotName().equals(routeAlarm.getName()))
        names.add(src.getName());
    }
    return names.toArray(new String[0]);
  }

  public void spy(SpyWriter out)
    throws Exception
  {
    out.startTable(true);
    out.trTitle("Subscribed Alarm Classes", 1);
    // Only the plain alarm subscriptions are listed; escalated ones are not shown.
    for (String name : getSubscribedAlarmClasses()) out.tr(name);
    out.endTable();
  }
}
