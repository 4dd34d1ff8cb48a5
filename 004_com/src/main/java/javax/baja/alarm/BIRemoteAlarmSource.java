package javax.baja.alarm;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIRemoteAlarmSource is the local stand-in of a source whose alarms another
 * system raises; acknowledging an alarm is passed on to that system.
 */
@NiagaraType
public interface BIRemoteAlarmSource
  extends BIAlarmSource
{
  /**
   * Adds no methods; acknowledgements go through ackAlarm, which it inherits.
   */
  Type TYPE = Sys.loadType(BIRemoteAlarmSource.class);
}
