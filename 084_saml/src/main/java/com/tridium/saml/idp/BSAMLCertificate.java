package com.tridium.saml.idp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An X.509 certificate a service provider of the identity provider uses, encoded as Base64 DER.
 */
@NiagaraType
public final class BSAMLCertificate
  extends BSimple
{
  public static final BSAMLCertificate NULL = new BSAMLCertificate(null);
  public static final BSAMLCertificate DEFAULT = NULL;

  public static BSAMLCertificate make(X509Certificate certificate)
  {
    return certificate == null ? NULL : new BSAMLCertificate(certificate);
  }

  private BSAMLCertificate(X509Certificate certificate)
  {
    this.certificate = certificate;
  }

  /** The certificate, or null for NULL. */
  public X509Certificate getX509Certificate() { return certificate; }

  @Override
  public boolean isNull() { return certificate == null; }

  @Override
  public String encodeToString()
    throws IOException
  {
    try
    {
      return certificate == null ? "null" : Base64.getEncoder().encodeToString(certificate.getEncoded());
    }
    catch (CertificateException e)
    {
      throw new IOException(e);
    }
  }

  @Override
  public BObject decodeFromString(String s)
    throws IOException
  {
    if (s.equals("null")) return NULL;
    try
    {
      return make((X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(s))));
    }
    catch (CertificateException | IllegalArgumentException e)
    {
      throw new IOException("Invalid certificate", e);
    }
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof BSAMLCertificate && (certificate == null ? ((BSAMLCertificate)o).certificate == null : certificate.equals(((BSAMLCertificate)o).certificate));
  }

  @Override
  public int hashCode() { return certificate == null ? 0 : certificate.hashCode(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSAMLCertificate.class);

  private final X509Certificate certificate;
}
