// Stand-in for the host framework's set of weekdays (the framework core is absent): bit n is the weekday of ordinal n, Sunday 0.
package javax.baja.util;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BDaysOfWeekBits
  extends BSimple
{
  public static final BDaysOfWeekBits DEFAULT = new BDaysOfWeekBits(0x7F);
  public static final BDaysOfWeekBits ALL = DEFAULT;

  public static BDaysOfWeekBits make(int bits) { return (bits & 0x7F) == 0x7F ? DEFAULT : new BDaysOfWeekBits(bits & 0x7F); }

  private BDaysOfWeekBits(int bits) { this.bits = bits; }

  public int getBits() { return bits; }

  /** Whether the weekday of the time is in the set. */
  public boolean includes(BAbsTime time) { return (bits & (1 << time.getWeekday().getOrdinal())) != 0; }

  /** Seven '0'/'1' characters, the highest bit first. */
  public String encodeToString()
  {
    StringBuilder s = new StringBuilder();
    for (int i = 6; i >= 0; i--) s.append((bits & (1 << i)) != 0 ? '1' : '0');
    return s.toString();
  }

  public BObject decodeFromString(String s) { return make(Integer.parseInt(s.trim(), 2)); }

  public boolean equals(Object o) { return o instanceof BDaysOfWeekBits && ((BDaysOfWeekBits)o).bits == bits; }
  public int hashCode() { return bits; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaysOfWeekBits.class);

  private final int bits;
}
