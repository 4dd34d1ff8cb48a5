// Stand-in for the SAML encryption module's assertion decrypter of a SAML scheme (samlEncryption module absent): names the station's encryption certificate and decrypts with its key through Santuario.
package com.tridium.samlEncryption;

import com.tridium.saml.SAMLException;
import com.tridium.saml.authnScheme.BISamlXmlDecrypter;
import com.tridium.saml.utils.SAMLUtils;

import java.security.Key;
import java.security.cert.X509Certificate;

import javax.baja.security.crypto.CertManagerFactory;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.apache.xml.security.Init;
import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.utils.EncryptionConstants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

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

  /** The document with its saml:EncryptedAssertion replaced by the assertion, decrypted with the key of the alias. */
  public Document decryptAssertion(Document encryptedDoc)
    throws SAMLException
  {
    Element encrypted = (Element)encryptedDoc.getElementsByTagNameNS(SAMLUtils.ASSERTION_NS, "EncryptedAssertion").item(0);
    Element data = encrypted == null ? null :
      (Element)encrypted.getElementsByTagNameNS(EncryptionConstants.EncryptionSpecNS, EncryptionConstants._TAG_ENCRYPTEDDATA).item(0);
    if (data == null) throw new SAMLException("No encrypted assertion");
    try
    {
      Init.init();
      Key key = CertManagerFactory.getInstance().getKeyStore().getKey(getSamlServerEncryptionCert(), null);
      if (key == null) throw new SAMLException("No encryption key " + getSamlServerEncryptionCert());
      XMLCipher cipher = XMLCipher.getInstance();
      cipher.init(XMLCipher.DECRYPT_MODE, null);
      cipher.setKEK(key);
      cipher.doFinal(encryptedDoc, data);
      Element assertion = (Element)encrypted.getElementsByTagNameNS(SAMLUtils.ASSERTION_NS, "Assertion").item(0);
      if (assertion == null) throw new SAMLException("The encrypted data holds no assertion");
      encrypted.getParentNode().replaceChild(assertion, encrypted);
      return encryptedDoc;
    }
    catch (SAMLException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new SAMLException("Cannot decrypt the assertion", e);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSamlXmlDecrypter.class);
}
