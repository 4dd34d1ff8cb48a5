/*
 * Holds a signed duration split into calendar parts (years, months, days) and clock parts (hours,
 * minutes, seconds, millis), read from and written to text such as "-P1Y2M3DT4H5M6.789S". addTo
 * applies it to a time: when negative it hands off to the private subtract methods, otherwise it
 * steps each positive field in order from years down to millis. Two time forms are handled: a
 * BAbsTime, stepped with its own year, month and day methods plus BRelTime offsets, and a long
 * passed field by field to TimeBinding. make parses through a nested one-character cursor, and
 * toString writes only the positive fields.
 */
package com.norderio.analytics.time;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;

public class Duration
  {
    public Duration() {}
    
    /**
     * Sets only the calendar parts; the clock parts stay zero, and the next constructor does the
     * reverse.
     */
    public Duration(boolean negative, int years, int months, int days)
    {
      this.negative = negative;
      this.years = years;
      this.months = months;
      this.days = days;
    }
    
    public Duration(boolean negative, int hours, int minutes, int seconds, int millis)
    {
      this.negative = negative;
      this.hours = hours;
      this.minutes = minutes;
      this.seconds = seconds;
      this.millis = millis;
    }
    
    /**
     * All eight fields are primitives, so the copy shares no state with the source.
     */
    public Duration(Duration clone)
    {
      negative = clone.negative;
      years = clone.years;
      months = clone.months;
      days = clone.days;
      hours = clone.hours;
      minutes = clone.minutes;
      seconds = clone.seconds;
      millis = clone.millis;
    }
    
    public BAbsTime addTo(BAbsTime t)
    {

      // The sign applies to every field at once; the fields themselves are only used when
      // positive, so zero or negative values are skipped.
      if (negative) return subtract(t);
      long n;
      // Calendar parts go one step at a time, years before months before days, and all before the
      // clock parts, so changing the order can change the result when month lengths differ.
      if ((n = years) > 0L) while (--n >= 0L) t = t.nextYear();
      if ((n = months) > 0L) while (--n >= 0L) t = t.nextMonth();
      if ((n = days) > 0L) while (--n >= 0L) t = t.nextDay();
      // Clock parts become one millisecond offset each, for example 2 hours gives 2 * 3600000 =
      // 7200000 ms.
      if ((n = hours) > 0L) t = t.add(BRelTime.make(n * mshr));
      if ((n = minutes) > 0L) t = t.add(BRelTime.make(n * msmn));
      if ((n = seconds) > 0L) t = t.add(BRelTime.make(n * 1000L));
      if ((n = millis) > 0L) t = t.add(BRelTime.make(n));
      return t;
    }
    
    public long addTo(long t)
    {
      if (negative) return subtract(t);
      int n;
      if ((n = years) > 0) t = TimeBinding.addYears(n, t);
      if ((n = months) > 0) t = TimeBinding.addMonths(n, t);
      if ((n = days) > 0) t = TimeBinding.addDays(n, t);
      if ((n = hours) > 0) t = TimeBinding.addHours(n, t);
      if ((n = minutes) > 0) t = TimeBinding.addMinutes(n, t);
      if ((n = seconds) > 0) t = TimeBinding.addSeconds(n, t);
      if ((n = millis) > 0) t = TimeBinding.addMillis(n, t);
      return t;
    }
    
    public int getDays()
    {
      return days;
    }
    
    public int getHours()
    {
      return hours;
    }
    
    public int getMillis()
    {
      return millis;
    }
    
    public int getMinutes()
    {
      return minutes;
    }
    
    public int getMonths()
    {
      return months;
    }
    
    public int getSeconds()
    {
      return seconds;
    }
    
    public int getYears()
    {
      return years;
    }
    
    public boolean isNegative()
    {
      return negative;
    }
    
    public static Duration make(String s)
    {
      Duration ret = new Duration();
      
      if ((s == null) || (s.length() == 0)) {
        return ret;
      }
      try
      {
        DurationParser p = new DurationParser(s);
        // Code 45 is '-', so a leading minus sets the sign; consume(80) then demands 'P' or
        // throws, which the catch turns into the "Invalid duration" error.
        if (p.cur == 45) { ret.negative = true;
          p.consume();
        }
        p.consume(80);
        // Input that ends right after 'P', such as "P" or "-P", is rejected.
        if (p.cur == -1) throw new Exception();
        // Before 'T', the value read is kept only if a designator follows it. An 'M' here means
        // months, because minutes are looked for only after 'T'.
        if (p.cur != 84) {
          int num = p.num();
          if (p.cur == 89) {
            p.consume();
            ret.years = num;
            num = p.num();
          }
          if (p.cur == 77) {
            p.consume();
            ret.months = num;
            num = p.num();
          }
          if (p.cur == 68) {
            p.consume();
            ret.days = num;
          }
        }
        if (p.cur == 84) {
          p.consume();
          int num = p.num();
          if (p.cur == 72) {
            p.consume();
            ret.hours = num;
            num = p.num();
          }
          if (p.cur == 77) {
            p.consume();
            ret.minutes = num;
            num = p.num();
          }
          if (p.cur == 46)
          {
            p.consume();
            ret.seconds = num;
            // Fraction digits are weighted 100, 10, 1: "PT1.25S" gives seconds 1 and millis 200 +
            // 50 = 250. A fourth digit meets scale 0 and adds nothing.
            int scale = 100;
            int ms = 0;
            while (p.curIsDigit) {
              ms += p.digit() * scale;
              scale /= 10;
              p.consume();
            }
            ret.millis = ms;
          }
          else if (p.cur == 83) {
            ret.seconds = num;
          }
        }
        return ret;
      }
      catch (Exception e)
      {
        throw new RuntimeException("Invalid duration: " + s);
      }
    }
    
    @Override
    public String toString()
    {
      StringBuilder ret = new StringBuilder();
      if (negative) ret.append('-');
      ret.append('P');
      if (years > 0) ret.append(years).append('Y');
      if (months > 0) ret.append(months).append('M');
      if (days > 0) ret.append(days).append('D');
      
      // 'T' is written only when some clock part is positive, so an all-zero duration prints as
      // just "P".
      if ((hours > 0) || (minutes > 0) || (seconds > 0) || (millis > 0)) {
        ret.append('T');
        if (hours > 0) ret.append(hours).append('H');
        if (minutes > 0) ret.append(minutes).append('M');
        // When millis is nonzero, seconds are written with a '.' and a millis part. With zero
        // seconds this gives "0." followed by the millis as three digits, for example "PT0.500S".
        if (millis == 0) {
          if (seconds > 0) ret.append(seconds).append('S');
        }
        else if (seconds == 0) {
          ret.append("0.").append(String.format("%03d", millis)).append('S');
        }
        else {
          ret.append(seconds).append('.').append(String.format("%03d", millis)).append('S');
        }
      }
      return ret.toString();
    }
    
    private BAbsTime subtract(BAbsTime t)
    {
      long n;
      if ((n = years) > 0L) while (--n >= 0L) t = t.prevYear();
      if ((n = months) > 0L) while (--n >= 0L) t = t.prevMonth();
      if ((n = days) > 0L) while (--n >= 0L) t = t.prevDay();
      if ((n = hours) > 0L) t = t.subtract(BRelTime.make(n * mshr));
      if ((n = minutes) > 0L) t = t.subtract(BRelTime.make(n * msmn));
      if ((n = seconds) > 0L) t = t.subtract(BRelTime.make(n * 1000L));
      if ((n = millis) > 0L) t = t.subtract(BRelTime.make(n));
      return t;
    }
    
    /**
     * Mirrors addTo(long) by passing the negated counts to the same TimeBinding adders in the same
     * order.
     */
    private long subtract(long t)
    {
      int n;
      if ((n = years) > 0) t = TimeBinding.addYears(-n, t);
      if ((n = months) > 0) t = TimeBinding.addMonths(-n, t);
      if ((n = days) > 0) t = TimeBinding.addDays(-n, t);
      if ((n = hours) > 0) t = TimeBinding.addHours(-n, t);
      if ((n = minutes) > 0) t = TimeBinding.addMinutes(-n, t);
      if ((n = seconds) > 0) t = TimeBinding.addSeconds(-n, t);
      if ((n = millis) > 0) t = TimeBinding.addMillis(-n, t);
      return t;
    }
    
    /**
     * A cursor over the string: cur is the current char code, or -1 once past the end, and
     * curIsDigit tells whether it is '0' through '9'.
     */
    private static class DurationParser
    {
      DurationParser(String s)
      {
        this.s = s;
        cur = s.charAt(0); off = 0;
      }
      
      /**
       * Reads decimal digits up to the first non-digit and returns 0 if the cursor is not on a
       * digit.
       */
      int num() { int num = 0;
        while (curIsDigit) {
          num = num * 10 + digit();
          consume();
        }
        return num;
      }
      
      int digit()
      {
        return cur - 48;
      }
      
      /**
       * Moves past the expected char, throwing if the current one differs.
       */
      void consume(int ch) {
        if (cur != ch) throw new IllegalStateException();
        consume();
      }
      
      void consume() { off += 1;
        if (off < s.length()) {
          cur = s.charAt(off);
          curIsDigit = ((48 <= cur) && (cur <= 57));
        } else {
          cur = -1;
          curIsDigit = false;
        }
      }
      
      String s;
      int off;
      int cur;
      boolean curIsDigit;
    }
    
    public boolean negative = false;
    public int years = 0;
    public int months = 0;
    public int days = 0;
    public int hours = 0;
    public int minutes = 0;
    public int seconds = 0;
    public int millis = 0;
    /**
     * Milliseconds per hour and per minute, used for the BAbsTime offsets.
     */
    private static final long mshr = 3600000L;
    private static final long msmn = 60000L;
}
