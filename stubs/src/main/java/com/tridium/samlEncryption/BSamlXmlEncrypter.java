// Stand-in for the SAML encryption module's assertion encrypter of the IdP service (samlEncryption module absent): marks that the service may encrypt; encrypting needs that module.
package com.tridium.samlEncryption;

import com.tridium.saml.SAMLException;
import com.tridium.saml.idp.BISamlXmlEncrypter;

import java.security.cert.X509Certificate;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.w3c.dom.Document;

public class BSamlXmlEncrypter
  extends BComponent
  implements BISamlXmlEncrypter
{
  public Document encryptAssertion(Document response, X509Certificate encryptionCertificate)
    throws SAMLException
  {
    throw new SAMLException("XML encryption needs the samlEncryption module, which is absent");
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSamlXmlEncrypter.class);
}
