package javax.baja.alarm.ext.fault;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.alarm.ext.BAlarmState;
import javax.baja.alarm.ext.BFaultAlgorithm;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BStatusFaultAlgorithm finds a fault while the status of the value has any of the faultValues bits.
 */
@NiagaraType
@NiagaraProperty(name = "faultValues", type = "BStatus", defaultValue = "BStatus.fault")
public class BStatusFaultAlgorithm
  extends BFaultAlgorithm
{
  public static final Property faultValues = newProperty(0, BStatus.fault, null);
  public BStatus getFaultValues() { return (BStatus)get(faultValues); }
  public void setFaultValues(BStatus v) { set(faultValues, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusFaultAlgorithm.class);

  @Override
  public BAlarmState checkFault(BStatusValue out)
  {
    // The value is in fault when its status shares any bit with faultValues. A faultValues with no
    // bits never finds a fault.
    boolean inFault = (out.getStatus().getBits() & getFaultValues().getBits()) != 0;
    // Under a parent that is not an alarm extension, wasFault is always false, so every faulted
    // value reports fault again.
    boolean wasFault = getParent() instanceof BAlarmSourceExt
      && ((BAlarmSourceExt)getParent()).getAlarmState() == BAlarmState.fault;
    if (inFault && !wasFault) return BAlarmState.fault;
    // Normal is returned only on leaving fault; otherwise null leaves the decision to the
    // offnormal algorithm.
    if (!inFault && wasFault) return BAlarmState.normal;
    return null;
  }
}
