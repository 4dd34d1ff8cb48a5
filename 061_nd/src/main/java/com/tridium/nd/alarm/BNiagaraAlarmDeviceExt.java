package com.tridium.nd.alarm;

import com.tridium.nd.BNiagaraStation;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BIRemoteAlarmRecipient;
import javax.baja.driver.alarm.BAlarmDeviceExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The alarms of a remote station: alarms routed to it (a station recipient naming the station) go
 * over the station's fox connection into the remote station's alarm service; acks likewise.
 */
@NiagaraType
public class BNiagaraAlarmDeviceExt
  extends BAlarmDeviceExt
  implements BIRemoteAlarmRecipient
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraAlarmDeviceExt.class);

  @Override
  public void routeAlarm(BAlarmRecord alarm)
  {
    // routeAlarm cannot throw checked exceptions, so any failure of doRouteAlarm is rethrown
    // unchecked, with the alarm's uuid in the message.
    try { doRouteAlarm(alarm); }
    catch (Exception e) { throw new BajaRuntimeException("Cannot route alarm " + alarm.getUuid(), e); }
  }

  @Override
  public void doRouteAlarm(BAlarmRecord alarm)
    throws Exception
  {
    channel().send("route", alarm);
  }

  @Override
  public BBoolean doAckAlarm(BAlarmRecord alarm)
    throws Exception
  {
    channel().send("ack", alarm);
    // The ack counts as done once send returns without throwing.
    return BBoolean.TRUE;
  }

  private BNiagaraAlarmChannel channel()
  {
    // The channel is looked up again on every call from the station's current client connection.
    // The cast fails unless the device is a BNiagaraStation.
    return (BNiagaraAlarmChannel)((BNiagaraStation)getDevice()).getClientConnection().getChannels().get("niagaraAlarm", BNiagaraAlarmChannel.TYPE);
  }
}
