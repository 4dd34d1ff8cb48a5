// Stand-in for the runtime's dotted version number (nre absent).
package com.tridium.nre.util;

import java.util.Arrays;

public final class Version
  implements Comparable<Version>
{
  public Version(String s)
  {
    String[] p = s.trim().split("\\.");
    parts = new int[p.length];
    for (int i = 0; i < p.length; i++)
    {
      String digits = p[i].replaceAll("\\D.*", "");
      parts[i] = digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
  }

  /** Part by part; missing parts count as 0, so 4.13 equals 4.13.0. */
  @Override
  public int compareTo(Version o)
  {
    for (int i = 0; i < Math.max(parts.length, o.parts.length); i++)
    {
      int c = Integer.compare(i < parts.length ? parts[i] : 0, i < o.parts.length ? o.parts[i] : 0);
      if (c != 0) return c;
    }
    return 0;
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof Version && compareTo((Version)o) == 0;
  }

  @Override
  public int hashCode()
  {
    return Arrays.hashCode(parts);
  }

  @Override
  public String toString()
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < parts.length; i++) s.append(i == 0 ? "" : ".").append(parts[i]);
    return s.toString();
  }

  private final int[] parts;
}
