package com.tridium.saml.idp;

import com.tridium.saml.SAMLException;

import java.security.cert.X509Certificate;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.w3c.dom.Document;

/**
 * Encrypts the assertion of an identity provider's response for a service provider; one may be a
 * child of the SAML IdP service.
 */
@NiagaraType
public interface BISamlXmlEncrypter
  extends BInterface
{
  /** The response with its assertion encrypted for the holder of the certificate's key. */
  Document encryptAssertion(Document response, X509Certificate encryptionCertificate)
    throws SAMLException;

  /**
   * IdPResponse passes the already signed document, so the assertion's signature ends up inside
   * what is encrypted.
   */
  Type TYPE = Sys.loadType(BISamlXmlEncrypter.class);
}
