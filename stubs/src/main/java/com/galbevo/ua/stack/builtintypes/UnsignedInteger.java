// Stand-in for the OPC UA SDK's built-in types (absent): the unsigned 32-bit integer.
package com.galbevo.ua.stack.builtintypes;

import com.galbevo.ua.BitField;

public final class UnsignedInteger extends Number implements Comparable<UnsignedInteger>, BitField
{
  private static final long serialVersionUID = 1L;
  public static final long MAX_VALUE_LONG = 0xFFFFFFFFL;
  public static final UnsignedInteger MIN_VALUE = new UnsignedInteger(0);
  public static final UnsignedInteger MAX_VALUE = new UnsignedInteger(MAX_VALUE_LONG);
  public static final UnsignedInteger ZERO = MIN_VALUE;
  public static final UnsignedInteger ONE = new UnsignedInteger(1);

  private final long value;

  public UnsignedInteger(long value)
  {
    if (value < 0 || value > MAX_VALUE_LONG)
    {
      throw new IllegalArgumentException("UnsignedInteger out of range: " + value);
    }
    this.value = value;
  }

  public static UnsignedInteger valueOf(long value) { return new UnsignedInteger(value); }

  /** Reads the 32 bits of an int as unsigned, so -1 gives 4294967295. */
  public static UnsignedInteger getFromBits(int bits) { return new UnsignedInteger(bits & MAX_VALUE_LONG); }

  public static UnsignedInteger parseUnsignedInteger(String s) { return new UnsignedInteger(Long.parseLong(s.trim())); }

  public int getValue() { return (int) value; }

  public UnsignedInteger add(long v) { return new UnsignedInteger(value + v); }

  @Override public long toBits() { return value; }
  @Override public int intValue() { return (int) value; }
  @Override public long longValue() { return value; }
  @Override public float floatValue() { return value; }
  @Override public double doubleValue() { return value; }
  @Override public int compareTo(UnsignedInteger o) { return Long.compare(value, o.value); }
  @Override public boolean equals(Object o) { return o instanceof UnsignedInteger && ((UnsignedInteger) o).value == value; }
  @Override public int hashCode() { return Long.hashCode(value); }
  @Override public String toString() { return Long.toString(value); }
}
