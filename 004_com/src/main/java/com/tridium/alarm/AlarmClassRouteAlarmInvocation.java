package com.tridium.alarm;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.util.Invocation;

/**
 * The routing of one alarm through its alarm class, queued on the alarm service and run there in
 * arrival order.
 */
public final class AlarmClassRouteAlarmInvocation
  extends Invocation
{
  public static AlarmClassRouteAlarmInvocation make(BAlarmClass alarmClass, Action action, BAlarmRecord alarm, Context cx)
  {
    // The only way to make one, since the constructor is private.
    return new AlarmClassRouteAlarmInvocation(alarmClass, action, alarm, cx);
  }

  private AlarmClassRouteAlarmInvocation(BAlarmClass alarmClass, Action action, BAlarmRecord alarm, Context cx)
  {
    super(alarmClass, action, alarm, cx);
  }
}
