/*
 * Represents a BQL time interval parsed from text such as "2 days, 3h" or the clock form
 * "1:30:15.250", keeping one count per unit plus a bit mask of the units that were given. An
 * interval made only of hours and smaller units is applied to an absolute time as a plain
 * millisecond offset. Once days, weeks, months or years appear, the calendar parts are applied
 * first (years, then months, weeks and days) and the sub-day parts last. Ordering compares an
 * approximate total in milliseconds, while equality compares the unit fields, and encoding writes
 * back the original text so that decoding parses it again.
 */
package com.tridium.bql;

import com.tridium.bql.compiler.RuntimeCompilerException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIComparable;
import javax.baja.sys.BMonth;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BBqlInterval extends BSimple implements BIComparable {

  private BBqlInterval(String format)
  {
    // The text is kept before parsing so encode can return it verbatim; parse throws
    // RuntimeCompilerException on malformed input, so a bad string never yields an instance.
    this.format = format;
    parse();
  }

  public static BBqlInterval make(String format)
  {
    return new BBqlInterval(format);
  }


  public BAbsTime addTo(BAbsTime t)
  {
    // With only sub-day units set, the whole interval is one fixed offset and the calendar steps
    // are skipped.
    if (useMilliMath())
      return t.add(getRelTime());

    // Example: November 2023 plus 3 months steps to December, then to January with the year raised
    // to 2024, then to February, giving February 2024 with the original day and time of day.
    int year = t.getYear();
    BMonth month = t.getMonth();
    int day = t.getDay();

    if ((fields & YEARS) != 0) year += years;
    if ((fields & MONTHS) != 0)
    {
      // Each next() steps one month; stepping past December carries into the next year.
      for (int i=0; i<months; ++i)
      {
        if (month == BMonth.december) ++year;
        month = month.next();
      }
    }

    // set the year/month if necessary
    if ((fields & (YEARS | MONTHS)) != 0)
      t = BAbsTime.make(year, month, day, t.getHour(), t.getMinute(), t.getSecond(), t.getMillisecond(), t.getTimeZone());

    // weeks
    if ((fields & WEEKS) != 0)
      t =  addDays(t, weeks * 7);

    // days
    if ((fields & DAYS) != 0)
      t = addDays(t, days);

    // anything with millis or less
    if ((fields & (MILLIS | SECONDS | MINUTES | HOURS)) != 0)
      t = t.add(getRelTime());

    return t;
  }
  /**
   * Adds days by day-of-year arithmetic, carrying whole years forward with each year's own length.
   * Example: 30 December 2023 is day 364 of a 365-day year; adding 5 gives 369, which becomes day
   * 4 of 2024, that is 4 January 2024, with the time of day kept.
   */
  public static BAbsTime addDays(BAbsTime t, int days)
  {
    int year = t.getYear();
    int dayOfYear = t.getDayOfYear();
    int daysInYear = BAbsTime.getDaysInYear(year);

    dayOfYear = dayOfYear + days;
    while (dayOfYear > daysInYear)
    {
      dayOfYear -= daysInYear;
      daysInYear = BAbsTime.getDaysInYear(++year);
    }

    return BAbsTime.makeDayOfYear(year, dayOfYear, t.getHour(), t.getMinute(),
        t.getSecond(), t.getMillisecond(), t.getTimeZone());
  }

  /**
   * Mirrors addTo in the same order (years, months, weeks, days, then sub-day units), each
   * stepping backwards. Example: February 2024 minus 3 months steps to January, then to December
   * with the year lowered to 2023, then to November, giving November 2023.
   */
  public BAbsTime subtractFrom(BAbsTime t)
  {
    if (useMilliMath())
      return t.subtract(getRelTime());

    int year = t.getYear();
    BMonth month = t.getMonth();
    int day = t.getDay();

    if ((fields & YEARS) != 0) year -= years;
    if ((fields & MONTHS) != 0)
    {
      // Each previous() steps back one month; stepping back past January borrows from the year.
      for (int i=0; i<months; ++i)
      {
        if (month == BMonth.january) --year;
        month = month.previous();
      }
    }

    // set the year/month if necessary
    if ((fields & (YEARS | MONTHS)) != 0)
      t = BAbsTime.make(year, month, day, t.getHour(), t.getMinute(), t.getSecond(), t.getMillisecond(), t.getTimeZone());

    // weeks
    if ((fields & WEEKS) != 0)
      t =  subtractDays(t, weeks * 7);

    // days
    if ((fields & DAYS) != 0)
      t = subtractDays(t, days);

    // anything with millis or less
    if ((fields & (MILLIS | SECONDS | MINUTES | HOURS)) != 0)
      t = t.subtract(getRelTime());

    return t;
  }
  /**
   * Borrows whole years while the day of year falls below 1. Example: 3 January 2024 minus 5 days
   * gives -2; the loop moves to 2023 and adds its 365 days, giving day 363, which is 29 December
   * 2023.
   */
  public static BAbsTime subtractDays(BAbsTime t, int days)
  {
    int year = t.getYear();
    int dayOfYear = t.getDayOfYear();
    int daysInYear = BAbsTime.getDaysInYear(year);

    dayOfYear = dayOfYear - days;
    while (dayOfYear < 1)
    {
      --year;
      daysInYear = BAbsTime.getDaysInYear(year);
      dayOfYear += daysInYear;
    }

    return BAbsTime.makeDayOfYear(year, dayOfYear, t.getHour(), t.getMinute(),
        t.getSecond(), t.getMillisecond(), t.getTimeZone());
  }
  private boolean useMilliMath()
  {
    // Days and weeks count as calendar units here, so "1 day" is applied by date arithmetic rather
    // than as 86,400,000 ms.
    return ((fields & (DAYS | WEEKS | MONTHS | YEARS)) == 0);
  }

  /**
   * Get this intervals millis based on the time fields
   * stored in this interval.  Used for millisecond oriented
   * spans.
   */
  private BRelTime getRelTime()
  {
    // if we've cached it, return it
    if (milliCache != null)
      return milliCache;

    // Only the sub-day fields are summed. Example: "1h 30m" sets hours 1 and minutes 30, giving
    // 3,600,000 + 1,800,000 = 5,400,000 ms. The millis, seconds, minutes and hours setters clear
    // this cache; the calendar setters leave it, since those units are not part of this sum.
    long millis = 0;
    if ((fields & MILLIS) != 0) millis = ms;
    if ((fields & SECONDS) != 0) millis += (seconds * 1000L);
    if ((fields & MINUTES) != 0) millis += (minutes * 60000L);
    if ((fields & HOURS) != 0) millis += (hours * 3600000L);

    // now cache it
    return milliCache = BRelTime.make(millis);
  }

  private long getAllMillis()
  {
    // -1 marks the total as not yet computed; the first call sums every set unit and keeps the
    // result. Months count as 30 days and years as 365 days, so the total is an approximation,
    // which compareTo uses for ordering.
    if (allMilliCache == -1)
    {
      allMilliCache = 0;
      if ((fields & MILLIS) != 0) allMilliCache = ms;
      if ((fields & SECONDS) != 0) allMilliCache += (seconds * 1000L);
      if ((fields & MINUTES) != 0) allMilliCache += (minutes * 60000L);
      if ((fields & HOURS) != 0)   allMilliCache += (hours * 3600000L);
      if ((fields & DAYS) != 0)    allMilliCache += (days * 86400000L);
      if ((fields & WEEKS) != 0)   allMilliCache += (weeks * 604800000L);
      if ((fields & MONTHS) != 0)  allMilliCache += (months * 2592000000L);
      if ((fields & YEARS) != 0)   allMilliCache += (years * 31536000000L);
    }

    return allMilliCache;
  }

  ////////////////////////////////////////////////////////////////
  // BIComparable
  ////////////////////////////////////////////////////////////////

  public int compareTo(Object o)
  {
    // Any other object type throws ClassCastException. Because a month is 30 days here, "1 month"
    // and "30 days" compare as 0 even though equals reports them as different, since their unit
    // fields and masks differ.
    BBqlInterval i = (BBqlInterval)o;

    long myMillis = getAllMillis();
    long otherMillis = i.getAllMillis();

    if (myMillis < otherMillis)
    {
      return -1;
    }

    if (myMillis == otherMillis)
    {
      return 0;
    }

    // my millis > otherMillis
    return 1;
  }

  ////////////////////////////////////////////////////////////////
  // Encoding
  ////////////////////////////////////////////////////////////////

  public BObject decode(DataInput in)
    throws IOException
  {
    return decodeFromString(in.readUTF());
  }

  public BObject decodeFromString(String s) throws IOException
  {
    try
    {
      return make(s);
    }
    catch(Exception e)
    {
      // Any parse failure, including RuntimeCompilerException, is reported as an IOException
      // naming the rejected text.
      throw new IOException("Invalid BqlInterval: " + s);
    }
  }

  public void encode(DataOutput out)
    throws IOException
  {
    out.writeUTF(format);
  }


  public String encodeToString() throws IOException
  {
    return format;
  }


////////////////////////////////////////////////////////////////
// Definers
////////////////////////////////////////////////////////////////

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + days;
    result = prime * result + fields;
    result = prime * result + hours;
    result = prime * result + minutes;
    result = prime * result + months;
    result = prime * result + (int) (ms ^ (ms >>> 32));
    result = prime * result + seconds;
    result = prime * result + weeks;
    result = prime * result + years;
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }

    if (obj == null)
    {
      return false;
    }

    if (getClass() != obj.getClass())
    {
      return false;
    }

    final BBqlInterval other = (BBqlInterval) obj;
    // Only parsed values are compared, not the text, so "2 hours" and "2h" are equal: both set
    // hours to 2 with only the HOURS bit in the mask.
    if (days != other.days)
    {
      return false;
    }
    if (fields != other.fields)
    {
      return false;
    }
    if (hours != other.hours)
    {
      return false;
    }
    if (minutes != other.minutes)
    {
      return false;
    }
    if (months != other.months)
    {
      return false;
    }
    if (ms != other.ms)
    {
      return false;
    }
    if (seconds != other.seconds)
    {
      return false;
    }
    if (weeks != other.weeks)
    {
      return false;
    }
    if (years != other.years)
    {
      return false;
    }

    return true;
  }

