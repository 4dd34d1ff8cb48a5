package javax.baja.alarm;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSourceState is the state of an alarm source that an alarm record reports.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("normal"),
    @Range("offnormal"),
    @Range("fault"),
    @Range("alert")
  }
)
public final class BSourceState
  extends BFrozenEnum
{
  // Ordinals follow the range order. BAlarmTransitionBits.bitOf switches on them and maps every
  // ordinal it does not list to the to-normal bit.
  public static final int NORMAL = 0;
  public static final int OFFNORMAL = 1;
  public static final int FAULT = 2;
  public static final int ALERT = 3;

  public static final BSourceState normal = new BSourceState(NORMAL);
  public static final BSourceState offnormal = new BSourceState(OFFNORMAL);
  public static final BSourceState fault = new BSourceState(FAULT);
  public static final BSourceState alert = new BSourceState(ALERT);

  public static BSourceState make(int ordinal)
  {
    return (BSourceState)normal.getRange().get(ordinal, false);
  }

  public static BSourceState make(String tag)
  {
    // The tag must be one of the range tags: normal, offnormal, fault or alert.
    return (BSourceState)normal.getRange().get(tag);
  }

  private BSourceState(int ordinal)
  {
    super(ordinal);
  }

  public static final BSourceState DEFAULT = normal;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSourceState.class);
}
