// Stand-in for the runtime's byte array helpers (nre absent).
package javax.baja.nre.util;

public final class ByteArrayUtil
{
  /** Two lower case hex digits a byte. */
  public static String toHexString(byte[] b)
  {
    StringBuilder s = new StringBuilder(b.length * 2);
    for (byte x : b) s.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
    return s.toString();
  }

  private ByteArrayUtil()
  {
  }
}
