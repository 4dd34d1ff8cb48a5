package javax.baja.alarm.ext;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFaultAlgorithm decides when the value of a point is in fault. This base algorithm never finds
 * a fault; the algorithms in javax.baja.alarm.ext.fault do.
 */
@NiagaraType
public class BFaultAlgorithm
  extends BAlarmAlgorithm
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFaultAlgorithm.class);

  /**
   * fault when the value enters a fault, normal when it leaves one, otherwise null.
   */
  public BAlarmState checkFault(BStatusValue out)
  {
    // Null keeps the current state, so only the offnormal algorithm decides transitions.
    return null;
  }
}
