package com.norderio.analytics.data;

import com.norderio.analytics.util.Utils;

import java.util.TimeZone;
import java.util.function.Function;

import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.units.BUnit;
import javax.baja.units.BUnitConversion;
import javax.baja.user.BUser;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticNumeric;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * UnitConverter to convert from a one unit to another.
 * 
 */
public class UnitConverter
     implements AnalyticConstants, Function<AnalyticValue, AnalyticValue>
{
  /**
   * Easternmost raw offset treated as a US time zone.
   */
  private final static long FIRST_US_TZ = -(4*60*60*1000L); // UTC-4

  /**
   * Westernmost raw offset treated as a US time zone.
   */
  private final static long LAST_US_TZ = -(10*60*60*1000L); // UTC-10

  private BUnit from;
  private BUnit to;

  /**
   * Constructor.
   * @param from Convert from unit
   * @param to Convert to unit
   */
  private UnitConverter(BUnit from, BUnit to)
  {
    this.from = from;
    this.to = to;
  }

  @Override
  public AnalyticValue apply(AnalyticValue arg)
  {
    // Changes arg in place and returns the same object; non-numeric values get a BDouble.
    double d = from.convertTo(to, arg.toNumeric());
    if (arg instanceof AnalyticNumeric)
      ((AnalyticNumeric)arg).setValue(d);
    else
      arg.setValue(BDouble.make(d));
    return arg;
  }

  public double convert(double arg)
  {
    return from.convertTo(to, arg);
  }

  /**
   * Convert an analytic value from one unit to
   * another.  If the units are the same, then
   * the original object is returned.
   */
  public static AnalyticValue convert(AnalyticValue value, BUnit from, BUnit to)
  {
    UnitConverter tmp = UnitConverter.make(from, to);
    if (tmp != null)
      return tmp.apply(value);
    else
      return value;
  }

  /**
   * Return the real unit to represent this history convert
   * from unit and convert to unit.  Null is returned if no
   * unit conversion is necessary.
   * @param from Convert from unit
   * @param to Convert to unit
   * @param cx Analytic context (may be null)
   */
  public static BUnit getConversionUnit(BUnit from, BUnit to,
    AnalyticContext cx)
  {
    if (from == null && to == null)
      return null;

    BUnitConversion system = getUnitConversion(cx);

    // A missing from unit takes the target, so the conversion goes from that unit to the user's
    // preferred unit.
    if (from == null)
    {
      from = to;
      to = system.getDesiredUnit(to);
    }
    else if (to == null)
    {
      to = system.getDesiredUnit(from);
    }
    else
    {
      // Both units are given, but the target is still swapped for the user's preferred unit.
      to = system.getDesiredUnit(to);
    }

    if (from.equals(to))
      return null;

    if (!from.isConvertible(to))
    {
      // Units that cannot be converted only throw when both are real units; a null unit means no
      // conversion.
      if (from.isNull() || to.isNull())
        return null;

      throw new IllegalArgumentException(
        Utils.lex("unconvertableUnits") +
        ": " + from.getUnitName() + "->" + to.getUnitName());
    }

    return to;
  }

  /**
   * Get default unit conversion for given user location.
   */
  public static BUnitConversion getUnitConversion(AnalyticContext cx)
  {
    if (cx == null)
      return BUnitConversion.none;

    boolean en = false;

    BUser user = cx.getUser();
    if (user != null)
    {
      // An explicit user facet overrides the language and time-zone guesses.
      BDynamicEnum de = (BDynamicEnum) user.getFacets().get("unitConversion");

      BUnitConversion ret = null;
      if (de != null)
        ret = BUnitConversion.make(de.getOrdinal());

      if (ret != null)
        return ret;

      String lang = user.getLanguage();
      if (lang != null && lang.length() > 0)
      {
        if (lang.equals("en-US"))
          return BUnitConversion.english;
        else if (!lang.startsWith("en"))
          return BUnitConversion.metric;

        // keep going if English to better guess with time zone..
        en = true;
      }
    }

    TimeZone tz = cx.getTimeZone();

    // guess from the time zone offset
    int off = tz.getRawOffset();
    // Offsets east of UTC-4 or west of UTC-10 mean metric; for example UTC+1 is metric, while
    // UTC-5 falls through to the language result.
    if (off > FIRST_US_TZ || off < LAST_US_TZ)
      return BUnitConversion.metric;

    if (en)
      return BUnitConversion.english;
    else
      return BUnitConversion.none;
  }

  /**
   * Make a new converter from the from unit to the
   * to unit.  Or return null if both units are equal
   * or if one is the null util.
   */
  public static UnitConverter make(BUnit from, BUnit to)
  {
    // Returns null, meaning no conversion, when either unit is missing.
    if (from == null || to == null)
      return null;

    if (from.equals(to))
      return null;

    if (!from.isConvertible(to))
    {
      if (from.isNull() || to.isNull())
        return null;

      throw new IllegalArgumentException(
        Utils.lex("unconvertableUnits") +
        ": " + from.getUnitName() + "->" + to.getUnitName());
    }

    return new UnitConverter(from, to);
  }
}
