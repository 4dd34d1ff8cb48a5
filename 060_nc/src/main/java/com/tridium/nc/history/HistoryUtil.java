package com.tridium.nc.history;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BEnum;
import javax.baja.sys.BNumber;
import javax.baja.sys.BValue;

/**
 * Turns point and history values into the text the cloud stores.
 */
public final class HistoryUtil
{
  private HistoryUtil()
  {
  }

  /**
   * The value as the cloud reads it: a number in plain decimal, a boolean as true/false, an enum
   * by its ordinal, anything else by its text.
   */
  public static String getStringValue(BValue value)
  {
    if (value == null)
      return "";
    if (value instanceof BNumber)
    {
      // Examples: 3.0 gives "3", 2.5 gives "2.5", 1e7 gives "10000000" where Double.toString would
      // give "1.0E7".
      double d = ((BNumber)value).getDouble();
      // The bound 1e15 keeps the long cast exact; larger whole numbers and NaN fall through to
      // Double.toString.
      return (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) ? Long.toString((long)d) : Double.toString(d);
    }
    if (value instanceof BBoolean)
      return Boolean.toString(((BBoolean)value).getBoolean());
    if (value instanceof BEnum)
      return Integer.toString(((BEnum)value).getOrdinal());
    // A null value gives the empty string; any unlisted type gives its own toString text.
    return value.toString();
  }
}
