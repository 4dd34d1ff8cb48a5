package com.galbevo.ua;

import java.util.Arrays;

import com.galbevo.ua.stack.builtintypes.UnsignedInteger;

/**
 * The lengths of an array's dimensions; 0 means a dimension of any length. The text form is
 * comma separated, e.g. "2,3".
 */
public final class UaArrayDimensions
{
  private final long[] dimensions;

  private UaArrayDimensions(long[] dimensions)
  {
    for (long d : dimensions)
    {
      // Each dimension must fit an unsigned 32-bit value; 0 is allowed and means any length.
      if (d < 0 || d > UnsignedInteger.MAX_VALUE_LONG)
      {
        throw new IllegalArgumentException("Array dimension out of range: " + d);
      }
    }
    // Copied, so later changes to the caller's array do not reach this object.
    this.dimensions = dimensions.clone();
  }

  /**
   * A null array gives null; an empty array gives rank 0.
   */
  public static UaArrayDimensions valueOf(long... dimensions) { return dimensions == null ? null : new UaArrayDimensions(dimensions); }

  public static UaArrayDimensions valueOf(UnsignedInteger[] dimensions)
  {
    if (dimensions == null) return null;
    long[] d = new long[dimensions.length];
    // A null element throws NullPointerException.
    for (int i = 0; i < d.length; i++) d[i] = dimensions[i].longValue();
    return new UaArrayDimensions(d);
  }

  /** Dimensions of any length, one per rank. */
  public static UaArrayDimensions zeros(int rank) { return new UaArrayDimensions(new long[rank]); }

  /** Parses "2,3"; an empty text gives null. */
  public static UaArrayDimensions parse(String text)
  {
    if (text == null || text.trim().isEmpty()) return null;
    String[] parts = text.split(",");
    long[] d = new long[parts.length];
    // A part that is not a number throws NumberFormatException; "2,,3" fails on its empty part,
    // and "-1" is refused by the constructor.
    for (int i = 0; i < d.length; i++) d[i] = Long.parseLong(parts[i].trim());
    return new UaArrayDimensions(d);
  }

  public int getRank() { return dimensions.length; }

  public UnsignedInteger[] toArray()
  {
    UnsignedInteger[] r = new UnsignedInteger[dimensions.length];
    for (int i = 0; i < r.length; i++) r[i] = UnsignedInteger.valueOf(dimensions[i]);
    return r;
  }

  @Override public boolean equals(Object o) { return o instanceof UaArrayDimensions && Arrays.equals(((UaArrayDimensions) o).dimensions, dimensions); }
  @Override public int hashCode() { return Arrays.hashCode(dimensions); }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    // No comma before the first length; rank 0 gives the empty string.
    for (long d : dimensions) sb.append(sb.length() == 0 ? "" : ",").append(d);
    return sb.toString();
  }
}
