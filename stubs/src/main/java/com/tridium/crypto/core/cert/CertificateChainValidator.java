// Stand-in for the crypto core's certificate checks (module absent): PKIX validation of a code signer's chain against a trust store, without revocation checks.
package com.tridium.crypto.core.cert;

import java.security.CodeSigner;
import java.security.KeyStore;
import java.security.cert.CertPathValidator;
import java.security.cert.PKIXParameters;

public class CertificateChainValidator
{
  public CertificateChainValidator(KeyStore trustStore, boolean laxValidation)
  {
    this.trustStore = trustStore;
    this.laxValidation = laxValidation;
  }

  /** A validator whose trust anchors come from rebuildTrustAnchors. */
  public CertificateChainValidator() { this(null, false); }

  /** A validator whose trust anchors are the user trust store of the crypto manager. */
  public static CertificateChainValidator make(com.tridium.crypto.core.io.ICoreCryptoManager ccm) throws Exception
  {
    CertificateChainValidator v = new CertificateChainValidator();
    v.addTrustAnchors(ccm.getUserTrustStore());
    return v;
  }

  /** Takes the trust anchors again from the crypto manager's trusted certificates. */
  public void rebuildTrustAnchors(com.tridium.crypto.core.io.CoreCryptoManager ccm)
  {
    java.util.Set<java.security.cert.TrustAnchor> set = new java.util.HashSet<>();
    for (java.security.cert.Certificate c : ccm.getTrustAnchors())
      if (c instanceof java.security.cert.X509Certificate) set.add(new java.security.cert.TrustAnchor((java.security.cert.X509Certificate)c, null));
    trustAnchors = set;
  }

  public java.util.Set<java.security.cert.TrustAnchor> getTrustAnchors() { return trustAnchors; }

  /** Adds the certificates of the trust store to the trust anchors. */
  public void addTrustAnchors(com.tridium.crypto.core.io.ICoreTrustStore store)
  {
    java.util.Set<java.security.cert.TrustAnchor> set = new java.util.HashSet<>(trustAnchors);
    try
    {
      java.security.KeyStore ks = store.getKeyStore();
      for (String alias : java.util.Collections.list(ks.aliases()))
        if (ks.getCertificate(alias) instanceof java.security.cert.X509Certificate)
          set.add(new java.security.cert.TrustAnchor((java.security.cert.X509Certificate)ks.getCertificate(alias), null));
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
    trustAnchors = set;
  }

  private java.util.Set<java.security.cert.TrustAnchor> trustAnchors = java.util.Collections.emptySet();

  /** True when a failed validation is only a warning. */
  public boolean getLaxValidation() { return laxValidation; }

  public void validateCertChain(CodeSigner signer) throws ValidationException
  {
    try
    {
      PKIXParameters params = new PKIXParameters(trustStore);
      params.setRevocationEnabled(false);
      if (signer.getTimestamp() != null) params.setDate(signer.getTimestamp().getTimestamp());
      CertPathValidator.getInstance("PKIX").validate(signer.getSignerCertPath(), params);
    }
    catch (Exception e)
    {
      throw new ValidationException("Certificate chain of " + signer + " is not valid", e);
    }
  }

  private final KeyStore trustStore;
  private final boolean laxValidation;
}
