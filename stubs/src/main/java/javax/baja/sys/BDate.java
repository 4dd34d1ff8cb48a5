// Stand-in for the host framework's calendar date value (the framework core is absent).
package javax.baja.sys;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

public final class BDate
  extends BSimple
{
  public static final BDate NULL = new BDate(null);
  public static final BDate DEFAULT = NULL;

  public static BDate today() { return new BDate(LocalDate.now()); }
  public static BDate make(int year, BMonth month, int day) { return new BDate(LocalDate.of(year, month.getOrdinal() + 1, day)); }

  private BDate(LocalDate date) { this.date = date; }

  /** A null date lies before every other date. */
  public boolean isBefore(BDate d) { return compare(d) < 0; }
  public boolean isAfter(BDate d) { return compare(d) > 0; }
  public BDate nextYear() { return date == null ? this : new BDate(date.plusYears(1)); }

  /** Days from this date to the given one. */
  public int delta(BDate d) { return (int)ChronoUnit.DAYS.between(date, d.date); }

  public boolean isNull() { return date == null; }

  public int getYear() { return date.getYear(); }
  public BMonth getMonth() { return BMonth.make(date.getMonthValue() - 1); }
  public int getDay() { return date.getDayOfMonth(); }

  private int compare(BDate d)
  {
    if (date == null || d.date == null) return (date == null ? 0 : 1) - (d.date == null ? 0 : 1);
    return date.compareTo(d.date);
  }

  public String encodeToString() { return date == null ? "null" : date.toString(); }
  public BObject decodeFromString(String s) { return "null".equals(s) ? NULL : new BDate(LocalDate.parse(s.trim())); }
  public String toString(Context cx) { return encodeToString(); }
  public boolean equals(Object o) { return o instanceof BDate && compare((BDate)o) == 0; }
  public int hashCode() { return date == null ? 0 : date.hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDate.class);

  private final LocalDate date;
}
