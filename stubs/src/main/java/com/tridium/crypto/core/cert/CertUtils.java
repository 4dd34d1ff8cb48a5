// Stand-in for the host's crypto module (absent): certificate store helpers, certificate encoding, builders from parameters and CSRs.
package com.tridium.crypto.core.cert;

import java.security.cert.X509Certificate;

import com.tridium.crypto.core.io.ICoreTrustStore;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

public final class CertUtils
{
  private CertUtils() {}

  /** True when two names are the same once both are in canonical form. */
  public static boolean checkDnEquality(javax.security.auth.x500.X500Principal a, javax.security.auth.x500.X500Principal b)
  {
    return a.getName(javax.security.auth.x500.X500Principal.CANONICAL).equals(b.getName(javax.security.auth.x500.X500Principal.CANONICAL));
  }

  public static java.security.KeyPair generateRsaKeyPair(int bits)
    throws java.security.NoSuchAlgorithmException
  {
    java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA");
    g.initialize(bits);
    return g.generateKeyPair();
  }

  /** Base64 of the certificate's DER form. */
  public static String encodeX509Certificate(X509Certificate cert)
    throws java.security.cert.CertificateEncodingException
  {
    return java.util.Base64.getEncoder().encodeToString(cert.getEncoded());
  }

  public static X509Certificate decodeX509Certificate(String s)
    throws java.security.cert.CertificateException
  {
    return (X509Certificate)java.security.cert.CertificateFactory.getInstance("X.509")
      .generateCertificate(new java.io.ByteArrayInputStream(java.util.Base64.getDecoder().decode(s.trim())));
  }

  /** A builder for the parameters' alias, subject, validity and purpose, with their alternative names. */
  public static NX509CertificateBuilder createCertBuilderFromParameters(NCertificateParameters p)
  {
    NX509CertificateBuilder b = NX509CertificateBuilder.getInstance(p.getKeyPurpose()).withAlias(p.getAlias())
      .withSubjectDN(p.getSubjectDN()).withNotBefore(p.getNotBefore()).withNotAfter(p.getNotAfter());
    java.util.List<NGeneralName> names = new java.util.ArrayList<>();
    if (p.getAlternativeServerName() != null) names.add(NGeneralName.make(new GeneralName(GeneralName.dNSName, p.getAlternativeServerName())));
    if (p.getAlternativeServerUri() != null) names.add(NGeneralName.make(new GeneralName(GeneralName.uniformResourceIdentifier, p.getAlternativeServerUri())));
    if (p.getEmailAddress() != null) names.add(NGeneralName.make(new GeneralName(GeneralName.rfc822Name, p.getEmailAddress())));
    if (!names.isEmpty()) b.withExtension(com.tridium.crypto.core.cert.ext.NSubjectAlternativeName.make(false, names));
    return b;
  }

  /**
   * A request for the certificate's subject and public key, asking for its extensions and for
   * those of mergeExtensionsFrom that it lacks, signed with the private key.
   */
  public static NPKCS10CertificationRequest generateCSR(X509Certificate cert, java.security.PrivateKey key, X509Certificate mergeExtensionsFrom)
    throws Exception
  {
    ExtensionsGenerator exts = new ExtensionsGenerator();
    Extensions own = new JcaX509CertificateHolder(cert).getExtensions();
    addExtensions(exts, own, null);
    if (mergeExtensionsFrom != null) addExtensions(exts, new JcaX509CertificateHolder(mergeExtensionsFrom).getExtensions(), own);
    JcaPKCS10CertificationRequestBuilder b = new JcaPKCS10CertificationRequestBuilder(cert.getSubjectX500Principal(), cert.getPublicKey());
    if (!exts.isEmpty()) b.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, exts.generate());
    String alg = key.getAlgorithm().equals("EC") ? "SHA256withECDSA" : "SHA256withRSA";
    return new NPKCS10CertificationRequest(b.build(new JcaContentSignerBuilder(alg).build(key)));
  }

  private static void addExtensions(ExtensionsGenerator gen, Extensions exts, Extensions skip)
  {
    if (exts == null) return;
    for (ASN1ObjectIdentifier oid : exts.getExtensionOIDs())
    {
      if (skip == null || skip.getExtension(oid) == null) gen.addExtension(exts.getExtension(oid));
    }
  }

  /** The PEM text of the certificates, one after the other. */
  public static String encodeX509CertificateChain(X509Certificate[] chain)
    throws java.io.IOException
  {
    java.io.StringWriter out = new java.io.StringWriter();
    try (org.bouncycastle.openssl.jcajce.JcaPEMWriter pem = new org.bouncycastle.openssl.jcajce.JcaPEMWriter(out))
    {
      for (X509Certificate c : chain) pem.writeObject(c);
    }
    return out.toString();
  }

  /** The certificates of a PEM text, in order. */
  public static X509Certificate[] parsePemCertificates(java.io.Reader in)
    throws Exception
  {
    java.util.List<X509Certificate> list = new java.util.ArrayList<>();
    try (org.bouncycastle.openssl.PEMParser p = new org.bouncycastle.openssl.PEMParser(in))
    {
      for (Object o = p.readObject(); o != null; o = p.readObject())
      {
        if (o instanceof org.bouncycastle.cert.X509CertificateHolder)
          list.add(new org.bouncycastle.cert.jcajce.JcaX509CertificateConverter().getCertificate((org.bouncycastle.cert.X509CertificateHolder)o));
      }
    }
    return list.toArray(new X509Certificate[0]);
  }

  /** True when the extension has every one of the usage bits. */
  public static boolean checkKeyUsageExtension(com.tridium.crypto.core.cert.ext.NKeyUsage ext, int... requiredKeyUsages)
  {
    return ext.hasUsages(requiredKeyUsages);
  }

  /** True when the extension has every one of the key purposes. */
  public static boolean checkExtendedKeyUsageExtension(com.tridium.crypto.core.cert.ext.NExtendedKeyUsage ext, org.bouncycastle.asn1.x509.KeyPurposeId... required)
  {
    return ext.hasPurposes(required);
  }

  /** True when the extension marks a CA's key. */
  public static boolean checkBasicConstraintsExtension(com.tridium.crypto.core.cert.ext.NBasicConstraints ext)
  {
    return ext.isCa();
  }

  /** Adds the certificate unless the store already holds it. */
  public static void addUniqueCertificate(X509Certificate cert, ICoreTrustStore store)
    throws Exception
  {
    if (store.getKeyStore().getCertificateAlias(cert) != null) return;
    store.addCertificate(cert.getSubjectX500Principal().getName() + " " + cert.getSerialNumber().toString(16), cert);
  }
}
