package com.norderio.analytics.aon;

/**
 * Object notation string implementation; toString gives the raw text.
 */
class _Astr
  extends _Aobj
{
  _Astr(String value) { this.value = value; }

  /**
   * A string never equals a number with the same text.
   */
  @Override
  public boolean equals(Object o) { return o instanceof Aobj && ((Aobj)o).isString() && o.toString().equals(value); }

  @Override
  public int hashCode() { return value.hashCode(); }

  @Override
  public int getTypeCode() { return TYPE_STRING; }

  @Override
  public boolean isString() { return true; }

  /**
   * Only the text true, in any case and with surrounding spaces, gives true.
   */
  @Override
  public boolean toBoolean() { return Boolean.parseBoolean(value.trim()); }

  @Override
  public double toDouble() { return Double.parseDouble(value.trim()); }

  @Override
  public int toInt() { return (int)toLong(); }

  @Override
  public long toLong()
  {
    // Falls back to the double parse, so " 2.7 " gives 2. Text that is not numeric throws
    // NumberFormatException.
    try { return Long.parseLong(value.trim()); }
    catch (NumberFormatException e) { return (long)toDouble(); }
  }

  @Override
  public String toString() { return value; }

  private final String value;
}
