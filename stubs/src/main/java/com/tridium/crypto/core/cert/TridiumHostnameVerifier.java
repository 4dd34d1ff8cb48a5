// Stand-in for the host's crypto module (absent): matches a host name against a name that may start with a "*." wildcard.
package com.tridium.crypto.core.cert;

public final class TridiumHostnameVerifier
  implements javax.net.ssl.HostnameVerifier
{
  private TridiumHostnameVerifier() {}

  /** A verifier of peers' certificate names (the stand-in keeps no host exemptions). */
  public TridiumHostnameVerifier(com.tridium.crypto.core.io.ICoreExemptionStore exemptions) {}

  /** True when a DNS or IP subject alternative name of the peer's certificate matches the host. */
  public boolean verify(String host, javax.net.ssl.SSLSession session)
  {
    try
    {
      java.util.Collection<java.util.List<?>> names = ((java.security.cert.X509Certificate)session.getPeerCertificates()[0]).getSubjectAlternativeNames();
      if (names != null)
        for (java.util.List<?> n : names)
          if (verifyHostname(host, String.valueOf(n.get(1)))) return true;
    }
    catch (Exception e)
    {
      // no readable peer certificate: not verified
    }
    return false;
  }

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
