// Stand-in for the runtime's security helpers (nre absent): a hash that names a session in logs without giving its id away.
package javax.baja.nre.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SecurityUtil
{
  private SecurityUtil() {}

  /** Whether the two strings are equal, compared in time that does not depend on where they differ; null equals only null. */
  public static boolean equals(String a, String b)
  {
    if (a == null || b == null) return a == b;
    return java.security.MessageDigest.isEqual(a.getBytes(java.nio.charset.StandardCharsets.UTF_8), b.getBytes(java.nio.charset.StandardCharsets.UTF_8));
  }

  /** The first 8 bytes of the id's SHA-256, in hex; "null" for no id. */
  public static String calculateSessionIdHash(String id)
  {
    if (id == null) return "null";
    try
    {
      byte[] d = MessageDigest.getInstance("SHA-256").digest(id.getBytes(StandardCharsets.UTF_8));
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < 8; ++i) sb.append(String.format("%02x", d[i]));
      return sb.toString();
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
