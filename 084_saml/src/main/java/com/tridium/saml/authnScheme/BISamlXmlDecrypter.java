package com.tridium.saml.authnScheme;

import com.tridium.saml.SAMLException;

import java.security.cert.X509Certificate;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.IllegalChildException;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BIRestrictedComponent;

import org.w3c.dom.Document;

/**
 * Decrypts an encrypted SAML assertion.  This is used by the
 * {@link BSAMLAuthenticationScheme SAMLAuthenticationScheme}.
 */
@NiagaraType
public interface BISamlXmlDecrypter extends BIRestrictedComponent
{

///////////////////////////////////////////////////////////////////////////////
// Public Methods
///////////////////////////////////////////////////////////////////////////////

   /**
    * Get the certificate that matches the private key used for encryption
    * of SAML assertion.  This certificate is provisioned to the IDP so it knows
    * which certificate to use to encrypt assertions made for this station.
    *
    * @return the certificate that matches the private key used for encryption
    * @throws SAMLException
    */
   X509Certificate getEncryptionCertificate()
      throws SAMLException;

   /**
    * Decrypt the encrypted SAML assertion DOM document.
    *
    * @param encryptedDoc The encrypted SAML assertion
    * @return The decrypted assertion document
    * @throws SAMLException
    */
   Document decryptAssertion(Document encryptedDoc)
      throws SAMLException;

   /**
    * Validates that the proposed parent component is a {@link com.tridium.saml.authnScheme.BSAMLAuthenticationScheme}
    * and the child component being added is not already a child.
    *
    * @param parent proposed parent component for this component
    * @param cx     context object
    */
   default void checkParentForRestrictedComponent(BComponent parent, Context cx)
   {
      // Any parent other than a SAML authentication scheme is rejected before its children are
      // inspected, so the slot scan below runs only on scheme parents.
      if (!(parent instanceof BSAMLAuthenticationScheme))
         throw new IllegalChildException("saml", "saml.decrypter.parentNotSamlScheme",
            new Object[] { parent.getType(), TYPE });

      // Only one decrypter may sit under a scheme: any BISamlXmlDecrypter property of the parent
      // other than this instance causes rejection, so a second one is refused while re-checking
      // the existing one passes.
      SlotCursor<Property> c = parent.getProperties();
      while (c.next(BISamlXmlDecrypter.class))
         if (c.get() != this)
            throw new IllegalChildException("saml", "saml.decrypter.illegalChild",
               new Object[] { parent.getType(), TYPE });
   }

///////////////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////////////

   public final static Type TYPE = Sys.loadType(BISamlXmlDecrypter.class);

}
