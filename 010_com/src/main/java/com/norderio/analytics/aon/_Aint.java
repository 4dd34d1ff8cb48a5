package com.norderio.analytics.aon;

/**
 * Object notation int implementation
 */
class _Aint
  extends _Anum
{
  _Aint(int value) { this.value = value; }

  @Override
  public int getTypeCode() { return TYPE_INT; }

  @Override
  public boolean isInt() { return true; }

  /**
   * An int also reports isLong, because every int fits in a long. Its type code stays TYPE_INT.
   */
  @Override
  public boolean isLong() { return true; }

  @Override
  public double toDouble() { return value; }

  @Override
  public long toLong() { return value; }

  @Override
  public String toString() { return Integer.toString(value); }

  private final int value;
}
