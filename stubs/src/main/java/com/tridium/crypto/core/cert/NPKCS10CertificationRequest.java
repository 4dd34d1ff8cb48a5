// Stand-in for the crypto core's certificate signing request wrapper (crypto core absent).
package com.tridium.crypto.core.cert;

import java.io.IOException;
import java.io.StringWriter;

import com.tridium.crypto.core.cert.ext.NBasicConstraints;
import com.tridium.crypto.core.cert.ext.NExtendedKeyUsage;
import com.tridium.crypto.core.cert.ext.NKeyUsage;
import com.tridium.crypto.core.cert.ext.NSubjectAlternativeName;

import java.util.ArrayList;
import java.util.List;

import javax.baja.nre.security.IX509Extension;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public final class NPKCS10CertificationRequest
{
  public NPKCS10CertificationRequest(PKCS10CertificationRequest request)
  {
    this.request = request;
  }

  public PKCS10CertificationRequest getRequest()
  {
    return request;
  }

  /** PEM text of the request. */
  public String encodeToString()
    throws IOException
  {
    StringWriter out = new StringWriter();
    try (JcaPEMWriter pem = new JcaPEMWriter(out))
    {
      pem.writeObject(request);
    }
    return out.toString();
  }

  /** The request of a PEM text. */
  public static NPKCS10CertificationRequest make(org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest request)
  {
    return new NPKCS10CertificationRequest(request);
  }

  public static NPKCS10CertificationRequest make(String pem)
    throws IOException
  {
    try (org.bouncycastle.openssl.PEMParser p = new org.bouncycastle.openssl.PEMParser(new java.io.StringReader(pem)))
    {
      Object o = p.readObject();
      if (!(o instanceof PKCS10CertificationRequest)) throw new IOException("Not a certificate signing request");
      return new NPKCS10CertificationRequest((PKCS10CertificationRequest)o);
    }
  }

  public X500Name getSubjectDN() { return request.getSubject(); }

  public String getSubject() { return request.getSubject().toString(); }

  /** True when the request's signature verifies with the key it carries. */
  public boolean verify()
  {
    try
    {
      return request.isSignatureValid(new org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder().build(request.getSubjectPublicKeyInfo()));
    }
    catch (Exception e)
    {
      return false;
    }
  }

  public String getSignatureAlgorithm()
  {
    return new org.bouncycastle.operator.DefaultAlgorithmNameFinder().getAlgorithmName(request.getSignatureAlgorithm());
  }

  /** The signature's size in bits. */
  public int getSignatureSize() { return request.getSignature().length * 8; }

  /** The public key the request is for; a key the JDK cannot read fails the call. */
  public java.security.PublicKey getPublicKey()
  {
    try
    {
      return new org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest(request).getPublicKey();
    }
    catch (java.security.GeneralSecurityException e)
    {
      throw new IllegalArgumentException("Unreadable public key in the request", e);
    }
  }

  /** "RSA" or "EC". */
  public String getKeyAlgorithm()
  {
    return getPublicKey().getAlgorithm();
  }

  /** The bits of the RSA modulus or of the EC curve's order. */
  public int getKeySize()
  {
    java.security.PublicKey k = getPublicKey();
    if (k instanceof java.security.interfaces.RSAKey) return ((java.security.interfaces.RSAKey)k).getModulus().bitLength();
    if (k instanceof java.security.interfaces.ECKey) return ((java.security.interfaces.ECKey)k).getParams().getOrder().bitLength();
    return 0;
  }

  /** The extensions the request asks for that the crypto core knows. */
  public IX509Extension[] getExtensions()
  {
    List<IX509Extension> list = new ArrayList<>();
    for (Attribute a : request.getAttributes(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest))
    {
      Extensions exts = Extensions.getInstance(a.getAttrValues().getObjectAt(0));
      for (ASN1ObjectIdentifier oid : exts.getExtensionOIDs())
      {
        Extension e = exts.getExtension(oid);
        if (oid.equals(Extension.keyUsage)) list.add(new NKeyUsage(e.isCritical(), usageBits(KeyUsage.getInstance(e.getParsedValue()))));
        else if (oid.equals(Extension.extendedKeyUsage)) list.add(new NExtendedKeyUsage(e.isCritical(), ExtendedKeyUsage.getInstance(e.getParsedValue()).getUsages()));
        else if (oid.equals(Extension.basicConstraints)) list.add(new NBasicConstraints(e.isCritical(), BasicConstraints.getInstance(e.getParsedValue()).isCA()));
        else if (oid.equals(Extension.subjectAlternativeName))
        {
          List<NGeneralName> names = new ArrayList<>();
          for (GeneralName n : GeneralNames.getInstance(e.getParsedValue()).getNames()) names.add(NGeneralName.make(n));
          list.add(NSubjectAlternativeName.make(e.isCritical(), names));
        }
      }
    }
    return list.toArray(new IX509Extension[0]);
  }

  private static int usageBits(KeyUsage ku)
  {
    int bits = 0;
    for (int b : new int[] { KeyUsage.digitalSignature, KeyUsage.nonRepudiation, KeyUsage.keyEncipherment, KeyUsage.dataEncipherment,
      KeyUsage.keyAgreement, KeyUsage.keyCertSign, KeyUsage.cRLSign, KeyUsage.encipherOnly, KeyUsage.decipherOnly })
    {
      if (ku.hasUsages(b)) bits |= b;
    }
    return bits;
  }

  private final PKCS10CertificationRequest request;
}
