// Stand-in for the LonWorks driver's byte array text form (driver module absent): bytes as space separated hex pairs.
package com.tridium.lonworks.util;

public final class LonByteArrayUtil
{
  private LonByteArrayUtil() {}

  public static String toString(byte[] b) { return toString(b, b.length, 0); }

  /** The hex pairs of len bytes from offset. */
  public static String toString(byte[] b, int len, int offset)
  {
    StringBuilder s = new StringBuilder();
    for (int i = offset; i < Math.min(b.length, offset + len); ++i) s.append(s.length() == 0 ? "" : " ").append(String.format("%02x", b[i] & 0xff));
    return s.toString();
  }

  /** The bytes of the hex pairs in the text, zero filled or cut to len. */
  public static byte[] getBytes(String s, int len)
  {
    byte[] b = new byte[len];
    String[] pairs = s.trim().isEmpty() ? new String[0] : s.trim().split("[\\s:]+");
    for (int i = 0; i < Math.min(len, pairs.length); ++i) b[i] = (byte)Integer.parseInt(pairs[i], 16);
    return b;
  }
}
