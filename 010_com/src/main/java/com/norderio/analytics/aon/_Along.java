package com.norderio.analytics.aon;

/**
 * Object notation long implementation
 */
class _Along
  extends _Anum
{
  /**
   * Used for whole values outside int range. The reader makes ints whenever the value fits.
   */
  _Along(long value) { this.value = value; }

  @Override
  public int getTypeCode() { return TYPE_LONG; }

  @Override
  public boolean isLong() { return true; }

  @Override
  public double toDouble() { return value; }

  @Override
  public long toLong() { return value; }

  @Override
  public String toString() { return Long.toString(value); }

  private final long value;
}
