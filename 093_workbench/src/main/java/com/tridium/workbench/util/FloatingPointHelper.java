package com.tridium.workbench.util;

import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.workbench.CannotSaveException;

/**
 * FloatingPointHelper formats and parses the floating point values of editors by the facets of
 * their context: "precision" digits after the point, within "min" and "max".
 */
public final class FloatingPointHelper
{
  /**
   * With no min or max facet, a float editor is bounded by ±Float.MAX_VALUE, so a value too large
   * for a float is rejected.
   */
  public static FloatingPointHelper makeFloat(Context cx) { return new FloatingPointHelper(cx, Float.MAX_VALUE); }

  public static FloatingPointHelper makeDouble(Context cx) { return new FloatingPointHelper(cx, Double.MAX_VALUE); }

  private FloatingPointHelper(Context cx, double limit)
  {
    // The precision facet is truncated toward zero, so 2.7 gives 2 digits. A missing or
    // non-numeric facet gives 2.
    precision = (int)facet(cx, "precision", 2);
    min = facet(cx, "min", -limit);
    max = facet(cx, "max", limit);
  }

  private static double facet(Context cx, String name, double def)
  {
    BObject v = cx == null ? null : cx.getFacet(name);
    // A facet that is absent or not a BNumber falls back to the default, as does a null context.
    return v instanceof BNumber ? ((BNumber)v).getDouble() : def;
  }

  /** The value with the precision's digits; "nan", "+inf" and "-inf" for the special values. */
  public String format(double v)
  {
    if (Double.isNaN(v)) return "nan";
    if (Double.isInfinite(v)) return v > 0 ? "+inf" : "-inf";
    // A negative precision gives no digits. Locale.ROOT keeps '.' as the point in every user
    // locale. With precision 2, 3.14159 gives "3.14".
    return String.format(java.util.Locale.ROOT, "%." + Math.max(0, precision) + "f", v);
  }

  /** The number of the text, which must lie within min and max. */
  public double parseAndValidate(String s) throws CannotSaveException
  {
    double v;
    // Matching ignores case, so "NaN", "INF" and "+Inf" are accepted.
    String t = s.trim().toLowerCase(java.util.Locale.ROOT);
    // NaN skips the range checks, since comparisons with it are always false.
    if (t.equals("nan")) return Double.NaN;
    else if (t.equals("+inf") || t.equals("inf")) v = Double.POSITIVE_INFINITY;
    else if (t.equals("-inf")) v = Double.NEGATIVE_INFINITY;
    else
    {
      try { v = Double.parseDouble(t); }
      catch (NumberFormatException e) { throw new CannotSaveException("Not a number: " + s); }
    }
    // The infinities are range checked, so with the default limits "+inf" fails as greater than
    // max. Messages quote the text as typed.
    if (v < min) throw new CannotSaveException(s + " is less than " + format(min));
    if (v > max) throw new CannotSaveException(s + " is greater than " + format(max));
    return v;
  }

  private final int precision;
  private final double min;
  private final double max;
}
