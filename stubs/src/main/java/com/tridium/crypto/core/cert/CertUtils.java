// Stand-in for the host's crypto module (absent): certificate store helpers, certificate encoding, builders from parameters and CSRs.
package com.tridium.crypto.core.cert;

import java.security.cert.X509Certificate;

import com.tridium.crypto.core.io.ICoreKeyStore;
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

  /**
   * The certificate a CA signs for a request: the request's subject and key, the CA's subject as
   * issuer, the parameters' validity, and the parameters' extensions with the request's other
   * extensions.  A request whose own signature does not verify is refused.
   */
  public static NX509Certificate signCertificate(NPKCS10CertificationRequest csr, NX509CertificateEntry ca, NSigningParameters params)
    throws Exception
  {
    org.bouncycastle.pkcs.PKCS10CertificationRequest req = csr.getRequest();
    if (!req.isSignatureValid(new org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder().build(req.getSubjectPublicKeyInfo())))
      throw new java.security.SignatureException("The request's signature does not verify");
    X509Certificate caCert = ca.getCertificates()[0];
    org.bouncycastle.cert.X509v3CertificateBuilder b = new org.bouncycastle.cert.X509v3CertificateBuilder(
      org.bouncycastle.asn1.x500.X500Name.getInstance(caCert.getSubjectX500Principal().getEncoded()),
      new java.math.BigInteger(64, new java.security.SecureRandom()), params.getNotBefore(), params.getNotAfter(),
      req.getSubject(), req.getSubjectPublicKeyInfo());
    ExtensionsGenerator exts = new ExtensionsGenerator();
    for (javax.baja.nre.security.IX509Extension e : params.getExtensions()) exts.addExtension(e.getExtension());
    Extensions given = exts.isEmpty() ? null : exts.generate();
    for (org.bouncycastle.asn1.pkcs.Attribute a : req.getAttributes(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest))
      addExtensions(exts, Extensions.getInstance(a.getAttrValues().getObjectAt(0)), given);
    if (!exts.isEmpty())
    {
      Extensions all = exts.generate();
      for (ASN1ObjectIdentifier oid : all.getExtensionOIDs()) b.addExtension(all.getExtension(oid));
    }
    String alg = ca.getPrivateKey().getAlgorithm().equals("EC") ? "SHA256withECDSA" : "SHA256withRSA";
    return NX509Certificate.make(new org.bouncycastle.cert.jcajce.JcaX509CertificateConverter()
      .getCertificate(b.build(new JcaContentSignerBuilder(alg).build(ca.getPrivateKey()))));
  }

  private static void addExtensions(ExtensionsGenerator gen, Extensions exts, Extensions skip)
  {
    if (exts == null) return;
    for (ASN1ObjectIdentifier oid : exts.getExtensionOIDs())
    {
      if (skip == null || skip.getExtension(oid) == null) gen.addExtension(exts.getExtension(oid));
    }
  }

  /** The chain in order: the certificate no other one names as issuer first, then each one's issuer. */
  public static java.util.List<X509Certificate> sortCertChain(X509Certificate[] certs)
  {
    java.util.List<X509Certificate> left = new java.util.ArrayList<>(java.util.Arrays.asList(certs));
    java.util.List<X509Certificate> sorted = new java.util.ArrayList<>();
    X509Certificate leaf = null;
    for (X509Certificate c : left)
    {
      boolean issuesAnother = false;
      for (X509Certificate o : left)
        if (o != c && o.getIssuerX500Principal().equals(c.getSubjectX500Principal()) && !o.getSubjectX500Principal().equals(o.getIssuerX500Principal()))
          issuesAnother = true;
      if (!issuesAnother) { leaf = c; break; }
    }
    while (leaf != null)
    {
      sorted.add(leaf);
      left.remove(leaf);
      X509Certificate next = null;
      if (!leaf.getSubjectX500Principal().equals(leaf.getIssuerX500Principal()))
        for (X509Certificate o : left) if (o.getSubjectX500Principal().equals(leaf.getIssuerX500Principal())) { next = o; break; }
      leaf = next;
    }
    sorted.addAll(left);
    return sorted;
  }

  /** The distinguished name of the parts given (null ones left out), most specific first. */
  public static String assembleDN(String cn, String ou, String o, String l, String st, String c)
  {
    StringBuilder dn = new StringBuilder();
    String[] keys = { "CN", "OU", "O", "L", "ST", "C" };
    String[] values = { cn, ou, o, l, st, c };
    for (int i = 0; i < keys.length; i++)
      if (values[i] != null) dn.append(dn.length() == 0 ? "" : ",").append(keys[i]).append('=').append(values[i].trim().replaceAll("([,+\"\\\\<>;=])", "\\\\$1"));
    return dn.toString();
  }

  /** True when the certificate's basic constraints make it a CA's. */
  public static boolean isCACertificate(X509Certificate cert)
  {
    return cert != null && cert.getBasicConstraints() >= 0;
  }

  public static boolean isClientCert(X509Certificate cert) { return hasExtendedKeyUsage(cert, org.bouncycastle.asn1.x509.KeyPurposeId.id_kp_clientAuth); }

  public static boolean isCodeSigningCertificate(X509Certificate cert) { return hasExtendedKeyUsage(cert, org.bouncycastle.asn1.x509.KeyPurposeId.id_kp_codeSigning); }

  private static boolean hasExtendedKeyUsage(X509Certificate cert, org.bouncycastle.asn1.x509.KeyPurposeId purpose)
  {
    try
    {
      return cert != null && cert.getExtendedKeyUsage() != null && cert.getExtendedKeyUsage().contains(purpose.getId());
    }
    catch (java.security.cert.CertificateParsingException e)
    {
      return false;
    }
  }

  private static boolean isValidNow(X509Certificate cert)
  {
    try
    {
      cert.checkValidity();
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  /** True when the key of the alias opens with the store's own password, not a password of its own. */
  public static boolean isPrivateKeyGloballyEncrypted(String alias, ICoreKeyStore store)
  {
    try
    {
      return store.isKeyEntry(alias) && store.getKey(alias, null) != null;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  /** A key entry whose certificate is valid now and may serve TLS: no extended key usage, or server authentication. */
  public static boolean isValidServerCert(String alias, ICoreKeyStore store)
    throws Exception
  {
    X509Certificate cert = store.getCertificate(alias);
    return store.isKeyEntry(alias) && cert != null && isValidNow(cert)
      && (cert.getExtendedKeyUsage() == null || cert.getExtendedKeyUsage().contains(org.bouncycastle.asn1.x509.KeyPurposeId.id_kp_serverAuth.getId()));
  }

  /** A CA certificate of the store that is valid now. */
  public static boolean isValidCACert(String alias, ICoreTrustStore store)
    throws Exception
  {
    X509Certificate cert = store.getCertificate(alias);
    return isCACertificate(cert) && isValidNow(cert);
  }

  /** A key entry whose certificate is valid now and is for code signing. */
  public static boolean isValidSigningCert(String alias, java.security.KeyStore store)
    throws Exception
  {
    X509Certificate cert = (X509Certificate)store.getCertificate(alias);
    return store.isKeyEntry(alias) && isCodeSigningCertificate(cert) && isValidNow(cert);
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
