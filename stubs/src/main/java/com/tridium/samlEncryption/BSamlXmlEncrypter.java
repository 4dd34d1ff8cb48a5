// Stand-in for the SAML encryption module's assertion encrypter of the IdP service (samlEncryption module absent): encrypts the response's assertion for the provider's certificate through Santuario (RSA-OAEP key transport, AES-256-GCM content).
package com.tridium.samlEncryption;

import com.tridium.saml.SAMLException;
import com.tridium.saml.idp.BISamlXmlEncrypter;
import com.tridium.saml.utils.SAMLUtils;

import java.security.cert.X509Certificate;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.apache.xml.security.Init;
import org.apache.xml.security.encryption.EncryptedData;
import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.keys.KeyInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BSamlXmlEncrypter
  extends BComponent
  implements BISamlXmlEncrypter
{
  /** The response with its saml:Assertion replaced by a saml:EncryptedAssertion holding the encrypted data and its key. */
  public Document encryptAssertion(Document response, X509Certificate encryptionCertificate)
    throws SAMLException
  {
    Element assertion = (Element)response.getElementsByTagNameNS(SAMLUtils.ASSERTION_NS, "Assertion").item(0);
    if (assertion == null) throw new SAMLException("No assertion to encrypt");
    try
    {
      Init.init();
      KeyGenerator generator = KeyGenerator.getInstance("AES");
      generator.init(256);
      SecretKey key = generator.generateKey();

      XMLCipher keyCipher = XMLCipher.getInstance(XMLCipher.RSA_OAEP);
      keyCipher.init(XMLCipher.WRAP_MODE, encryptionCertificate.getPublicKey());
      KeyInfo keyInfo = new KeyInfo(response);
      keyInfo.add(keyCipher.encryptKey(response, key));

      XMLCipher cipher = XMLCipher.getInstance(XMLCipher.AES_256_GCM);
      cipher.init(XMLCipher.ENCRYPT_MODE, key);
      EncryptedData data = cipher.getEncryptedData();
      data.setKeyInfo(keyInfo);

      Element encrypted = response.createElementNS(SAMLUtils.ASSERTION_NS, "saml:EncryptedAssertion");
      assertion.getParentNode().replaceChild(encrypted, assertion);
      encrypted.appendChild(assertion);
      cipher.doFinal(response, assertion, false);
      return response;
    }
    catch (Exception e)
    {
      throw new SAMLException("Cannot encrypt the assertion", e);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSamlXmlEncrypter.class);
}
