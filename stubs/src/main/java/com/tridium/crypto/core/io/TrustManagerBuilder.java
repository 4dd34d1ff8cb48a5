// Stand-in for the crypto core's trust manager builder (crypto core absent): PKIX trust managers over the given anchors (the JDK's trust when there are none).
package com.tridium.crypto.core.io;

import java.io.IOException;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.util.Set;

import javax.net.ssl.CertPathTrustManagerParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public final class TrustManagerBuilder
{
  private TrustManagerBuilder() {}

  public static TrustManager[] getTrustManagers(Set<TrustAnchor> anchors)
    throws IOException
  {
    try
    {
      if (anchors.isEmpty())
      {
        // no anchors of its own: the JDK's trust applies
        TrustManagerFactory d = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        d.init((java.security.KeyStore)null);
        return d.getTrustManagers();
      }
      PKIXBuilderParameters params = new PKIXBuilderParameters(anchors, new X509CertSelector());
      params.setRevocationEnabled(false);
      TrustManagerFactory f = TrustManagerFactory.getInstance("PKIX");
      f.init(new CertPathTrustManagerParameters(params));
      return f.getTrustManagers();
    }
    catch (Exception e)
    {
      throw new IOException("Cannot build trust managers", e);
    }
  }
}
