package javax.baja.alarm;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAckState defines the acknowledgement state for alarm records.
 *
 */
@NiagaraType
@NiagaraEnum(
  range = { 
    @Range("acked"),
    @Range("unacked"),
    @Range("ackPending")
  }
)
public final class BAckState
  extends BFrozenEnum
{
/**
 * Alarm has been acknowledged or did not require acknowledgement.
 */
  public static final int ACKED = 0;

/**
 * Alarm is unacknowledged.
 */
  public static final int UNACKED = 1;

/**
 * Alarm is pending acknowledgment (from server or client).
 */
  public static final int ACK_PENDING = 2;

  // The ordinals 0, 1 and 2 must match the order of the range: acked, unacked, ackPending.
  public static final BAckState acked = new BAckState(ACKED);
  public static final BAckState unacked = new BAckState(UNACKED);
  public static final BAckState ackPending = new BAckState(ACK_PENDING);

  public static BAckState make(int ordinal)
  {
    return (BAckState)acked.getRange().get(ordinal, false);
  }

  public static BAckState make(String tag)
  {
    // The tag must be one of the range names: acked, unacked or ackPending.
    return (BAckState)acked.getRange().get(tag);
  }

  private BAckState(int ordinal)
  {
    super(ordinal);
  }

  // acked is the default. FoxAlarmCodec also uses it as the instance it decodes ack state strings
  // from.
  public static final BAckState DEFAULT = acked;

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAckState.class);
}