////////////////////////////////////////////////////////////////
// Setter methods
////////////////////////////////////////////////////////////////

  public BBqlInterval setMillis(long millis)
  {
    // Each setter stores its count, sets its unit bit and returns this so calls can be chained;
    // setting a unit again replaces its count, so parsing "1h 2h" leaves hours at 2.
    ms = millis;
    milliCache = null;
    fields |= MILLIS;

    return this;
  }

  public BBqlInterval setSeconds(int seconds)
  {
    this.seconds = seconds;
    milliCache = null;
    fields |= SECONDS;

    return this;
  }

  public BBqlInterval setMinutes(int minutes)
  {
    this.minutes = minutes;
    milliCache = null;
    fields |= MINUTES;

    return this;
  }

  public BBqlInterval setHours(int hours)
  {
    this.hours = hours;
    milliCache = null;
    fields |= HOURS;

    return this;
  }

  public BBqlInterval setDays(int days)
  {
    this.days = days;
    fields |= DAYS;

    return this;
  }

  public BBqlInterval setWeeks(int weeks)
  {
    this.weeks = weeks;
    fields |= WEEKS;

    return this;
  }

  public BBqlInterval setMonths(int months)
  {
    this.months = months;
    fields |= MONTHS;

    return this;
  }

  public BBqlInterval setYears(int years)
  {
    this.years = years;
    fields |= YEARS;

    return this;
  }

  ////////////////////////////////////////////////////////////////
  // Parsing
  ////////////////////////////////////////////////////////////////

  private void parse()
  {
    // characters that may follow a unit
    char[] AFTER_UNIT = new char[] { ',', ' ' };
    // Parses either the unit form (a number and a unit, repeated with spaces or commas between) or
    // the clock form, which is detected by a colon right after the first number. Example: "2 days,
    // 3h" reads 2, skips the space, reads "days" up to the comma and trims it to "day", then skips
    // ", " and reads 3 with unit "h".
    CharBuf cb = new CharBuf(format.toCharArray(), 0, format.length());
    // Empty text is rejected before any number is read.
    cb.checkNotDone("invalid.format.interval");
    for(int count=0; !cb.done(); ++count)
    {
      int number = cb.readNumber();
      if (count == 0)
      {
        // A bare number such as "5" has no unit and is rejected.
        cb.checkNotDone("invalid.format.interval");
        if (cb.buf[cb.index] == ':')
        {
          cb.advance();
          parseAbsoluteInterval(number, cb);
          return;
        }
      }

      // skip spaces after number so we can find the end of the unit
      cb.skip(' ');
      cb.checkNotDone("invalid.format.interval");
      String unit = cb.readString(AFTER_UNIT);

      // Units are matched on their first letter, and any single letter is accepted as the short
      // form. So "m" means minutes, while months must be written "month" or "months".
      switch(unit.charAt(0))
      {
        case 'y':
          if (unit.equals("year") || unit.length() == 1) setYears(number);
          else throw new RuntimeCompilerException(0, "invalid.unit", unit);
          break;
        case 'm':
          // Minutes are tested before months and millis. "ms" survives the plural trimming, and
          // forms such as "mins", "minute" or "millis" match by prefix.
          if (unit.startsWith("min") || unit.length() == 1) setMinutes(number);
          else if (unit.equals("month")) setMonths(number);
          else if (unit.equals("ms") || unit.startsWith("milli")) setMillis(number);
          else throw new RuntimeCompilerException(0, "invalid.unit", unit);
          break;
        case 'w':
          if (unit.equals("week") || unit.length() == 1) setWeeks(number);
          else throw new RuntimeCompilerException(0, "invalid.unit", unit);
          break;
        case 'd':
          if (unit.equals("day") || unit.length() == 1) setDays(number);
          else throw new RuntimeCompilerException(0, "invalid.unit", unit);
          break;
        case 'h':
          if (unit.equals("hour") || unit.length() == 1) setHours(number);
          else throw new RuntimeCompilerException(0, "invalid.unit", unit);
          break;
        case 's':
          if (unit.startsWith("sec") || unit.length() == 1) setSeconds(number);
          else throw new RuntimeCompilerException(0, "invalid.unit", unit);
          break;
        default:
          throw new RuntimeCompilerException(0, "invalid.unit", unit);
      }

      // Skips every space and comma after the unit so the next pass starts at the following
      // number.
      cb.skip(AFTER_UNIT);
    }
  }

  /**
   * Reads the clock form hours:minutes[:seconds[.millis]]; the hours were already read by parse.
   * The millis part is read as a plain integer, so "1:30:15.5" sets 5 ms, not 500. Anything after
   * the millis part is an error.
   */
  private void parseAbsoluteInterval(int hours, CharBuf cb)
  {
    setHours(hours);

    setMinutes(cb.readNumber());
    if (cb.done()) return;

    cb.checkCurrent(':', "invalid.format.interval");
    cb.advance();
    setSeconds(cb.readNumber());
    if (cb.done()) return;

    cb.checkCurrent('.', "invalid.format.interval");
    cb.advance();
    setMillis(cb.readNumber());
    if (cb.done()) return;

    throw new RuntimeCompilerException(0, "invalid.format.interval", cb.toString());
  }

  /**
   * A cursor over the character range from offset to end, where index is the next character to
   * read. The helpers move index forward, and the checks throw RuntimeCompilerException carrying
   * the whole range's text when the input does not fit.
   */
  private static class CharBuf
  {
    public CharBuf(char[] buf, int offset, int len)
    {
      this.buf  = buf;
      this.offset = offset;
      this.len  = len;
      this.end  = offset + len;
      this.index  = offset;
    }

    public final boolean done()
    {
      return index==end;
    }

    public final void advance()
    {
      if( index!=end ) index++;
    }

    public final void skip(char delim)
    {
      while( index!=end && buf[index]==delim ) index++;
    }

    public final void skip(char[] delim)
    {
      while( index!=end && in(buf[index], delim) ) index++;
    }

    public final void checkDone(String errKey)
    {
      if( index!=end ) throw new RuntimeCompilerException(0, errKey, toString());
    }

    public final void checkNotDone(String errKey)
    {
      if( index==end ) throw new RuntimeCompilerException(0, errKey, toString());
    }

    public final void checkCurrent(char c, String errKey)
    {
      if( index==end || buf[index]!=c ) throw new RuntimeCompilerException(0, errKey, toString());
    }

      public final int readNumber()
      {
        int start = index;
        if(  !Character.isDigit( buf[start] ) )
        {
          System.out.println("not digit: '" + buf[start] + "'");
          throw new RuntimeCompilerException(0, "invalid.format.interval", new String(buf,offset,len));
        }

        while( index<end && Character.isDigit( buf[index] ) ) ++index;
        return stringToInt( buf, start, index-start );
      }

    public final String readString(char[] delim)
    {
      int strStart = index;
      while( index<end && !in(buf[index], delim) ) ++index;
      // Example: "hours" is trimmed to "hour", while "s" and "ms" are kept whole so they still
      // name seconds and millis.
      int strEnd = index;

      // now check if just should strip off the trailing 's' (minutes, hours, etc)
      int last = strEnd-1;
      // Drops one trailing 's' unless the unit is a single character or "ms".
      if( buf[last]=='s' && last!=strStart && !(last==strStart+1 && buf[strStart]=='m') ) strEnd--;

      return new String(buf, strStart, strEnd-strStart);
    }


    @Override
    public final String toString()
    {
      return new String(buf, offset, len);
    }

    private boolean in(char c, char[] delim)
    {
      int len = delim.length;
      for(int i=0; i<len; ++i)
        if( delim[i]==c ) return true;
      return false;
    }

    private int stringToInt(char[] c, int offset, int len)
    {
      int result = 0;
      int factor = 1;

      // An empty digit run is rejected. The digits are summed from right to left with a growing
      // power of ten, so "305" gives 5 + 0*10 + 3*100 = 305.
      if( len==0 ) throw new java.lang.NumberFormatException(new String(c, offset, len));

      final int length = offset+len-1;
      for(int i=length; i>=offset; --i)
      {
        if( c[i]<'0' || c[i]>'9') throw new java.lang.NumberFormatException(new String(c, offset, len));
        result += ((c[i]-'0'))*factor;
        factor*=10;
      }
      return result;
    }

    public char[] buf;
    public int offset;
    public int len;
    public int end;
    public int index;
  }

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public static final BBqlInterval DEFAULT = make("0ms");

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  /**
   * The interval text this instance was parsed from.
   */
  private String format;

  /**
   * Bit flags for the fields mask; each setter ORs in its own bit, and the arithmetic checks these
   * bits rather than whether a count is zero.
   */
  private final static int MILLIS  = 1;
  private final static int SECONDS = 2;
  private final static int MINUTES = 4;
  private final static int HOURS   = 8;
  private final static int DAYS    = 16;
  private final static int WEEKS   = 32;
  private final static int MONTHS  = 64;
  private final static int YEARS   = 128;
  /**
   * Zero until a unit is set, so a count takes part only when its bit is on: "0ms" sets MILLIS
   * with a count of 0.
   */
  private int fields = 0;

  private long ms;
  private int seconds;
  private int minutes;
  private int hours;
  private int days;
  private int weeks;
  private int months;
  private int years;

  private long allMilliCache = -1;
  /**
   * Sub-day offset built by getRelTime; null until first needed, and reset to null by any sub-day
   * setter.
   */
  private BRelTime milliCache;
//////////////////////////////////////////////////////////////////////////
  //  Niagara Type
  //////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBqlInterval.class);

}
