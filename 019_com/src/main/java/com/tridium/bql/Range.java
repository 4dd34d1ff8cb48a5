package com.tridium.bql;

import javax.baja.sys.BSimple;

/**
 * Range is one interval of index values; a null bound is unbounded.
 */
public class Range
  implements RangeSet
{
  /** Every value. */
  public static final Range ALL = new Range(null, false, null, false);

  /** Just the value. */
  public Range(BSimple value)
  {
    this(value, true, value, true);
  }

  public Range(BSimple low, boolean lowInclusive, BSimple high, boolean highInclusive)
  {
    this.low = low;
    // An unbounded side is never inclusive, so ALL prints as (*, *).
    this.lowInclusive = low != null && lowInclusive;
    this.high = high;
    this.highInclusive = high != null && highInclusive;
  }

  public BSimple getLow() { return low; }
  public boolean isLowInclusive() { return lowInclusive; }
  public BSimple getHigh() { return high; }
  public boolean isHighInclusive() { return highInclusive; }

  public Range[] getRanges() { return new Range[] { this }; }

  public RangeSet not()
  {
    RangeSetImpl out = new RangeSetImpl();
    // The complement of [a, b] is (*, a) plus (b, *). For ALL it is the empty set.
    if (low != null) out.add(new Range(null, false, low, !lowInclusive));
    if (high != null) out.add(new Range(high, !highInclusive, null, false));
    return out;
  }

  public RangeSet union() { return this; }

  public void sort() {}

  /** The values in both ranges, or null when they share none. */
  Range intersect(Range r)
  {
    BSimple lo = low;
    boolean loInc = lowInclusive;
    int c = compareLow(r.low, low);
    // The higher low bound wins. On equal lows, the result is inclusive only if both are.
    if (c > 0 || (c == 0 && !r.lowInclusive)) { lo = r.low; loInc = r.lowInclusive && (c > 0 || loInc); }
    BSimple hi = high;
    boolean hiInc = highInclusive;
    c = compareHigh(r.high, high);
    // The lower high bound wins. On equal highs, the result is inclusive only if both are.
    if (c < 0 || (c == 0 && !r.highInclusive)) { hi = r.high; hiInc = r.highInclusive && (c < 0 || hiInc); }
    if (lo != null && hi != null)
    {
      c = compare(lo, hi);
      // Empty when low passes high, or when they meet at a point one side excludes: [1,2] and
      // (2,3] share nothing.
      if (c > 0 || (c == 0 && !(loInc && hiInc))) return null;
    }
    return new Range(lo, loInc, hi, hiInc);
  }

  /** Orders lower bounds, an unbounded one first. */
  static int compareLow(BSimple a, BSimple b)
  {
    return a == null ? (b == null ? 0 : -1) : b == null ? 1 : compare(a, b);
  }

  /** Orders upper bounds, an unbounded one last. */
  static int compareHigh(BSimple a, BSimple b)
  {
    return a == null ? (b == null ? 0 : 1) : b == null ? -1 : compare(a, b);
  }

  /** Values of one type in their own order; others by their encoding. */
  @SuppressWarnings("unchecked")
  static int compare(BSimple a, BSimple b)
  {
    // Checking equality first makes equal values of different classes compare as 0.
    if (a.equals(b)) return 0;
    if (a instanceof Comparable && a.getClass() == b.getClass()) return ((Comparable<Object>)a).compareTo(b);
    // Values of different types order by their encoded text, not by value.
    return a.encode().compareTo(b.encode());
  }

  public String toString()
  {
    return (lowInclusive ? "[" : "(") + (low == null ? "*" : low.toString()) + ", "
      + (high == null ? "*" : high.toString()) + (highInclusive ? "]" : ")");
  }

  private final BSimple low;
  private final boolean lowInclusive;
  private final BSimple high;
  private final boolean highInclusive;
}
