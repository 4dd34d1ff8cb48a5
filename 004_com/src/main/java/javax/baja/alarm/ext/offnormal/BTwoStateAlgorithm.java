package javax.baja.alarm.ext.offnormal;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.alarm.ext.BAlarmState;
import javax.baja.alarm.ext.BOffnormalAlgorithm;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTwoStateAlgorithm is an offnormal algorithm for which each value is either normal or
 * offnormal. A change either way takes effect once it has held for its delay.
 */
@NiagaraType
public abstract class BTwoStateAlgorithm
  extends BOffnormalAlgorithm
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTwoStateAlgorithm.class);

  protected abstract boolean isNormal(BStatusValue value);

  @Override
  public BAlarmState checkAlarms(BStatusValue out, long toOffnormalTimeDelay, long toNormalTimeDelay)
  {
    boolean normal = isNormal(out);
    // Only the offnormal state counts as in alarm here; limit states do not.
    boolean inAlarm = ((BAlarmSourceExt)getParent()).getAlarmState() == BAlarmState.offnormal;
    // The value agrees with the current state, so there is no transition and any pending delay is
    // dropped.
    if (normal != inAlarm)
    {
      cancelTimer();
      return null;
    }
    long delay = normal ? toNormalTimeDelay : toOffnormalTimeDelay;
    // A delay of zero or less takes effect at once.
    if (delay > 0)
    {
      // The timer is started only once; later runs wait for it to expire.
      if (!isTimerStarted()) startTimer(delay);
      if (!isTimerExpired()) return null;
    }
    // The timer is cleared before the transition is returned, so the next change starts a fresh
    // delay.
    cancelTimer();
    return normal ? BAlarmState.normal : BAlarmState.offnormal;
  }
}
