// Stand-in for the OPC UA SDK's built-in types (absent): the unsigned 64-bit integer.
package com.galbevo.ua.stack.builtintypes;

import java.math.BigInteger;

import com.galbevo.ua.BitField;

public final class UnsignedLong extends Number implements Comparable<UnsignedLong>, BitField
{
  private static final long serialVersionUID = 1L;
  private static final BigInteger MAX = BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE);
  public static final UnsignedLong MIN_VALUE = new UnsignedLong(BigInteger.ZERO);
  public static final UnsignedLong MAX_VALUE = new UnsignedLong(MAX);

  private final BigInteger value;

  public UnsignedLong(BigInteger value)
  {
    if (value.signum() < 0 || value.compareTo(MAX) > 0)
    {
      throw new IllegalArgumentException("UnsignedLong out of range: " + value);
    }
    this.value = value;
  }

  /** Takes a non-negative long; negative values are out of range. */
  public static UnsignedLong valueOf(long value) { return new UnsignedLong(BigInteger.valueOf(value)); }

  /** Reads the 64 bits of a long as unsigned, so -1 gives 18446744073709551615. */
  public static UnsignedLong getFromBits(long bits) { return new UnsignedLong(new BigInteger(Long.toUnsignedString(bits))); }

  public BigInteger getValue() { return value; }

  @Override public long toBits() { return value.longValue(); }
  @Override public int intValue() { return value.intValue(); }
  @Override public long longValue() { return value.longValue(); }
  @Override public float floatValue() { return value.floatValue(); }
  @Override public double doubleValue() { return value.doubleValue(); }
  @Override public int compareTo(UnsignedLong o) { return value.compareTo(o.value); }
  @Override public boolean equals(Object o) { return o instanceof UnsignedLong && ((UnsignedLong) o).value.equals(value); }
  @Override public int hashCode() { return value.hashCode(); }
  @Override public String toString() { return value.toString(); }
}
