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

  /**
   * A detached CMS signature of data by the key and certificate chain of the alias in the key
   * store; with a TSA url, the signature gets the time-stamp token that authority answers.
   */
  public static byte[] generateSignature(byte[] data, String alias, String tsa, char[] password, KeyStore keyStore)
    throws Exception
  {
    java.security.PrivateKey key = (java.security.PrivateKey)keyStore.getKey(alias, password);
    if (key == null) throw new java.security.UnrecoverableKeyException("No key for " + alias);
    X509Certificate cert = (X509Certificate)keyStore.getCertificate(alias);
    Certificate[] chain = keyStore.getCertificateChain(alias);
    String sigAlg = "SHA256with" + (key.getAlgorithm().equals("EC") ? "ECDSA" : key.getAlgorithm());
    org.bouncycastle.cms.CMSSignedDataGenerator gen = new org.bouncycastle.cms.CMSSignedDataGenerator();
    gen.addSignerInfoGenerator(new org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder(
      new org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder().build())
      .build(new org.bouncycastle.operator.jcajce.JcaContentSignerBuilder(sigAlg).build(key), cert));
    gen.addCertificates(new org.bouncycastle.cert.jcajce.JcaCertStore(java.util.Arrays.asList(chain != null ? chain : new Certificate[] { cert })));
    CMSSignedData signed = gen.generate(new CMSProcessableByteArray(data), false);
    if (tsa != null && !tsa.isEmpty()) signed = timestamp(signed, tsa);
    return signed.getEncoded();
  }

  /** Adds the time-stamp token of the authority at the url to each signer's signature. */
  private static CMSSignedData timestamp(CMSSignedData signed, String tsa)
    throws Exception
  {
    java.util.List<SignerInformation> stamped = new java.util.ArrayList<>();
    for (SignerInformation signer : signed.getSignerInfos().getSigners())
    {
      byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(signer.getSignature());
      org.bouncycastle.tsp.TimeStampRequestGenerator reqGen = new org.bouncycastle.tsp.TimeStampRequestGenerator();
      reqGen.setCertReq(true);
      org.bouncycastle.tsp.TimeStampRequest req = reqGen.generate(org.bouncycastle.tsp.TSPAlgorithms.SHA256, digest);
      java.net.HttpURLConnection con = (java.net.HttpURLConnection)new java.net.URL(tsa).openConnection();
      con.setDoOutput(true);
      con.setRequestProperty("Content-Type", "application/timestamp-query");
      try (java.io.OutputStream out = con.getOutputStream()) { out.write(req.getEncoded()); }
      org.bouncycastle.tsp.TimeStampResponse resp;
      try (java.io.InputStream in = con.getInputStream()) { resp = new org.bouncycastle.tsp.TimeStampResponse(in); }
      resp.validate(req);
      if (resp.getTimeStampToken() == null) throw new SignatureException("No time-stamp from " + tsa + ": " + resp.getStatusString());
      org.bouncycastle.asn1.cms.AttributeTable attrs = signer.getUnsignedAttributes() != null ? signer.getUnsignedAttributes()
        : new org.bouncycastle.asn1.cms.AttributeTable(new org.bouncycastle.asn1.ASN1EncodableVector());
      stamped.add(SignerInformation.replaceUnsignedAttributes(signer, attrs.add(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken,
        resp.getTimeStampToken().toCMSSignedData().toASN1Structure())));
    }
    return CMSSignedData.replaceSigners(signed, new org.bouncycastle.cms.SignerInformationStore(stamped));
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
