package com.norderio.analytics.aon;

/**
 * Object notation double implementation
 */
class _Adbl
  extends _Anum
{
  _Adbl(double value) { this.value = value; }

  @Override
  public int getTypeCode() { return TYPE_DOUBLE; }

  @Override
  public boolean isDecimal() { return true; }

  @Override
  public boolean isDouble() { return true; }

  @Override
  public double toDouble() { return value; }

  @Override
  public long toLong() { return (long)value; }

  @Override
  public String toString()
  {
    // Whole values below 1e15 print without a fraction, e.g. 3.0 prints as 3 and reads back as an
    // int. NaN and larger values use Double.toString.
    if (value == Math.rint(value) && !Double.isInfinite(value) && Math.abs(value) < 1e15) return Long.toString((long)value);
    return Double.toString(value);
  }

  private final double value;
}
