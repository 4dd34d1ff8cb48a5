package com.tridium.saml.rp.servlet;

import com.tridium.authn.LoginFailureCause;
import com.tridium.saml.SAMLException;
import com.tridium.saml.SAMLLoginException;
import com.tridium.saml.authnScheme.BISamlXmlDecrypter;
import com.tridium.saml.authnScheme.BSAMLAuthenticationScheme;
import com.tridium.saml.utils.SAMLUtils;
import com.tridium.web.CookieUtil;
import com.tridium.web.session.WebSessionUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

import javax.baja.security.crypto.CertManagerFactory;
import javax.baja.web.servlets.UnauthenticatedServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The assertion consumer service of the station as SAML service provider: takes the identity
 * provider's response (HTTP-POST binding) to a request of this station, checks it and hands the
 * user on to the SAML scheme's login through the session's SAML authentication info.
 */
public class SAMLAssertionConsumerServlet
  extends UnauthenticatedServlet
{
  /**
   * Every failure raised as a SAMLException ends on the login page with the failure cookies set.
   * Other exceptions, including an IOException from the response, pass out to the container.
   */
  @Override
  public void doPost(HttpServletRequest request, HttpServletResponse response)
    throws IOException
  {
    try
    {
      // The HTTP-POST binding carries plain Base64, so nothing is inflated. The container has
      // already URL decoded the form parameter.
      String raw = request.getParameter("SAMLResponse");
      if (raw == null) throw new SAMLLoginException("No SAMLResponse");
      // The response is fully checked before a session is fetched or made, so a rejected response
      // never reaches getSession(true).
      String username = consume(SAMLUtils.parseXml(SAMLUtils.processRawSAMLMessage(raw, false, false)), request);
      // The info is keyed by the id WebSessionUtil gives for the container's session, and the
      // login side must look it up by that same key.
      String sessionId = WebSessionUtil.getId(request.getSession(true).getId());
      // addAuthenticationInfo checks the SAMLPermission "addAuthnInfo" when a security manager is
      // installed. The privileged block stops that check at this module rather than the servlet's
      // callers.
      AccessController.doPrivileged((PrivilegedAction<Void>)() ->
      {
        SAMLAuthenticationInfoHandler.addAuthenticationInfo(sessionId, new SAMLAuthenticationInfo(username));
        return null;
      });
      // The web login of the SAML scheme takes the info and completes the session's login.
      response.sendRedirect(LOGIN_CHECK_PATH);
    }
    catch (SAMLException e)
    {
      // The generic message and the detail go only to the log. The browser gets only the generic
      // message.
      SAMLUtils.log(Level.WARNING, e.getGenericErrorMessage() + ": " + e.getMessage(), e);
      response.addCookie(CookieUtil.createCookie("niagara_failure_cause", LoginFailureCause.SSO_FAILURE.name(), -1));
      // Base64 keeps the spaces and parentheses of the text out of the cookie value, where they
      // are not legal.
      response.addCookie(CookieUtil.createCookie("niagara_failure_info", Base64.getEncoder().encodeToString(String.format("SAML login failed (%s)", e.getGenericErrorMessage()).getBytes(StandardCharsets.UTF_8)), -1));
      response.sendRedirect(LOGIN_PATH + "?auth=fail");
    }
  }

  /**
   * The name of the user the response vouches for: the response answers a pending request of a
   * SAML scheme (each request is answered once), succeeded, and holds one assertion (decrypted with
   * the scheme's decrypter when encrypted) signed with the scheme's IdP certificate, for this
   * station, within its validity times.
   */
  private static String consume(Document doc, HttpServletRequest request)
    throws SAMLException
  {
    Element root = doc.getDocumentElement();
    if (!SAMLUtils.PROTOCOL_NS.equals(root.getNamespaceURI()) || !"Response".equals(root.getLocalName()))
      throw new SAMLLoginException("Not a SAML response");
    String inResponseTo = root.getAttribute("InResponseTo");
    UUID requestId;
    try
    {
      // An XML ID cannot start with a digit, so a UUID id may carry a leading "_". Both forms are
      // accepted. A missing InResponseTo reads as "", and fromString rejects it.
      requestId = UUID.fromString(inResponseTo.startsWith("_") ? inResponseTo.substring(1) : inResponseTo);
    }
    catch (IllegalArgumentException e)
    {
      throw new SAMLLoginException("Invalid InResponseTo " + inResponseTo, e);
    }
    // Only a response whose id maps to a scheme is read further. The scheme then supplies the
    // URLs, certificate, decrypter and skew.
    BSAMLAuthenticationScheme scheme = AccessController.doPrivileged((PrivilegedAction<BSAMLAuthenticationScheme>)() ->
      SAMLUuidMap.IN_RESPONSE_TO_SCHEME_MAP.get(requestId));
    if (scheme == null) throw new SAMLLoginException("The response answers no pending request: " + inResponseTo);

    String acs = SAMLUtils.getAssertionConsumerURL(scheme, request);
    // An absent Destination is accepted. A present one must equal the consumer URL exactly.
    if (!root.getAttribute("Destination").isEmpty() && !acs.equals(root.getAttribute("Destination")))
      throw new SAMLLoginException("The response is for " + root.getAttribute("Destination"));
    // child() returns null for a null parent, so a missing Status or StatusCode ends up as the
    // refusal below.
    Element status = child(child(root, SAMLUtils.PROTOCOL_NS, "Status"), SAMLUtils.PROTOCOL_NS, "StatusCode");
    if (status == null || !SUCCESS.equals(status.getAttribute("Value")))
      throw new SAMLLoginException("The identity provider refused the login");

    // Only the first decrypter of the scheme is used. From here on, root is the decrypted
    // document's element, not the response.
    if (child(root, SAMLUtils.ASSERTION_NS, "EncryptedAssertion") != null)
    {
      BISamlXmlDecrypter[] decrypters = scheme.getChildren(BISamlXmlDecrypter.class);
      if (decrypters.length == 0) throw new SAMLLoginException("Encrypted assertion but no decrypter on " + scheme.getName());
      root = decrypters[0].decryptAssertion(doc).getDocumentElement();
    }
    // The count covers all descendants, nested ones included. So there must be exactly one
    // assertion anywhere, and it must also be a direct child.
    if (root.getElementsByTagNameNS(SAMLUtils.ASSERTION_NS, "Assertion").getLength() != 1)
      throw new SAMLLoginException("The response must hold one assertion");
    Element assertion = child(root, SAMLUtils.ASSERTION_NS, "Assertion");
    if (assertion == null) throw new SAMLLoginException("No assertion in the response");
    // The signature is checked before any field of the assertion is read.
    checkSignature(assertion, idpCertificate(scheme));

    long skew = scheme.getTimeSkew().getMillis();
    Element subject = child(assertion, SAMLUtils.ASSERTION_NS, "Subject");
    Element data = child(child(subject, SAMLUtils.ASSERTION_NS, "SubjectConfirmation"), SAMLUtils.ASSERTION_NS, "SubjectConfirmationData");
    // The comparison uses the raw InResponseTo string, with any "_" prefix, not the parsed UUID.
    if (data == null || !inResponseTo.equals(data.getAttribute("InResponseTo")) || !acs.equals(data.getAttribute("Recipient")))
      throw new SAMLLoginException("The assertion's subject confirmation is not for this request");
    // The subject confirmation gives only an end time, and that end time is required.
    checkTimes(null, data.getAttribute("NotOnOrAfter"), skew);
    Element conditions = child(assertion, SAMLUtils.ASSERTION_NS, "Conditions");
    if (conditions == null) throw new SAMLLoginException("The assertion has no conditions");
    // NotBefore is optional here, but NotOnOrAfter is required.
    checkTimes(conditions.getAttribute("NotBefore"), conditions.getAttribute("NotOnOrAfter"), skew);
    Element audience = child(child(conditions, SAMLUtils.ASSERTION_NS, "AudienceRestriction"), SAMLUtils.ASSERTION_NS, "Audience");
    // Only the first Audience of the first AudienceRestriction is compared with the issuer URL.
    if (audience == null || !SAMLUtils.getIssuerURL(scheme, request).equals(audience.getTextContent().trim()))
      throw new SAMLLoginException("The assertion is not for this service provider");
    Element nameId = child(subject, SAMLUtils.ASSERTION_NS, "NameID");
    if (nameId == null || nameId.getTextContent().trim().isEmpty()) throw new SAMLLoginException("The assertion names no user");
    return nameId.getTextContent().trim();
  }

  /** The scheme's IdP certificate: its alias in the user trust store. */
  private static X509Certificate idpCertificate(BSAMLAuthenticationScheme scheme)
    throws SAMLException
  {
    X509Certificate cert = null;
    try
    {
      // getIdpCert is an alias in the user trust store. Any failure to read the store ends the
      // login.
      cert = CertManagerFactory.getInstance().getUserTrustStore().getCertificate(scheme.getIdpCert());
    }
    catch (Exception e)
    {
      throw new SAMLLoginException("Cannot read the IdP certificate " + scheme.getIdpCert(), e);
    }
    // An alias that is not in the store gives null.
    if (cert == null) throw new SAMLLoginException("No IdP certificate " + scheme.getIdpCert() + " in the user trust store");
    return cert;
  }

  /** The assertion's own enveloped signature (one reference, to the assertion) verifies with the certificate's key. */
  private static void checkSignature(Element assertion, X509Certificate cert)
    throws SAMLException
  {
    // Only a Signature that is a direct child of the assertion counts.
    Element signature = child(assertion, XMLSignature.XMLNS, "Signature");
    if (signature == null) throw new SAMLLoginException("The assertion is not signed");
    // A parse without a schema does not know "ID" is an ID attribute. Without this, the "#id"
    // reference could not be resolved.
    assertion.setIdAttribute("ID", true);
    try
    {
      DOMValidateContext cx = new DOMValidateContext(cert.getPublicKey(), signature);
      // Secure validation is the JDK XML signature mode that refuses weak algorithms and limits
      // transforms and references.
      cx.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.TRUE);
      XMLSignature s = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(cx);
      List<?> refs = s.getSignedInfo().getReferences();
      // Exactly one reference is allowed, and it must point at this assertion's ID, so the
      // signature covers this element and no other. If validate returns false, control falls
      // through to the throw below.
      if (refs.size() == 1 && ("#" + assertion.getAttribute("ID")).equals(((Reference)refs.get(0)).getURI()) && s.validate(cx)) return;
    }
    catch (Exception e)
    {
      throw new SAMLLoginException("Invalid assertion signature", e);
    }
    throw new SAMLLoginException("Invalid assertion signature");
  }

  /**
   * Compares now, widened by the skew, with ISO-8601 instants. For example, with a skew of 60000
   * ms, a NotOnOrAfter 30 s in the past still passes. A null or empty NotBefore is skipped, but
   * NotOnOrAfter is required.
   */
  private static void checkTimes(String notBefore, String notOnOrAfter, long skewMillis)
    throws SAMLException
  {
    Instant now = Instant.now();
    try
    {
      if (notBefore != null && !notBefore.isEmpty() && now.plusMillis(skewMillis).isBefore(Instant.parse(notBefore)))
        throw new SAMLLoginException("The assertion is not valid yet");
      // "!isBefore" makes a time equal to NotOnOrAfter count as expired, as "on or after" says.
      if (notOnOrAfter == null || notOnOrAfter.isEmpty() || !now.minusMillis(skewMillis).isBefore(Instant.parse(notOnOrAfter)))
        throw new SAMLLoginException("The assertion has expired");
    }
    catch (java.time.format.DateTimeParseException e)
    {
      throw new SAMLLoginException("Invalid assertion time", e);
    }
  }

  /** The first child element of the name, or null. */
  private static Element child(Element parent, String ns, String name)
  {
    // A null parent yields null, so calls can be chained through optional elements.
    if (parent == null) return null;
    // Only direct children are searched. The namespace and local name must match, and the prefix
    // is ignored.
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && ns.equals(n.getNamespaceURI()) && name.equals(n.getLocalName())) return (Element)n;
    return null;
  }

  /**
   * Only the top-level status code is compared with this value.
   */
  private static final String SUCCESS = "urn:oasis:names:tc:SAML:2.0:status:Success";
  private static final String LOGIN_PATH = "/login";
  private static final String LOGIN_CHECK_PATH = "/j_security_check";
}
