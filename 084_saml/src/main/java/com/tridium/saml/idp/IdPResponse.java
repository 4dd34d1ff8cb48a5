package com.tridium.saml.idp;

import com.tridium.nre.security.SecretChars;
import com.tridium.saml.SAMLIdPConfigurationException;
import com.tridium.saml.rp.AuthnRequest;
import com.tridium.saml.utils.SAMLUtils;

import java.security.AccessController;
import java.security.PrivateKey;
import java.security.PrivilegedAction;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import javax.baja.security.BCertificateAliasAndPassword;
import javax.baja.security.crypto.CertManagerFactory;
import javax.baja.security.crypto.IKeyStore;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The identity provider's response to an AuthnRequest: an assertion that the user logged in,
 * for the requesting service provider, signed with the IdP service's key and, when asked,
 * encrypted by the service's encrypter.
 */
final class IdPResponse
{
  IdPResponse(AuthnRequest authnRequest, BUser user, boolean encrypt, X509Certificate encryptionCertificate, BCircleOfTrust circleOfTrust)
  {
    this.authnRequest = authnRequest;
    this.user = user;
    this.encrypt = encrypt;
    this.encryptionCertificate = encryptionCertificate;
    this.circleOfTrust = circleOfTrust;
  }

  void setAuthnContextClassRef(String authnContextClassRef) { this.authnContextClassRef = authnContextClassRef; }

  /** The signed response XML. */
  String getXMLResponse()
    throws Exception
  {
    BSAMLIdPService service = (BSAMLIdPService)Sys.getService(BSAMLIdPService.TYPE);
    // Truncated to whole seconds so toString prints e.g. "...T10:15:30Z" with no fraction.
    Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
    // With the default 3 minutes, an assertion issued at 10:00:00 is valid until 10:03:00, and by
    // its Conditions from 09:57:00.
    Instant notOnOrAfter = now.plusMillis(service.getTimeSkew().getMillis());
    // The issuer is the circle's endpoint, so service providers must use that URL as the IdP
    // entity id. It changes when idpBaseURL or the circle id changes.
    String issuer = circleOfTrust.getHttpRedirectEndpoint();
    // AuthnRequest keeps the id as a bare UUID, so the leading "_" is added back.
    String inResponseTo = "_" + authnRequest.getId();
    String acs = authnRequest.getAssertionConsumerServiceURL();

    Document d = SAMLUtils.newDocument();
    Element response = protocol(d, "Response");
    // Declares the saml prefix on the root so that all nested saml: elements share it.
    response.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:saml", SAMLUtils.ASSERTION_NS);
    response.setAttribute("ID", "_" + UUID.randomUUID());
    response.setAttribute("Version", "2.0");
    response.setAttribute("IssueInstant", now.toString());
    response.setAttribute("InResponseTo", inResponseTo);
    response.setAttribute("Destination", acs);
    d.appendChild(response);
    response.appendChild(assertion(d, "Issuer")).setTextContent(issuer);
    Element status = (Element)response.appendChild(protocol(d, "Status"));
    ((Element)status.appendChild(protocol(d, "StatusCode"))).setAttribute("Value", "urn:oasis:names:tc:SAML:2.0:status:Success");

    Element assertion = (Element)response.appendChild(assertion(d, "Assertion"));
    String assertionId = "_" + UUID.randomUUID();
    assertion.setAttribute("ID", assertionId);
    // Marks ID as an XML ID so that the signature's "#" + id reference resolves to this element.
    assertion.setIdAttribute("ID", true);
    assertion.setAttribute("Version", "2.0");
    assertion.setAttribute("IssueInstant", now.toString());
    Element assertionIssuer = (Element)assertion.appendChild(assertion(d, "Issuer"));
    assertionIssuer.setTextContent(issuer);
    Element subject = (Element)assertion.appendChild(assertion(d, "Subject"));
    Element nameId = (Element)subject.appendChild(assertion(d, "NameID"));
    nameId.setAttribute("Format", "urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified");
    nameId.setTextContent(user.getUsername());
    Element confirmation = (Element)subject.appendChild(assertion(d, "SubjectConfirmation"));
    confirmation.setAttribute("Method", "urn:oasis:names:tc:SAML:2.0:cm:bearer");
    Element data = (Element)confirmation.appendChild(assertion(d, "SubjectConfirmationData"));
    data.setAttribute("InResponseTo", inResponseTo);
    data.setAttribute("Recipient", acs);
    data.setAttribute("NotOnOrAfter", notOnOrAfter.toString());
    Element conditions = (Element)assertion.appendChild(assertion(d, "Conditions"));
    conditions.setAttribute("NotBefore", now.minusMillis(service.getTimeSkew().getMillis()).toString());
    conditions.setAttribute("NotOnOrAfter", notOnOrAfter.toString());
    // The audience is the requesting provider's entity id.
    conditions.appendChild(assertion(d, "AudienceRestriction")).appendChild(assertion(d, "Audience")).setTextContent(authnRequest.getIssuerURL());
    Element statement = (Element)assertion.appendChild(assertion(d, "AuthnStatement"));
    statement.setAttribute("AuthnInstant", now.toString());
    statement.setAttribute("SessionIndex", assertionId);
    statement.appendChild(assertion(d, "AuthnContext")).appendChild(assertion(d, "AuthnContextClassRef")).setTextContent(authnContextClassRef);

    // Signing must come after the assertion is complete and before encryption, because any later
    // change to it breaks the digest. The signature goes right after the Issuer, which is where
    // SAML's schema places it.
    sign(assertion, assertionIssuer.getNextSibling(), assertionId, service.getIdpSigningCertAliasAndPassword());
    if (encrypt) d = service.getEncrypter().encryptAssertion(d, encryptionCertificate);
    return SAMLUtils.toXml(d);
  }

