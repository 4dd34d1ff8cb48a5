package javax.baja.alarm;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIRemoteAlarmRecipient receives alarms routed to another station.
 */
@NiagaraType
public interface BIRemoteAlarmRecipient
  extends BInterface
{
  Type TYPE = Sys.loadType(BIRemoteAlarmRecipient.class);

  /**
   * Takes one alarm record per call.
   */
  void routeAlarm(BAlarmRecord alarm);
}
