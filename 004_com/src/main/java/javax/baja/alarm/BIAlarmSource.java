package javax.baja.alarm;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIAlarmSource is a component that raises alarms and is told when one of them is acknowledged.
 */
@NiagaraType
public interface BIAlarmSource
  extends BInterface
{
  /**
   * BAlarmSourceExt implements this interface and answers TRUE to every acknowledgement.
   */
  Type TYPE = Sys.loadType(BIAlarmSource.class);

  /**
   * Acknowledge an alarm this source raised; TRUE when the source accepts the acknowledgement.
   */
  BBoolean ackAlarm(BAlarmRecord ackRequest);
}
