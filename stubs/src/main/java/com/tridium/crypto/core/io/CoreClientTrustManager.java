// Stand-in for the crypto core's client trust manager (crypto core absent): trusts servers whose chain ends at the crypto manager's trusted certificates.
package com.tridium.crypto.core.io;

import com.tridium.crypto.core.cert.CertificateChainValidator;
import com.tridium.crypto.core.cert.DefaultExemptionApprover;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.function.Supplier;

import javax.net.ssl.X509TrustManager;

public final class CoreClientTrustManager
  implements X509TrustManager
{
  public static CoreClientTrustManager make(CoreCryptoManager ccm, Supplier<DefaultExemptionApprover> approvers)
    throws IOException
  {
    CertificateChainValidator v = new CertificateChainValidator();
    v.rebuildTrustAnchors(ccm);
    return new CoreClientTrustManager((X509TrustManager)TrustManagerBuilder.getTrustManagers(v.getTrustAnchors())[0]);
  }

  private CoreClientTrustManager(X509TrustManager delegate) { this.delegate = delegate; }

  public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException { delegate.checkClientTrusted(chain, authType); }
  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException { delegate.checkServerTrusted(chain, authType); }
  public X509Certificate[] getAcceptedIssuers() { return delegate.getAcceptedIssuers(); }

  private final X509TrustManager delegate;
}
