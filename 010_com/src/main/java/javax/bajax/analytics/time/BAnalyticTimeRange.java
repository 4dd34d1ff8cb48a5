package javax.bajax.analytics.time;

import com.norderio.analytics.time.Duration;
import com.norderio.analytics.time.TimeBinding;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticConstants;

/**
 * BAnalyticTimeRange is a time range kept as its text:
 * <ul>
 * <li>"today", "yesterday", "thisWeek", "lastWeek", "thisMonth", "lastMonth",
 *     "thisYear", "lastYear", "weekToDate", "monthToDate", "yearToDate", "all";</li>
 * <li>"current|previous|next" + count + unit (minutes, hours, days, weeks,
 *     months, years), as "previous7days": the current unit and the ones
 *     before it, the units before the current one, or the ones after it;</li>
 * <li>"from" + Minute|Hour|Day|Week|Month|Year + an optional offset duration
 *     + "To" + "Now" or a duration from the start, as "fromDay-PT1HToNow";</li>
 * <li>an explicit "start;end" of encoded absolute times.</li>
 * </ul>
 * The end is exclusive.
 */
@NiagaraType
public final class BAnalyticTimeRange
  extends BSimple
  implements TimeRange, AnalyticConstants
{
  public static final BAnalyticTimeRange NULL = new BAnalyticTimeRange("null");
  public static final BAnalyticTimeRange today = new BAnalyticTimeRange("today");
  public static final BAnalyticTimeRange yesterday = new BAnalyticTimeRange("yesterday");
  public static final BAnalyticTimeRange DEFAULT = today;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticTimeRange.class);

  private BAnalyticTimeRange(String s)
  {
    this.s = s;
    this.parts = parseParts(s);
  }

  /** The range of the text; null or empty text gives NULL. */
  public static BAnalyticTimeRange make(String s)
  {
    // Blank text, null or "null" all give the shared NULL instance; "today" and "yesterday" also
    // return shared instances.
    if (s == null || s.trim().isEmpty() || s.equals("null")) return NULL;
    s = s.trim();
    if (s.equals("today")) return today;
    if (s.equals("yesterday")) return yesterday;
    BAnalyticTimeRange ret = new BAnalyticTimeRange(s);
    // Resolving the range once here makes bad text throw at make rather than at first use. A
    // missing count or unknown unit throws here, for example.
    ret.getStart(0, TimeZone.getDefault());
    return ret;
  }

  /** An explicit range from start up to end. */
  public static BAnalyticTimeRange make(BAbsTime start, BAbsTime end)
  {
    // The text is "start;end" with each end encoded by BAbsTime, so parseParts splits it back at
    // the first ';'.
    return new BAnalyticTimeRange(start.encodeToString() + ";" + end.encodeToString());
  }

  /**
   * The parts of the text: the name, then for current/previous/next the count
   * and unit, for from the alignment, the offset (if any), "To" and the end.
   */
  public static String[] parseParts(String s)
  {
    List<String> ret = new ArrayList<>();
    // A ';' at index 0 does not count as an explicit range; such text falls through to the other
    // forms.
    if (s.indexOf(';') > 0)
    {
      ret.add(s.substring(0, s.indexOf(';')));
      ret.add(s.substring(s.indexOf(';') + 1));
    }
    else if (s.startsWith("current") || s.startsWith("previous") || s.startsWith("next"))
    {
      // The name runs up to the first digit and the count is the digits that follow.
      // "previous7days" gives "previous", "7", "days". Text with no digits leaves the count empty,
      // and parseInt then fails in bounds.
      int i = 0;
      while (i < s.length() && !Character.isDigit(s.charAt(i))) i++;
      int j = i;
      while (j < s.length() && Character.isDigit(s.charAt(j))) j++;
      ret.add(s.substring(0, i));
      ret.add(s.substring(i, j));
      ret.add(s.substring(j));
    }
    else if (s.startsWith("from") && s.indexOf("To") > 4)
    {
      // "fromDay-PT1HToNow" gives rest "Day-PT1HToNow". The last "To" splits it so the end is
      // "Now". The alignment ends at the first non-lowercase character after index 1, giving
      // "Day", then offset "-PT1H".
      String rest = s.substring(4);
      int to = rest.lastIndexOf("To");
      String head = rest.substring(0, to);
      int i = 1;
      while (i < head.length() && Character.isLowerCase(head.charAt(i))) i++;
      ret.add("from");
      ret.add(head.substring(0, i));
      if (i < head.length()) ret.add(head.substring(i));
      ret.add("To");
      ret.add(rest.substring(to + 2));
    }
    else
      ret.add(s);
    return ret.toArray(new String[0]);
  }

