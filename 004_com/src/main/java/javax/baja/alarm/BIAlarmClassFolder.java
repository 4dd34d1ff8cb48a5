package javax.baja.alarm;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIAlarmClassFolder marks a component that may hold alarm classes, such as the alarm service.
 */
@NiagaraType
public interface BIAlarmClassFolder
  extends BInterface
{
  /**
   * Declares no methods; implementing the interface is the whole marker.
   */
  Type TYPE = Sys.loadType(BIAlarmClassFolder.class);
}
