// Stand-in for the runtime's X.509 certificate wrapper interface (nre security absent).
package javax.baja.nre.security;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Date;

public interface IX509Certificate
{
  X509Certificate getCertificate();

  default String getSubject() { return getCertificate().getSubjectX500Principal().getName(); }

  default String getIssuer() { return getCertificate().getIssuerX500Principal().getName(); }

  default Date getNotBefore() { return getCertificate().getNotBefore(); }

  default Date getNotAfter() { return getCertificate().getNotAfter(); }

  /** True when the certificate is valid now. */
  default boolean checkValidity()
  {
    try
    {
      getCertificate().checkValidity();
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  /** True when the certificate names itself as issuer and its own key verifies it. */
  default boolean isSelfSigned()
  {
    X509Certificate c = getCertificate();
    if (!c.getSubjectX500Principal().equals(c.getIssuerX500Principal())) return false;
    try
    {
      c.verify(c.getPublicKey());
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  default String getKeyAlgorithm() { return getCertificate().getPublicKey().getAlgorithm(); }

  /** The key's size in bits: the RSA modulus or the EC field; 0 for other keys. */
  default int getKeySize()
  {
    PublicKey k = getCertificate().getPublicKey();
    if (k instanceof RSAPublicKey) return ((RSAPublicKey)k).getModulus().bitLength();
    if (k instanceof ECPublicKey) return ((ECPublicKey)k).getParams().getCurve().getField().getFieldSize();
    return 0;
  }

  default String getSignatureAlgorithm() { return getCertificate().getSigAlgName(); }

  /** The signature's size in bits. */
  default int getSignatureSize() { return getCertificate().getSignature().length * 8; }

  /** The certificate's extensions. */
  default IX509Extension[] getExtensions()
  {
    try
    {
      org.bouncycastle.asn1.x509.Extensions exts = new org.bouncycastle.cert.X509CertificateHolder(getCertificate().getEncoded()).getExtensions();
      if (exts == null) return new IX509Extension[0];
      java.util.List<IX509Extension> list = new java.util.ArrayList<>();
      for (org.bouncycastle.asn1.ASN1ObjectIdentifier oid : exts.getExtensionOIDs())
        list.add(com.tridium.crypto.core.cert.ext.NX509Extension.make(exts.getExtension(oid)));
      return list.toArray(new IX509Extension[0]);
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Unreadable certificate", e);
    }
  }

  /** The certificate's ASN.1 structure, as text. */
  default String getASN1String()
  {
    try
    {
      return org.bouncycastle.asn1.util.ASN1Dump.dumpAsString(org.bouncycastle.asn1.ASN1Primitive.fromByteArray(getCertificate().getEncoded()), true);
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Unreadable certificate", e);
    }
  }

  /** The certificate in PEM. */
  default String encodeToString() throws java.io.IOException
  {
    java.io.StringWriter out = new java.io.StringWriter();
    try (org.bouncycastle.openssl.jcajce.JcaPEMWriter pem = new org.bouncycastle.openssl.jcajce.JcaPEMWriter(out))
    {
      pem.writeObject(getCertificate());
    }
    return out.toString();
  }
}