////////////////////////////////////////////////////////////////
// TimeRange
////////////////////////////////////////////////////////////////

  public long getStart() { return getStart(System.currentTimeMillis()); }

  public long getEnd() { return getEnd(System.currentTimeMillis()); }

  @Override
  public long getStart(long now) { return getStart(now, TimeBinding.getTimeZone()); }

  @Override
  public long getEnd(long now) { return getEnd(now, TimeBinding.getTimeZone()); }

  @Override
  public long getStart(long now, TimeZone tz) { return bounds(now, tz)[0]; }

  @Override
  public long getEnd(long now, TimeZone tz) { return bounds(now, tz)[1]; }

  /**
   * The aligned start of the interval that holds the time: intervals below a
   * day align on the clock of the time zone, longer ones on days, weeks,
   * months, quarters and years.
   */
  public long alignStart(long time, long intervalMillis)
  {
    // Always uses the TimeBinding zone, whatever zone the range was resolved in.
    TimeZone tz = TimeBinding.getTimeZone();
    // A zero or negative interval leaves the time unaligned.
    if (intervalMillis <= 0) return time;
    if (intervalMillis < MILLIS_DAY)
    {
      // Aligns on wall-clock time so 15-minute intervals start at :00, :15 and so on in local
      // time. With a +1h offset, 10:07 local aligns to 10:00 local.
      long wall = time + tz.getOffset(time);
      return time - Math.floorMod(wall, intervalMillis);
    }
    Calendar c = align(time, intervalMillis >= MILLIS_YEAR ? Calendar.YEAR
      : intervalMillis >= MILLIS_MONTH ? Calendar.MONTH
      : intervalMillis >= MILLIS_WEEK ? Calendar.WEEK_OF_YEAR : Calendar.DAY_OF_MONTH, tz);
    // Quarters count from January: May (Calendar month 4) goes back 4 % 3 = 1 month to April.
    if (intervalMillis >= MILLIS_QUARTER && intervalMillis < MILLIS_YEAR)
      c.add(Calendar.MONTH, -(c.get(Calendar.MONTH) % 3));
    return c.getTimeInMillis();
  }

  private long[] bounds(long now, TimeZone tz)
  {
    String name = parts[0];
    // The explicit form is checked before the switch because its first part is an encoded time,
    // not a name.
    if (parts.length == 2 && s.indexOf(';') > 0) return new long[] { time(parts[0]), time(parts[1]) };
    switch (name)
    {
      case "null":
      // "null" and "all" both run from the epoch to now.
      case "all": return new long[] { 0L, now };
      case "today": return span(now, Calendar.DAY_OF_MONTH, 0, 1, tz);
      case "yesterday": return span(now, Calendar.DAY_OF_MONTH, -1, 1, tz);
      case "thisWeek": return span(now, Calendar.WEEK_OF_YEAR, 0, 1, tz);
      case "lastWeek": return span(now, Calendar.WEEK_OF_YEAR, -1, 1, tz);
      case "thisMonth": return span(now, Calendar.MONTH, 0, 1, tz);
      case "lastMonth": return span(now, Calendar.MONTH, -1, 1, tz);
      case "thisYear": return span(now, Calendar.YEAR, 0, 1, tz);
      case "lastYear": return span(now, Calendar.YEAR, -1, 1, tz);
      case "weekToDate": return new long[] { span(now, Calendar.WEEK_OF_YEAR, 0, 1, tz)[0], now };
      case "monthToDate": return new long[] { span(now, Calendar.MONTH, 0, 1, tz)[0], now };
      case "yearToDate": return new long[] { span(now, Calendar.YEAR, 0, 1, tz)[0], now };
      case "current":
      case "previous":
      case "next":
      {
        int n = Integer.parseInt(parts[1]);
        int field = field(parts[2]);
        // current n counts the unit holding now and n - 1 before it. With current3days the span
        // starts two days back and ends at tomorrow's start. previous n ends at the start of the
        // current unit. next n starts at the next unit.
        if (name.equals("current")) return span(now, field, 1 - n, n, tz);
        if (name.equals("previous")) return span(now, field, -n, n, tz);
        return span(now, field, 1, n, tz);
      }
      case "from":
      {
        long start = align(now, field(parts[1]), tz).getTimeInMillis();
        int idx = 2;
        // An offset is present only when the part after the alignment is not "To". idx then points
        // at "To", and the end follows it.
        if (!parts[2].equals("To")) start = Duration.make(parts[idx++]).addTo(start);
        String end = parts[idx + 1];
        // An end other than "Now" is a duration added to the offset start, not to now.
        return new long[] { start, end.equals("Now") ? now : Duration.make(end).addTo(start) };
      }
      default: throw new IllegalArgumentException("Invalid time range: " + s);
    }
  }

  /** count units from the aligned unit that holds now, shifted by offset units. */
  private static long[] span(long now, int field, int offset, int count, TimeZone tz)
  {
    // The unit is aligned before shifting, so months of different length and DST days come out
    // whole.
    Calendar c = align(now, field, tz);
    c.add(field, offset);
    long start = c.getTimeInMillis();
    c.add(field, count);
    return new long[] { start, c.getTimeInMillis() };
  }

  /**
   * Clears every field below the unit. Day alignment only clears hours and below. Week alignment
   * moves to the calendar's first day of week for the zone's default locale.
   */
  private static Calendar align(long time, int field, TimeZone tz)
  {
    Calendar c = Calendar.getInstance(tz);
    c.setTimeInMillis(time);
    c.set(Calendar.MILLISECOND, 0);
    c.set(Calendar.SECOND, 0);
    if (field == Calendar.MINUTE) return c;
    c.set(Calendar.MINUTE, 0);
    if (field == Calendar.HOUR_OF_DAY) return c;
    c.set(Calendar.HOUR_OF_DAY, 0);
    if (field == Calendar.WEEK_OF_YEAR) c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
    // Day 1 is set before January so a year start is always the first of January.
    if (field == Calendar.MONTH || field == Calendar.YEAR) c.set(Calendar.DAY_OF_MONTH, 1);
    if (field == Calendar.YEAR) c.set(Calendar.MONTH, Calendar.JANUARY);
    return c;
  }

  private static int field(String unit)
  {
    // Matching is case-insensitive and by prefix, so "day", "days" and "Days" are the same unit.
    String u = unit.toLowerCase();
    if (u.startsWith("minute")) return Calendar.MINUTE;
    if (u.startsWith("hour")) return Calendar.HOUR_OF_DAY;
    if (u.startsWith("day")) return Calendar.DAY_OF_MONTH;
    if (u.startsWith("week")) return Calendar.WEEK_OF_YEAR;
    if (u.startsWith("month")) return Calendar.MONTH;
    if (u.startsWith("year")) return Calendar.YEAR;
    throw new IllegalArgumentException("Invalid time unit: " + unit);
  }

  private static long time(String s)
  {
    return ((BAbsTime)BAbsTime.DEFAULT.decodeFromString(s)).getMillis();
  }

////////////////////////////////////////////////////////////////
// BSimple
////////////////////////////////////////////////////////////////

  @Override
  public boolean isNull() { return this == NULL; }

  @Override
  public String encodeToString() { return s; }

  @Override
  public BObject decodeFromString(String s) { return make(s); }

  @Override
  public boolean equals(Object o) { return o instanceof BAnalyticTimeRange && ((BAnalyticTimeRange)o).s.equals(s); }

  @Override
  public int hashCode() { return s.hashCode(); }

  @Override
  public String toString() { return s; }

  private final String s;
  private final String[] parts;
}
