package com.tridium.saml.rp;

import com.tridium.saml.BAuthnContextClassRefType;
import com.tridium.saml.SAMLAuthnRequestException;
import com.tridium.saml.SAMLException;
import com.tridium.saml.authnScheme.BSAMLAuthenticationScheme;
import com.tridium.saml.utils.SAMLUtils;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A SAML 2.0 AuthnRequest: made by the station as service provider for its SAML scheme, or read by
 * the station as identity provider from a service provider.
 */
public final class AuthnRequest
{
  private AuthnRequest() {}

  /**
   * A new request of the scheme, asking for the scheme's authentication context classes with its
   * comparison mode, the response to be posted to the assertion consumer URL.
   */
  public static AuthnRequest make(BSAMLAuthenticationScheme scheme, String assertionConsumerURL, String issuerURL, String destination)
  {
    AuthnRequest r = new AuthnRequest();
    // Stored without the leading "_"; getRequest adds it.
    r.id = UUID.randomUUID();
    // Whole seconds, in the ISO-8601 UTC form that SAML instants use.
    r.issueInstant = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    r.assertionConsumerServiceURL = assertionConsumerURL;
    r.issuerURL = issuerURL;
    r.destination = destination;
    r.protocolBinding = HTTP_POST;
    // One class ref for each enum value of the scheme's requested type, in child order.
    for (BAuthnContextClassRefType t : scheme.getRequestedAuthenticationType().getEnumValues().getChildren(BAuthnContextClassRefType.class))
      r.classRefs.add(t.getClassRef());
    r.comparison = scheme.getRequestedAuthenticationComparisonMode().getTag();
    return r;
  }

  /** The request of the XML; its ID must be "_" and a UUID, as this station's requests are. */
  public static AuthnRequest parseAuthnRequest(String xml)
    throws SAMLException
  {
    Element root = SAMLUtils.parseXml(xml).getDocumentElement();
    if (!SAMLUtils.PROTOCOL_NS.equals(root.getNamespaceURI()) || !"AuthnRequest".equals(root.getLocalName()))
      throw new SAMLAuthnRequestException("Not an AuthnRequest");
    if (!"2.0".equals(root.getAttribute("Version"))) throw new SAMLAuthnRequestException("Unsupported SAML version");
    AuthnRequest r = new AuthnRequest();
    String id = root.getAttribute("ID");
    try
    {
      // Accepts the ID with or without a leading "_". Anything that is not a UUID is refused, so
      // IDs in other forms fail.
      r.id = UUID.fromString(id.startsWith("_") ? id.substring(1) : id);
    }
    catch (IllegalArgumentException e)
    {
      throw new SAMLAuthnRequestException("Invalid request ID: " + id, e);
    }
    // A DOM getAttribute returns an empty string for a missing attribute, so these fields are
    // never null after parsing.
    r.issueInstant = root.getAttribute("IssueInstant");
    r.destination = root.getAttribute("Destination");
    r.assertionConsumerServiceURL = root.getAttribute("AssertionConsumerServiceURL");
    r.protocolBinding = root.getAttribute("ProtocolBinding");
    // The first saml:Issuer anywhere below the root is taken, in document order.
    NodeList issuer = root.getElementsByTagNameNS(SAMLUtils.ASSERTION_NS, "Issuer");
    if (issuer.getLength() == 0) throw new SAMLAuthnRequestException("AuthnRequest has no Issuer");
    r.issuerURL = issuer.item(0).getTextContent().trim();
    NodeList context = root.getElementsByTagNameNS(SAMLUtils.PROTOCOL_NS, "RequestedAuthnContext");
    if (context.getLength() > 0)
    {
      // A missing Comparison attribute yields an empty string here, which replaces the default
      // "exact".
      r.comparison = ((Element)context.item(0)).getAttribute("Comparison");
      NodeList refs = ((Element)context.item(0)).getElementsByTagNameNS(SAMLUtils.ASSERTION_NS, "AuthnContextClassRef");
      for (int i = 0; i < refs.getLength(); ++i) r.classRefs.add(refs.item(i).getTextContent().trim());
    }
    return r;
  }

  /** The request as XML. */
  public String getRequest()
    throws SAMLException
  {
    Document d = SAMLUtils.newDocument();
    Element root = d.createElementNS(SAMLUtils.PROTOCOL_NS, "samlp:AuthnRequest");
    root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:saml", SAMLUtils.ASSERTION_NS);
    root.setAttribute("ID", "_" + id);
    root.setAttribute("Version", "2.0");
    root.setAttribute("IssueInstant", issueInstant);
    root.setAttribute("Destination", destination);
    root.setAttribute("ProtocolBinding", protocolBinding);
    root.setAttribute("AssertionConsumerServiceURL", assertionConsumerServiceURL);
    d.appendChild(root);
    Element issuer = d.createElementNS(SAMLUtils.ASSERTION_NS, "saml:Issuer");
    issuer.setTextContent(issuerURL);
    root.appendChild(issuer);
    Element policy = d.createElementNS(SAMLUtils.PROTOCOL_NS, "samlp:NameIDPolicy");
    policy.setAttribute("Format", "urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified");
    policy.setAttribute("AllowCreate", "true");
    root.appendChild(policy);
    // With no class refs, RequestedAuthnContext is left out and comparison is not written.
    if (!classRefs.isEmpty())
    {
      Element context = d.createElementNS(SAMLUtils.PROTOCOL_NS, "samlp:RequestedAuthnContext");
      context.setAttribute("Comparison", comparison);
      for (String ref : classRefs)
      {
        Element e = d.createElementNS(SAMLUtils.ASSERTION_NS, "saml:AuthnContextClassRef");
        e.setTextContent(ref);
        context.appendChild(e);
      }
      root.appendChild(context);
    }
    return SAMLUtils.toXml(d);
  }

  public UUID getId() { return id; }
  public String getIssueInstant() { return issueInstant; }
  public String getIssuerURL() { return issuerURL; }
  public String getDestination() { return destination; }
  public String getAssertionConsumerServiceURL() { return assertionConsumerServiceURL; }
  public String getProtocolBinding() { return protocolBinding; }
  /**
   * Returns the live list, not a copy, so callers can change the request's refs.
   */
  public List<String> getRequestedAuthnContextClassRefs() { return classRefs; }
  public String getComparison() { return comparison; }

  /** True when the request came over TLS. */
  public boolean isTlsUsed() { return tlsUsed; }
  public void setTlsUsed(boolean tlsUsed) { this.tlsUsed = tlsUsed; }

  @Override
  public String toString()
  {
    return "AuthnRequest _" + id + " from " + issuerURL + " at " + issueInstant + " to " + destination
      + ", response to " + assertionConsumerServiceURL + " by " + protocolBinding + ", context " + comparison + " " + classRefs;
  }

  public static final String HTTP_POST = "urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST";

  private UUID id;
  private String issueInstant;
  private String issuerURL;
  private String destination;
  private String assertionConsumerServiceURL;
  private String protocolBinding;
  /**
   * Kept when a parsed request has no RequestedAuthnContext.
   */
  private String comparison = "exact";
  private final List<String> classRefs = new ArrayList<>();
  /**
   * False unless setTlsUsed is called; parsing never sets it.
   */
  private boolean tlsUsed;
}
