// Stand-in for the host framework's absolute time value (millis since the epoch in a time zone) (the framework core is absent).
package javax.baja.sys;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import javax.baja.timezone.BTimeZone;

public final class BAbsTime
  extends BSimple
  implements BIComparable
{
  public static final BAbsTime NULL = new BAbsTime(0, BTimeZone.NULL);
  public static final BAbsTime DEFAULT = NULL;
  public static final BAbsTime END_OF_TIME = new BAbsTime(253402300799999L, BTimeZone.UTC);

  public static BAbsTime now() { return make(Clock.millis()); }
  public static BAbsTime make() { return now(); }
  /** Decodes the string encoding. */
  public static BAbsTime make(String s) throws java.io.IOException { return (BAbsTime)NULL.decodeFromString(s); }
  public static BAbsTime make(long millis) { return make(millis, BTimeZone.getLocal()); }
  public static BAbsTime make(long millis, BTimeZone tz) { return millis == 0 && tz.isNull() ? NULL : new BAbsTime(millis, tz); }

  public static BAbsTime make(int year, BMonth month, int day) { return make(year, month, day, 0, 0, 0, 0, BTimeZone.getLocal()); }
  public static BAbsTime make(int year, BMonth month, int day, int hour, int min) { return make(year, month, day, hour, min, 0, 0, BTimeZone.getLocal()); }
  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec) { return make(year, month, day, hour, min, sec, 0, BTimeZone.getLocal()); }
  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec, int millis) { return make(year, month, day, hour, min, sec, millis, BTimeZone.getLocal()); }
  public static BAbsTime make(int year, BMonth month, int day, BTimeZone tz) { return make(year, month, day, 0, 0, 0, 0, tz); }

  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec, int millis, BTimeZone tz)
  {
    ZonedDateTime z = ZonedDateTime.of(year, month.getOrdinal() + 1, day, hour, min, sec, millis * 1000000, zone(tz));
    return new BAbsTime(z.toInstant().toEpochMilli(), tz);
  }

  /** The same instant, in the time zone. */
  public static BAbsTime make(BAbsTime time, BTimeZone tz) { return make(time.getMillis(), tz); }
  public static BAbsTime make(BDate date, BTime time, BTimeZone tz) { return make(date.getYear(), date.getMonth(), date.getDay(), time.getHour(), time.getMinute(), time.getSecond(), time.getMillisecond(), tz); }
  public static BAbsTime make(BAbsTime date, BTime time) { return make(date.getYear(), date.getMonth(), date.getDay(), time.getHour(), time.getMinute(), time.getSecond(), time.getMillisecond(), date.getTimeZone()); }

  public static int getDaysInMonth(int year, BMonth month) { return java.time.YearMonth.of(year, month.getOrdinal() + 1).lengthOfMonth(); }
  public static int getDaysInYear(int year) { return java.time.Year.isLeap(year) ? 366 : 365; }

  public static BAbsTime makeDayOfYear(int year, int dayOfYear) { return makeDayOfYear(year, dayOfYear, BTimeZone.getLocal()); }

  public static BAbsTime makeDayOfYear(int year, int dayOfYear, BTimeZone tz)
  {
    ZonedDateTime z = ZonedDateTime.of(year, 1, 1, 0, 0, 0, 0, zone(tz)).plusDays(dayOfYear - 1);
    return new BAbsTime(z.toInstant().toEpochMilli(), tz);
  }

  public static BAbsTime makeDayOfYear(int year, int dayOfYear, int hour, int min, int sec, int millis, BTimeZone tz)
  {
    ZonedDateTime z = ZonedDateTime.of(year, 1, 1, hour, min, sec, millis * 1000000, zone(tz)).plusDays(dayOfYear - 1);
    return new BAbsTime(z.toInstant().toEpochMilli(), tz);
  }

  public static BAbsTime min(BAbsTime a, BAbsTime b) { return a.millis <= b.millis ? a : b; }
  public static BAbsTime max(BAbsTime a, BAbsTime b) { return a.millis >= b.millis ? a : b; }

  private BAbsTime(long millis, BTimeZone tz)
  {
    this.millis = millis;
    this.tz = tz == null ? BTimeZone.NULL : tz;
  }

  static ZoneId zone(BTimeZone tz) { return tz.getJavaTimeZone().toZoneId(); }
  private ZonedDateTime zdt() { return Instant.ofEpochMilli(millis).atZone(zone(tz)); }

  public long getMillis() { return millis; }
  public BTimeZone getTimeZone() { return tz; }
  public int getYear() { return zdt().getYear(); }
  public BMonth getMonth() { return BMonth.make(zdt().getMonthValue() - 1); }
  public int getDay() { return zdt().getDayOfMonth(); }
  public int getHour() { return zdt().getHour(); }
  public int getMinute() { return zdt().getMinute(); }
  public int getSecond() { return zdt().getSecond(); }
  public int getMillisecond() { return (int)(Math.floorMod(millis, 1000L)); }
  public BTime getTime() { return BTime.make(this); }
  /** The date alone, as year-month-day. */
  public String toDateString(Context cx) { return zdt().toLocalDate().toString(); }
  public BWeekday getWeekday() { return BWeekday.make(zdt().getDayOfWeek().getValue() % 7); }
  public int getDayOfYear() { return zdt().getDayOfYear(); }
  public long getTimeOfDayMillis() { return zdt().toLocalTime().toNanoOfDay() / 1000000L; }
  public boolean isNull() { return this == NULL || (millis == 0 && tz.isNull()); }
  public java.util.Date getJavaDate() { return new java.util.Date(millis); }

  public BAbsTime toUtcTime() { return new BAbsTime(millis, BTimeZone.UTC); }

  /** Writes the millis in 6 bytes, without the time zone. */
  public void encode48(java.io.DataOutput out) throws java.io.IOException
  {
    out.writeShort((int)(millis >>> 32));
    out.writeInt((int)millis);
  }

  /** Reads what encode48 wrote, in the local time zone. */
  public BAbsTime decode48(java.io.DataInput in) throws java.io.IOException
  {
    long hi = in.readShort() & 0xffffL;
    return make((hi << 32) | (in.readInt() & 0xffffffffL));
  }
  public BAbsTime toLocalTime() { return new BAbsTime(millis, BTimeZone.getLocal()); }
  public BAbsTime toTimeZone(BTimeZone z) { return new BAbsTime(millis, z); }

  public BAbsTime add(BRelTime r) { return new BAbsTime(millis + r.getMillis(), tz); }
  public BAbsTime subtract(BRelTime r) { return new BAbsTime(millis - r.getMillis(), tz); }
  public BRelTime delta(BAbsTime t) { return BRelTime.make(t.millis - millis); }
  public boolean isBefore(BAbsTime t) { return millis < t.millis; }
  /** Same year, month and day in this time's zone. */
  public boolean dateEquals(BAbsTime t) { return t != null && zdt().toLocalDate().equals(t.toTimeZone(tz).zdt().toLocalDate()); }
  public boolean isAfter(BAbsTime t) { return millis > t.millis; }

  private BAbsTime of(ZonedDateTime z) { return new BAbsTime(z.toInstant().toEpochMilli(), tz); }
  public BAbsTime timeOfDay(int h, int m, int s, int ms) { return of(zdt().withHour(h).withMinute(m).withSecond(s).withNano(ms * 1000000)); }
  public BAbsTime nextDay() { return of(zdt().plusDays(1)); }
  public BAbsTime prevDay() { return of(zdt().minusDays(1)); }
  public BAbsTime nextMonth() { return of(zdt().plusMonths(1)); }
  public BAbsTime prevMonth() { return of(zdt().minusMonths(1)); }
  public BAbsTime nextYear() { return of(zdt().plusYears(1)); }
  public BAbsTime prevYear() { return of(zdt().minusYears(1)); }
  public BAbsTime startOfDay() { return of(zdt().truncatedTo(ChronoUnit.DAYS)); }

  public int compareTo(Object o) { return Long.compare(millis, ((BAbsTime)o).millis); }

  /** ISO 8601 with the offset, followed by the zone id in brackets when it has one. */
  public String encodeToString()
  {
    if (isNull()) return "null";
    String s = DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(zdt().truncatedTo(ChronoUnit.MILLIS));
    return tz.isNull() ? s : s + "[" + tz.getId() + "]";
  }

  public BObject decodeFromString(String s)
  {
    s = s.trim();
    if (s.equals("null")) return NULL;
    BTimeZone z = BTimeZone.getLocal();
    int br = s.indexOf('[');
    if (br >= 0)
    {
      z = BTimeZone.make(s.substring(br + 1, s.indexOf(']')));
      s = s.substring(0, br);
    }
    return new BAbsTime(ZonedDateTime.parse(s, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant().toEpochMilli(), z);
  }

  public String toString(Context cx)
  {
    if (isNull()) return "null";
    return DateTimeFormatter.ofPattern("dd-MMM-yy h:mm:ss a z").format(zdt());
  }

  public boolean equals(Object o) { return o instanceof BAbsTime && ((BAbsTime)o).millis == millis; }
  public int hashCode() { return Long.hashCode(millis); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbsTime.class);

  private final long millis;
  private final BTimeZone tz;
}
