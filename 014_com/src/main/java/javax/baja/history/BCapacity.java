package javax.baja.history;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCapacity is the most records a history keeps: unlimited, or a
 * record count, encoded as "unlimited" or "records:N".
 */
@NiagaraType
public final class BCapacity
  extends BSimple
{
  /**
   * -1 marks unlimited. Zero is never made, so every instance is either unlimited or by record
   * count.
   */
  public static final BCapacity UNLIMITED = new BCapacity(-1);
  public static final BCapacity DEFAULT = UNLIMITED;

  public static BCapacity makeByRecordCount(int maxRecords)
  {
    // A record-count capacity needs at least one record.
    if (maxRecords < 1) throw new IllegalArgumentException("maxRecords < 1");
    return new BCapacity(maxRecords);
  }

  private BCapacity(int maxRecords) { this.maxRecords = maxRecords; }

  public boolean isUnlimited() { return maxRecords < 0; }
  public boolean isByRecordCount() { return maxRecords > 0; }

  /** The record limit; -1 when unlimited. */
  public int getMaxRecords() { return maxRecords; }

  @Override
  public String encodeToString()
  {
    return isUnlimited() ? "unlimited" : "records:" + maxRecords;
  }

  @Override
  public BObject decodeFromString(String s)
  {
    s = s.trim();
    if (s.equals("unlimited")) return UNLIMITED;
    if (!s.startsWith("records:")) throw new IllegalArgumentException("Invalid capacity: " + s);
    // Eight is the length of "records:", so "records:500" gives 500. Text that is not a number, or
    // 0, throws IllegalArgumentException.
    return makeByRecordCount(Integer.parseInt(s.substring(8)));
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCapacity.class);

  private final int maxRecords;
}
