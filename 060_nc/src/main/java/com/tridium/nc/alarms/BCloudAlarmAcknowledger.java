package com.tridium.nc.alarms;

import com.tridium.alarm.ack.BAlarmAcknowledger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

/**
 * An alarm acknowledger used to acknowledge alarms on behalf of requests
 * received over the cloud.
 */
@NiagaraType
public final class BCloudAlarmAcknowledger extends BAlarmAcknowledger
{
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BCloudAlarmAcknowledger.class);

  /**
   * Package-private entry point so the cloud alarm extension can acknowledge one alarm by UUID,
   * recording the given user as the acknowledger.
   */
  void handleAlarm(BUuid alarmRec, String ackUser)
  {
    ackAlarm(alarmRec, ackUser);
  }
}
