// Stand-in for the LonWorks driver's string helpers (driver module absent): lists as comma separated text.
package com.tridium.lonworks.util;

public final class LonStringUtil
{
  private LonStringUtil() {}

  public static String toString(Object[] values)
  {
    StringBuilder s = new StringBuilder();
    for (Object v : values) s.append(s.length() == 0 ? "" : ",").append(v);
    return s.toString();
  }

  public static String toString(int[] values)
  {
    StringBuilder s = new StringBuilder();
    for (int v : values) s.append(s.length() == 0 ? "" : ",").append(v);
    return s.toString();
  }
}
