// Stand-in for the host framework's time formatter (the framework core is absent): formats a time in its own zone by the "timeFormat" facet (YYYY, YY, MMM, MM, DD, HH, hh, mm, ss, a, z), with milliseconds after the seconds when "showMilliseconds" is set.
package com.tridium.util;

import java.text.SimpleDateFormat;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

public final class TimeFormat
{
  private TimeFormat() {}

  public static String format(BAbsTime time, Context cx)
  {
    BObject f = cx == null ? null : cx.getFacet("timeFormat");
    String pattern = toJava(f == null ? "YYYY-MM-DD HH:mm:ss" : f.toString());
    BObject ms = cx == null ? null : cx.getFacet("showMilliseconds");
    if (ms != null && ms.toString().equals("true")) pattern = pattern.replace("ss", "ss.SSS");
    SimpleDateFormat fmt = new SimpleDateFormat(pattern);
    fmt.setTimeZone(time.getTimeZone().getJavaTimeZone());
    return fmt.format(time.getJavaDate());
  }

  /** The time in its own zone by the pattern (the letters of the "timeFormat" facet). */
  public static String format(BAbsTime time, String pattern)
  {
    SimpleDateFormat fmt = new SimpleDateFormat(toJava(pattern));
    fmt.setTimeZone(time.getTimeZone().getJavaTimeZone());
    return fmt.format(time.getJavaDate());
  }

  /** The pattern in SimpleDateFormat letters; letters it does not know are quoted. */
  private static String toJava(String p)
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < p.length(); )
    {
      char c = p.charAt(i);
      int n = 1;
      while (i + n < p.length() && p.charAt(i + n) == c) ++n;
      String run = p.substring(i, i + n);
      if (c == 'Y') s.append(n >= 4 ? "yyyy" : "yy");
      else if (c == 'D') s.append(n >= 2 ? "dd" : "d");
      else if ("MHhmsaz".indexOf(c) >= 0) s.append(run);
      else if (Character.isLetter(c)) s.append('\'').append(run).append('\'');
      else s.append(run);
      i += n;
    }
    return s.toString();
  }
}
