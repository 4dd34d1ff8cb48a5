// Stand-in for the driver framework's string helpers (driver module absent): comma-separated lists of encoded values.
package com.tridium.driver.util;

import javax.baja.sys.BSimple;

public class StringUtil
{
  /** The items of a comma-separated list, trimmed; none for an empty list. */
  public static String[] getStringArray(String list)
  {
    if (list == null || list.trim().isEmpty()) return new String[0];
    String[] s = list.split(",");
    for (int i = 0; i < s.length; i++) s[i] = s[i].trim();
    return s;
  }

  /** The items decoded as simples of the default's class, in an array of that class. */
  public static BSimple[] getSimpleArray(String list, BSimple def)
  {
    String[] s = getStringArray(list);
    BSimple[] a = (BSimple[])java.lang.reflect.Array.newInstance(def.getClass(), s.length);
    for (int i = 0; i < s.length; i++)
    {
      try
      {
        a[i] = (BSimple)def.decodeFromString(s[i]);
      }
      catch (Exception e)
      {
        throw new IllegalArgumentException("cannot read " + s[i] + ": " + e);
      }
    }
    return a;
  }
}
