// Stand-in for the host's crypto module (absent): matches a host name against a name that may start with a "*." wildcard.
package com.tridium.crypto.core.cert;

public final class TridiumHostnameVerifier
{
  private TridiumHostnameVerifier() {}

  /** True when the host is the pattern, ignoring case, or one label under a "*." pattern. */
  public static boolean verifyHostname(String host, String pattern)
  {
    if (host == null || pattern == null || pattern.isEmpty()) return false;
    String h = host.toLowerCase();
    String p = pattern.toLowerCase();
    if (!p.startsWith("*.")) return h.equals(p);
    int dot = h.indexOf('.');
    return dot > 0 && h.substring(dot).equals(p.substring(1));
  }
}
