package com.norderio.analytics.aon;

/**
 * Base of the object notation numbers: each converts to the others.
 */
abstract class _Anum
  extends _Aobj
{
  @Override
  public boolean isNumber() { return true; }

  /**
   * Any nonzero value, including NaN, is true.
   */
  @Override
  public boolean toBoolean() { return toDouble() != 0; }

  @Override
  public int toInt() { return (int)toLong(); }

  /**
   * Numbers compare by double value across kinds, so int 1 equals 1.0. Longs above 2^53 can
   * compare equal even when they differ.
   */
  @Override
  public boolean equals(Object o) { return o instanceof Aobj && ((Aobj)o).isNumber() && ((Aobj)o).toDouble() == toDouble(); }

  @Override
  public int hashCode() { return Double.hashCode(toDouble()); }
}