  /** An enveloped RSA-SHA256 signature of the element, put before the next node. */
  private static void sign(Element element, org.w3c.dom.Node next, String id, BCertificateAliasAndPassword key)
    throws Exception
  {
    // An empty alias means no signing key has been chosen.
    if (key.getAlias().isEmpty()) throw new SAMLIdPConfigurationException("The SAML IdP Service has no signing certificate");
    IKeyStore store = CertManagerFactory.getInstance().getKeyStore();
    PrivateKey privateKey;
    // The password is read in a privileged block, and try-with-resources closes the SecretChars
    // after use.
    try (SecretChars password = AccessController.doPrivileged((PrivilegedAction<SecretChars>)key.getPassword()::getSecretChars))
    {
      // A default (unset) password passes null to getKey.
      privateKey = (PrivateKey)store.getKey(key.getAlias(), key.getPassword().isDefault() ? null : password.get());
    }
    X509Certificate certificate = store.getCertificate(key.getAlias());
    if (privateKey == null || certificate == null) throw new SAMLIdPConfigurationException("No signing key " + key.getAlias());

    XMLSignatureFactory f = XMLSignatureFactory.getInstance("DOM");
    // The enveloped transform keeps the signature out of its own digest. Exclusive
    // canonicalization keeps the digest stable when the assertion is taken out of the response or
    // encrypted.
    Reference ref = f.newReference("#" + id, f.newDigestMethod(DigestMethod.SHA256, null),
      Arrays.asList(f.newTransform(Transform.ENVELOPED, (TransformParameterSpec)null),
        f.newTransform(CanonicalizationMethod.EXCLUSIVE, (TransformParameterSpec)null)), null, null);
    SignedInfo info = f.newSignedInfo(f.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec)null),
      f.newSignatureMethod(RSA_SHA256, null), Collections.singletonList(ref));
    KeyInfoFactory kif = f.getKeyInfoFactory();
    // The Signature is inserted before next, i.e. between Issuer and Subject.
    DOMSignContext context = new DOMSignContext(privateKey, element, next);
    context.setDefaultNamespacePrefix("ds");
    // KeyInfo carries the signing certificate so that receivers can find the verifying key.
    f.newXMLSignature(info, kif.newKeyInfo(Collections.singletonList(kif.newX509Data(Collections.singletonList(certificate))))).sign(context);
  }

  private static Element protocol(Document d, String name) { return d.createElementNS(SAMLUtils.PROTOCOL_NS, "samlp:" + name); }

  private static Element assertion(Document d, String name) { return d.createElementNS(SAMLUtils.ASSERTION_NS, "saml:" + name); }

  private static final String RSA_SHA256 = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";

  private final AuthnRequest authnRequest;
  private final BUser user;
  private final boolean encrypt;
  private final X509Certificate encryptionCertificate;
  private final BCircleOfTrust circleOfTrust;
  /**
   * Used unless setAuthnContextClassRef replaces it before getXMLResponse.
   */
  private String authnContextClassRef = "urn:oasis:names:tc:SAML:2.0:ac:classes:unspecified";
}
