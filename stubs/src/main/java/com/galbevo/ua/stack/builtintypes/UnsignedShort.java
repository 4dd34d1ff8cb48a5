// Stand-in for the OPC UA SDK's built-in types (absent): the unsigned 16-bit integer.
package com.galbevo.ua.stack.builtintypes;

import com.galbevo.ua.BitField;

public final class UnsignedShort extends Number implements Comparable<UnsignedShort>, BitField
{
  private static final long serialVersionUID = 1L;
  public static final UnsignedShort MIN_VALUE = new UnsignedShort(0);
  public static final UnsignedShort MAX_VALUE = new UnsignedShort(0xFFFF);

  private final int value;

  public UnsignedShort(int value)
  {
    if (value < 0 || value > 0xFFFF)
    {
      throw new IllegalArgumentException("UnsignedShort out of range: " + value);
    }
    this.value = value;
  }

  public static UnsignedShort valueOf(int value) { return new UnsignedShort(value); }

  /** Reads the 16 bits of a short as unsigned, so -1 gives 65535. */
  public static UnsignedShort getFromBits(short bits) { return new UnsignedShort(bits & 0xFFFF); }

  public int getValue() { return value; }

  @Override public long toBits() { return value; }
  @Override public int intValue() { return value; }
  @Override public long longValue() { return value; }
  @Override public float floatValue() { return value; }
  @Override public double doubleValue() { return value; }
  @Override public int compareTo(UnsignedShort o) { return Integer.compare(value, o.value); }
  @Override public boolean equals(Object o) { return o instanceof UnsignedShort && ((UnsignedShort) o).value == value; }
  @Override public int hashCode() { return value; }
  @Override public String toString() { return Integer.toString(value); }
}
