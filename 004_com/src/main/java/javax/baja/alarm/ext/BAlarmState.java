package javax.baja.alarm.ext;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAlarmState is the alarm state of an alarm source extension, as its algorithms find it.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("normal"),
    @Range("offnormal"),
    @Range("fault"),
    @Range("highLimit"),
    @Range("lowLimit")
  }
)
public final class BAlarmState
  extends BFrozenEnum
{
  // Ordinals 0 to 2 mean the same as in BSourceState; 3 and 4 are limit states, not alert.
  public static final int NORMAL = 0;
  public static final int OFFNORMAL = 1;
  public static final int FAULT = 2;
  public static final int HIGH_LIMIT = 3;
  // High and low limits are reported to the alarm service as an offnormal source state.
  public static final int LOW_LIMIT = 4;

  public static final BAlarmState normal = new BAlarmState(NORMAL);
  public static final BAlarmState offnormal = new BAlarmState(OFFNORMAL);
  public static final BAlarmState fault = new BAlarmState(FAULT);
  public static final BAlarmState highLimit = new BAlarmState(HIGH_LIMIT);
  public static final BAlarmState lowLimit = new BAlarmState(LOW_LIMIT);

  public static BAlarmState make(int ordinal)
  {
    return (BAlarmState)normal.getRange().get(ordinal, false);
  }

  public static BAlarmState make(String tag)
  {
    return (BAlarmState)normal.getRange().get(tag);
  }

  private BAlarmState(int ordinal)
  {
    super(ordinal);
  }

  // DEFAULT is the normal instance.
  public static final BAlarmState DEFAULT = normal;

  /** Any state but normal is an alarm. */
  public boolean isInAlarm() { return getOrdinal() != NORMAL; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmState.class);
}
