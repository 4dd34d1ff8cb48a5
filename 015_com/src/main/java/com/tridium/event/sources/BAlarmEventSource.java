package com.tridium.event.sources;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.event.BEvent;
import javax.baja.event.BEventSource;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

/**
 * BEventSource that routes BAlarmRecords.
 *
 */
@NiagaraType

@NiagaraAction(
  name = "routeAlarm",
  parameterType = "BAlarmRecord",
  defaultValue = "new BAlarmRecord()",
  flags = 8
)
public class BAlarmEventSource extends BEventSource
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Action "routeAlarm"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>routeAlarm</code> action.
   * @see com.tridium.event.sources.BAlarmEventSource#routeAlarm(BAlarmRecord parameter)
   */
  public static final Action routeAlarm = newAction(8,new BAlarmRecord(),null);
  
  /** Invoke the <code>routeAlarm</code> action. */
  public void routeAlarm(BAlarmRecord parameter) { invoke(routeAlarm,parameter,null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmEventSource.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


  ///////////////////////////////////////////////////////////////
  // Action impl
  ///////////////////////////////////////////////////////////////   


  /**
   * Route an alarm record onward.
   */
  public void doRouteAlarm(BAlarmRecord alarmRecord)
  {
    // The incoming record is never routed itself; a fresh event wraps a copy of it.
    BEvent event = new BEvent();
    // The copy starts from BUuid.DEFAULT and copyFrom then takes its fields from the incoming
    // record, so the routed alarm is a separate object from the caller's.
    BAlarmRecord alarm = new BAlarmRecord(BUuid.DEFAULT);
    alarm.copyFrom(alarmRecord);
    event.setValue(alarm);
    // Hands the event to this source's routing, so every filter linked to it sees the copied alarm
    // rather than the original.
    process(event);
  }
}
