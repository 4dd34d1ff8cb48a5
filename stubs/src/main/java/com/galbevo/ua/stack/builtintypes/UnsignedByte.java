// Stand-in for the OPC UA SDK's built-in types (absent): the unsigned 8-bit integer.
package com.galbevo.ua.stack.builtintypes;

import com.galbevo.ua.BitField;

public final class UnsignedByte extends Number implements Comparable<UnsignedByte>, BitField
{
  private static final long serialVersionUID = 1L;
  public static final UnsignedByte MIN_VALUE = new UnsignedByte(0);
  public static final UnsignedByte MAX_VALUE = new UnsignedByte(255);
  public static final UnsignedByte ZERO = MIN_VALUE;

  private final int value;

  public UnsignedByte(int value)
  {
    if (value < 0 || value > 255)
    {
      throw new IllegalArgumentException("UnsignedByte out of range: " + value);
    }
    this.value = value;
  }

  public static UnsignedByte valueOf(int value) { return new UnsignedByte(value); }

  /** Reads the 8 bits of a byte as unsigned, so -1 gives 255. */
  public static UnsignedByte getFromBits(byte bits) { return new UnsignedByte(bits & 0xFF); }

  public static UnsignedByte parseUnsignedByte(String s) { return new UnsignedByte(Integer.parseInt(s.trim())); }

  public int getValue() { return value; }

  @Override public long toBits() { return value; }
  @Override public int intValue() { return value; }
  @Override public long longValue() { return value; }
  @Override public float floatValue() { return value; }
  @Override public double doubleValue() { return value; }
  @Override public int compareTo(UnsignedByte o) { return Integer.compare(value, o.value); }
  @Override public boolean equals(Object o) { return o instanceof UnsignedByte && ((UnsignedByte) o).value == value; }
  @Override public int hashCode() { return value; }
  @Override public String toString() { return Integer.toString(value); }
}
