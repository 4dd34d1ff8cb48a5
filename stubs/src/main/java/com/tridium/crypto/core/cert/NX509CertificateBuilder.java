// Stand-in for the crypto core's certificate builder (crypto core absent): self-signed certificates with BouncyCastle.
package com.tridium.crypto.core.cert;

import com.tridium.crypto.core.cert.ext.NX509Extension;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.nre.security.IX509Extension;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class NX509CertificateBuilder
{
  /** A builder whose key usage fits the purpose; a null purpose adds no usage extensions. */
  public static NX509CertificateBuilder getInstance(KeyPurpose purpose)
  {
    return new NX509CertificateBuilder(purpose);
  }

  private NX509CertificateBuilder(KeyPurpose purpose)
  {
    this.purpose = purpose;
  }

  /** The key store alias of the entry generated from this builder. */
  public NX509CertificateBuilder withAlias(String alias)
  {
    this.alias = alias;
    return this;
  }

  public String getAlias()
  {
    return alias;
  }

  public NX509CertificateBuilder withSubjectDN(String dn)
  {
    subjectDN = dn;
    return this;
  }

  public NX509CertificateBuilder withNotBefore(Date d)
  {
    notBefore = d;
    return this;
  }

  public NX509CertificateBuilder withNotAfter(Date d)
  {
    notAfter = d;
    return this;
  }

  /** Replaces any extension with the same OID. */
  public NX509CertificateBuilder withExtension(IX509Extension ext)
  {
    NX509Extension e = (NX509Extension)ext;
    extensions.put(e.getOid().getId(), e);
    return this;
  }

  /** Generates a key pair and a certificate for it signed by its own key. */
  public IX509CertificateEntry generateEntry(NKeyPairGenerator generator)
    throws Exception
  {
    KeyPair pair = generator.generateKeyPair();
    // the name's last part is encoded first, as an RFC 2253 name is written, so that the subject reads back in the order given
    java.util.List<org.bouncycastle.asn1.x500.RDN> rdns = java.util.Arrays.asList(new X500Name(subjectDN).getRDNs());
    java.util.Collections.reverse(rdns);
    X500Name dn = new X500Name(rdns.toArray(new org.bouncycastle.asn1.x500.RDN[0]));
    JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(dn, new BigInteger(64, new SecureRandom()),
      notBefore, notAfter, dn, pair.getPublic());
    if (purpose != null)
    {
      for (Extension e : purposeExtensions(purpose)) b.addExtension(e);
    }
    for (NX509Extension e : extensions.values()) b.addExtension(e.toExtension());
    X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
      b.build(new JcaContentSignerBuilder(generator.getSignatureAlgorithm()).build(pair.getPrivate())));
    return new NX509CertificateEntry(pair.getPrivate(), new X509Certificate[] { cert });
  }

  private static Extension[] purposeExtensions(KeyPurpose purpose)
    throws IOException
  {
    switch (purpose)
    {
      case CA_CERT:
        return new Extension[] {
          new Extension(Extension.basicConstraints, true, new BasicConstraints(true).getEncoded()),
          new Extension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign).getEncoded()) };
      case SERVER_CERT:
        return usage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment, KeyPurposeId.id_kp_serverAuth);
      case CODE_SIGNING_CERT:
        return usage(KeyUsage.digitalSignature, KeyPurposeId.id_kp_codeSigning);
      default:
        return usage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment, KeyPurposeId.id_kp_clientAuth);
    }
  }

  private static Extension[] usage(int keyUsage, KeyPurposeId eku)
    throws IOException
  {
    return new Extension[] {
      new Extension(Extension.keyUsage, true, new KeyUsage(keyUsage).getEncoded()),
      new Extension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(eku).getEncoded()) };
  }

  /** JSON of what the builder holds. */
  public String encodeToString()
    throws IOException
  {
    JSONArray exts = new JSONArray();
    for (NX509Extension e : extensions.values()) exts.put(e.encodeToString());
    return new JSONObject().put("purpose", purpose == null ? "" : purpose.name()).put("alias", alias == null ? "" : alias).put("subject", subjectDN)
      .put("notBefore", notBefore.getTime()).put("notAfter", notAfter.getTime()).put("extensions", exts).toString();
  }

  public static NX509CertificateBuilder decodeFromString(String s)
    throws Exception
  {
    JSONObject o = new JSONObject(s);
    String purpose = o.getString("purpose");
    NX509CertificateBuilder b = getInstance(purpose.isEmpty() ? null : KeyPurpose.valueOf(purpose))
      .withAlias(o.getString("alias")).withSubjectDN(o.getString("subject"))
      .withNotBefore(new Date(o.getLong("notBefore")))
      .withNotAfter(new Date(o.getLong("notAfter")));
    JSONArray exts = o.getJSONArray("extensions");
    for (int i = 0; i < exts.length(); i++) b.withExtension(NX509Extension.decodeFromString(exts.getString(i)));
    return b;
  }

  private final KeyPurpose purpose;
  private String alias;
  private String subjectDN;
  private Date notBefore;
  private Date notAfter;
  private final Map<String, NX509Extension> extensions = new LinkedHashMap<>();
}
