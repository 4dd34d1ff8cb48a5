// Stand-in for the host's crypto module (absent): checks detached CMS signatures and that their signer chains to a trust store.
package com.tridium.crypto.core.cert;

import java.security.KeyStore;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Enumeration;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

public final class SigningUtil
{
  private SigningUtil() {}

  /**
   * Throws unless signature is a CMS signature of data whose every signer verifies, holds a
   * valid certificate, and is trusted: its certificate, or the certificate that issued it, is
   * in one of the trust stores.
   */
  public static void verifySignature(byte[] data, byte[] signature, KeyStore[] trustStores)
    throws Exception
  {
    if (signature == null || signature.length == 0) throw new SignatureException("Not signed");
    CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(data), signature);
    Collection<SignerInformation> signers = cms.getSignerInfos().getSigners();
    if (signers.isEmpty()) throw new SignatureException("No signer");
    for (SignerInformation signer : signers)
    {
      @SuppressWarnings("unchecked")
      Collection<X509CertificateHolder> certs = cms.getCertificates().getMatches(signer.getSID());
      if (certs.isEmpty()) throw new SignatureException("No signer certificate");
      X509Certificate cert = new JcaX509CertificateConverter().getCertificate(certs.iterator().next());
      if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)))
        throw new SignatureException("Signature does not match");
      cert.checkValidity();
      if (!isTrusted(cert, trustStores)) throw new CertificateNotTrustedException(cert);
    }
  }

  /** True when a signer of the CMS signature carries a time-stamp token. */
  public static boolean isTimestamped(byte[] data, byte[] signature)
    throws Exception
  {
    CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(data), signature);
    for (SignerInformation signer : cms.getSignerInfos().getSigners())
      if (signer.getUnsignedAttributes() != null &&
          signer.getUnsignedAttributes().get(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken) != null)
        return true;
    return false;
  }

  private static boolean isTrusted(X509Certificate cert, KeyStore[] trustStores)
    throws Exception
  {
    for (KeyStore ks : trustStores)
    {
      for (Enumeration<String> e = ks.aliases(); e.hasMoreElements(); )
      {
        Certificate c = ks.getCertificate(e.nextElement());
        if (!(c instanceof X509Certificate)) continue;
        X509Certificate anchor = (X509Certificate)c;
        if (anchor.equals(cert)) return true;
        if (anchor.getSubjectX500Principal().equals(cert.getIssuerX500Principal()))
        {
          try
          {
            cert.verify(anchor.getPublicKey());
            return true;
          }
          catch (Exception notIssuer)
          {
            // same name, other key
          }
        }
      }
    }
    return false;
  }
}
