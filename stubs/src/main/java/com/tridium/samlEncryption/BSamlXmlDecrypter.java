// Stand-in for the SAML encryption module's assertion decrypter of a SAML scheme (samlEncryption module absent): names the station's encryption certificate; decrypting needs that module.
package com.tridium.samlEncryption;

import com.tridium.saml.SAMLException;
import com.tridium.saml.authnScheme.BISamlXmlDecrypter;

import java.security.cert.X509Certificate;

import javax.baja.security.crypto.CertManagerFactory;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.w3c.dom.Document;

public class BSamlXmlDecrypter
  extends BComponent
  implements BISamlXmlDecrypter
{
  /** The alias of the encryption certificate (and its key) in the station's key store. */
  public static final Property samlServerEncryptionCert = newProperty(0, "", null);
  public String getSamlServerEncryptionCert() { return getString(samlServerEncryptionCert); }

  public X509Certificate getEncryptionCertificate()
    throws SAMLException
  {
    try
    {
      return CertManagerFactory.getInstance().getKeyStore().getCertificate(getSamlServerEncryptionCert());
    }
    catch (Exception e)
    {
      throw new SAMLException("No encryption certificate " + getSamlServerEncryptionCert(), e);
    }
  }

  public Document decryptAssertion(Document encryptedDoc)
    throws SAMLException
  {
    throw new SAMLException("XML decryption needs the samlEncryption module, which is absent");
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSamlXmlDecrypter.class);
}
