package javax.baja.bacnetAws.enums;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The status of a BACnet Accumulator object: normal, starting, recovered, abnormal or failed.
 */
@NiagaraType
public final class BAccumulatorStatus
  extends BFrozenEnum
{
  public static final BAccumulatorStatus normal = new BAccumulatorStatus(0);
  public static final BAccumulatorStatus starting = new BAccumulatorStatus(1);
  public static final BAccumulatorStatus recovered = new BAccumulatorStatus(2);
  public static final BAccumulatorStatus abnormal = new BAccumulatorStatus(3);
  public static final BAccumulatorStatus failed = new BAccumulatorStatus(4);

  /**
   * Ordinals 0 to 4 are normal, starting, recovered, abnormal, failed.
   */
  public static BAccumulatorStatus make(int ordinal) { return (BAccumulatorStatus)normal.getRange().get(ordinal, false); }
  /**
   * Unlike make, an ordinal outside the range gives its number as text, so tag(7) is "7".
   */
  public static String tag(int ordinal) { return normal.getRange().isOrdinal(ordinal) ? normal.getRange().getTag(ordinal) : String.valueOf(ordinal); }

  private BAccumulatorStatus(int ordinal) { super(ordinal); }

  public static final BAccumulatorStatus DEFAULT = normal;
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccumulatorStatus.class);
}
