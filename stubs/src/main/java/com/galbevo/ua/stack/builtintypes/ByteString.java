// Stand-in for the OPC UA SDK's built-in types (absent): an immutable byte sequence.
package com.galbevo.ua.stack.builtintypes;

import java.util.Arrays;

public final class ByteString
{
  public static final ByteString EMPTY = new ByteString(new byte[0]);

  private final byte[] value;

  private ByteString(byte[] value) { this.value = value; }

  public static ByteString valueOf(byte[] value) { return value == null ? null : new ByteString(value.clone()); }

  /** Parses pairs of hex digits; an odd length or a non-hex digit is refused. */
  public static ByteString fromHex(String hex)
  {
    if (hex.length() % 2 != 0)
    {
      throw new IllegalArgumentException("Odd hex length: " + hex);
    }
    byte[] b = new byte[hex.length() / 2];
    for (int i = 0; i < b.length; i++)
    {
      int hi = Character.digit(hex.charAt(2 * i), 16);
      int lo = Character.digit(hex.charAt(2 * i + 1), 16);
      if (hi < 0 || lo < 0)
      {
        throw new IllegalArgumentException("Not hex: " + hex);
      }
      b[i] = (byte) (hi << 4 | lo);
    }
    return new ByteString(b);
  }

  public String toHex()
  {
    StringBuilder sb = new StringBuilder();
    for (byte x : value) sb.append(Character.forDigit(x >> 4 & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
    return sb.toString();
  }

  public byte[] getValue() { return value.clone(); }
  public int getLength() { return value.length; }

  @Override public boolean equals(Object o) { return o instanceof ByteString && Arrays.equals(((ByteString) o).value, value); }
  @Override public int hashCode() { return Arrays.hashCode(value); }
  @Override public String toString() { return toHex(); }
}
