package com.tridium.saml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.authn.WebStation;
import com.tridium.platcrypto.core.BCertManagerService;
import com.tridium.saml.authnScheme.BISamlXmlDecrypter;
import com.tridium.saml.authnScheme.BSAMLAuthenticationScheme;
import com.tridium.saml.idp.BCircleOfTrust;
import com.tridium.saml.idp.BSAMLIdPService;
import com.tridium.saml.idp.BStationServiceProvider;
import com.tridium.saml.rp.AuthnRequest;
import com.tridium.saml.utils.SAMLUtils;
import com.tridium.samlEncryption.BSamlXmlDecrypter;
import com.tridium.samlEncryption.BSamlXmlEncrypter;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.security.BPassword;
import javax.baja.security.BX509Certificate;
import javax.baja.sys.BString;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The station as SAML service provider and as identity provider for itself, over its web server.
 */
public class BSAMLAuthenticationSchemeTest
{
  /**
   * One station serves every test, so a test that changes shared state such as the provider's
   * useEncryption must reset it in a finally block.
   */
  @BeforeClass
  public static void startStation()
    throws Exception
  {
    web = new WebStation();
    web.addUser("alice", "Secret-123");
    web.authn.getAuthenticationScheme("DigestScheme").add("samlRank", new BSAMLAuthenticationSchemeRankMixIn());
    BCertManagerService certs = new BCertManagerService();
    web.station.getServices().add("CertManagerService", certs);
    // The signing keys "sp" and "idp" take password "pw"; the encryption key "spEnc" has none.
    spCert = addKey(certs, "sp", "pw".toCharArray());
    idpCert = addKey(certs, "idp", "pw".toCharArray());
    encCert = addKey(certs, "spEnc", null);
    // The private keys are read back so tests can sign requests and assertions by hand.
    idpKey = (PrivateKey)certs.getKeyStore().getKey("idp", "pw".toCharArray());
    spKey = (PrivateKey)certs.getKeyStore().getKey("sp", "pw".toCharArray());
    // The scheme checks IdP signatures against this trust entry; stopStation deletes it again.
    certs.getTrustStore().setCertificateEntry("idp", idpCert);

    String sp = web.url() + "/saml/";
    scheme = new BSAMLAuthenticationScheme();
    scheme.setEntityId(sp);
    scheme.setIdpHostURL("http://127.0.0.1");
    scheme.setIdpHostPort(web.port);
    // The scheme sends logins to this station's own IdP, under the fixed circle of trust id.
    scheme.setIdpLoginPath("/saml/idp/auth/httpredirect/cot/" + COT);
    scheme.setSamlServerCert("sp");
    scheme.setIdpCert("idp");
    BSamlXmlDecrypter decrypter = new BSamlXmlDecrypter();
    decrypter.set(BSamlXmlDecrypter.samlServerEncryptionCert, BString.make("spEnc"));
    scheme.add("samlDecrypter", decrypter);
    web.authn.add("SAMLScheme", scheme);

    BSAMLIdPService idp = new BSAMLIdPService();
    idp.setIdpBaseURL(web.url());
    idp.getIdpSigningCertAliasAndPassword().setAlias("idp");
    idp.getIdpSigningCertAliasAndPassword().setPassword(BPassword.make("pw"));
    BCircleOfTrust cot = new BCircleOfTrust();
    cot.setUniqueId(COT.toString());
    // Only alice is a member, so only she can complete an IdP login.
    cot.setMembers("alice");
    provider = new BStationServiceProvider();
    // Issuer and ACS URL match the scheme's entity id, as the redirect and metadata tests assert.
    provider.setIssuerUrl(sp);
    provider.setAcsUrl(sp + "assertionConsumerService");
    provider.setCertificate(BX509Certificate.make(spCert));
    provider.setEncryptionCertificate(BX509Certificate.make(encCert));
    idp.add("xmlEncrypter", new BSamlXmlEncrypter());
    cot.getServiceProviders().add("station", provider);
    idp.getCircleOfTrustFolder().add("cot", cot);
    web.station.getServices().add("SAMLIdPService", idp);
    web.start();
    scheme.getSamlServerCertAliasAndPassword().setPassword(BPassword.make("pw"));
  }

  @AfterClass
  public static void stopStation()
    throws Exception
  {
    web.stop();
    new BCertManagerService().getTrustStore().deleteEntry("idp");
  }

  @Before
  public void clearCookies() { web.cookies.clear(); }

  @Test
  public void spMetadataServed()
    throws Exception
  {
    WebStation.Response r = web.send("GET", "/saml/samlrp/metadata?scheme=SAMLScheme", null, null);
    assertEquals(200, r.code);
    assertTrue(r.body.contains("entityID=\"" + web.url() + "/saml/\""));
    assertTrue(r.body.contains(Base64.getEncoder().encodeToString(spCert.getEncoded())));
    assertTrue(r.body.contains("Location=\"" + web.url() + "/saml/assertionConsumerService\""));
    // Metadata is served only for a SAML scheme; a digest scheme gives 404.
    assertEquals(404, web.send("GET", "/saml/samlrp/metadata?scheme=DigestScheme", null, null).code);
  }

  @Test
  public void authnRequestRedirectBuilt()
    throws Exception
  {
    String location = requestLogin();
    assertTrue(location.startsWith(web.url() + "/saml/idp/auth/httpredirect/cot/" + COT + "?SAMLRequest="));
    AuthnRequest request = AuthnRequest.parseAuthnRequest(SAMLUtils.processRawSAMLMessage(param(location, "SAMLRequest"), true, false));
    assertEquals(web.url() + "/saml/assertionConsumerService", request.getAssertionConsumerServiceURL());
    assertEquals(web.url() + "/saml/", request.getIssuerURL());
    // The request asks for the unspecified context class; the IdP answers with Password.
    assertEquals("[urn:oasis:names:tc:SAML:2.0:ac:classes:unspecified]", request.getRequestedAuthnContextClassRefs().toString());
    Signature s = Signature.getInstance("SHA1withRSA");
    s.initVerify(spCert.getPublicKey());
    // The signed bytes are the query as sent, from SAMLRequest up to "&Signature=", still
    // URL-encoded, so they are taken from the location rather than rebuilt.
    s.update(location.substring(location.indexOf('?') + 1, location.indexOf("&Signature=")).getBytes(StandardCharsets.UTF_8));
    assertTrue(s.verify(Base64.getDecoder().decode(param(location, "Signature"))));
  }

  @Test
  public void idpHandlesRedirectAndFinishesLogin()
    throws Exception
  {
    Document response = idpLoginResponse();
    assertEquals("alice", text(response, "NameID"));
    assertEquals("urn:oasis:names:tc:SAML:2.0:ac:classes:Password", text(response, "AuthnContextClassRef"));
    assertSignedByIdp(response);
  }

  /** For a provider with useEncryption the IdP's encrypter hides the assertion; the scheme's decrypter restores it, signature intact. */
  @Test
  public void encryptedAssertionDecryptedByScheme()
    throws Exception
  {
    provider.setUseEncryption(true);
    try
    {
      Document response = idpLoginResponse();
      // With encryption on, no plain Assertion element remains.
      assertEquals(0, response.getElementsByTagNameNS(SAMLUtils.ASSERTION_NS, "Assertion").getLength());
      Element encrypted = (Element)response.getElementsByTagNameNS(SAMLUtils.ASSERTION_NS, "EncryptedAssertion").item(0);
      // RSA-OAEP wraps the key; AES-256-GCM encrypts the content.
      assertTrue(SAMLUtils.toXml(encrypted).contains("Algorithm=\"http://www.w3.org/2001/04/xmlenc#rsa-oaep-mgf1p\""));
      assertTrue(SAMLUtils.toXml(encrypted).contains("Algorithm=\"http://www.w3.org/2009/xmlenc11#aes256-gcm\""));
      assertFalse(SAMLUtils.toXml(encrypted).contains("alice"));

      Document decrypted = scheme.getChildren(BISamlXmlDecrypter.class)[0].decryptAssertion(response);
      assertEquals("alice", text(decrypted, "NameID"));
      assertSignedByIdp(decrypted);
    }
    finally
    {
      // Restored because the provider is shared by every test.
      provider.setUseEncryption(false);
    }
  }

  @Test
  public void failureCookiesOnBadRequest()
    throws Exception
  {
    WebStation.Response r = web.send("GET", "/saml/samlrp", null, null);
    assertTrue(r.location.endsWith("/login?auth=fail"));
    assertEquals("SSO_FAILURE", web.cookies.get("niagara_failure_cause"));
    // The failure info cookie is Base64 of UTF-8 text.
    assertEquals("SAML login failed (SAML error)", new String(Base64.getDecoder().decode(web.cookies.get("niagara_failure_info")), StandardCharsets.UTF_8));
  }

  /**
   * The IdP's response (its assertion encrypted) posted to the assertion consumer logs the service
   * provider's session in, once; a forged copy of a response is refused.
   */
  @Test
  public void assertionConsumerLogsSessionIn()
    throws Exception
  {
    idpLoginResponse();
    // Renaming the subject to bob leaves the IdP's signature unable to match, so the response is
    // refused.
    String forged = SAMLUtils.processRawSAMLMessage(lastResponse, false, false).replace(">alice<", ">bob<");
    assertTrue(consume(SAMLUtils.encodeSAMLMessageXML(forged, false, false)).endsWith("/login?auth=fail"));
    provider.setUseEncryption(true);
    try
    {
      idpLoginResponse();
    }
    finally
    {
      provider.setUseEncryption(false);
    }
    // The first post of the genuine response goes on to j_security_check, and that request
    // finishes at the ord.
    assertTrue(consume(lastResponse).endsWith("/j_security_check"));
    assertTrue(web.send("GET", "/j_security_check", null, null).location.endsWith("/ord"));
    // Posting the same response again is refused as a replay.
    assertTrue(consume(lastResponse).endsWith("/login?auth=fail"));
  }

////////////////////////////////////////////////////////////////
// Rules
////////////////////////////////////////////////////////////////

  /** An assertion past its NotOnOrAfter is refused though the IdP signed it. */
  @Test
  public void expiredAssertionRefused()
    throws Exception
  {
    Document d = idpLoginResponse();
    // Ten minutes in the past; both NotOnOrAfter limits are moved so neither check alone can pass
    // the assertion.
    String past = Instant.now().minusSeconds(600).toString();
    ((Element)d.getElementsByTagNameNS(SAMLUtils.ASSERTION_NS, "Conditions").item(0)).setAttribute("NotOnOrAfter", past);
    ((Element)d.getElementsByTagNameNS(SAMLUtils.ASSERTION_NS, "SubjectConfirmationData").item(0)).setAttribute("NotOnOrAfter", past);
    Element assertion = (Element)d.getElementsByTagNameNS(SAMLUtils.ASSERTION_NS, "Assertion").item(0);
    // The old signature is removed and the assertion re-signed with the IdP key at the same place,
    // so expiry is the only reason left to refuse it.
    Node signature = d.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0);
    Node next = signature.getNextSibling();
    assertion.removeChild(signature);
    // Marks ID as an XML id so the "#ID" reference resolves.
    assertion.setIdAttribute("ID", true);
    XMLSignatureFactory f = XMLSignatureFactory.getInstance("DOM");
    Reference ref = f.newReference("#" + assertion.getAttribute("ID"), f.newDigestMethod(DigestMethod.SHA256, null),
      Arrays.asList(f.newTransform(Transform.ENVELOPED, (TransformParameterSpec)null), f.newTransform(CanonicalizationMethod.EXCLUSIVE, (TransformParameterSpec)null)), null, null);
    f.newXMLSignature(f.newSignedInfo(f.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec)null),
      f.newSignatureMethod("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", null), Collections.singletonList(ref)), null)
      .sign(new DOMSignContext(idpKey, assertion, next));
    assertTrue(consume(SAMLUtils.encodeSAMLMessageXML(SAMLUtils.toXml(d), false, false)).endsWith("/login?auth=fail"));
  }

  @Test
  public void redirectEncodingRoundTrips()
    throws Exception
  {
    // Non-ASCII characters and an entity check that UTF-8 and escaping survive each encoding.
    String xml = "<a xmlns=\"urn:x\">é &amp; ü</a>";
    String encoded = SAMLUtils.encodeSAMLMessageXML(xml, true, true);
    assertEquals(xml, SAMLUtils.processRawSAMLMessage(encoded, true, true));
    // The first flag inflates (redirect binding); the second URL-decodes, so a decoded string
    // takes false.
    assertEquals(xml, SAMLUtils.processRawSAMLMessage(URLDecoder.decode(encoded, "UTF-8"), true, false));
    assertEquals(xml, SAMLUtils.processRawSAMLMessage(SAMLUtils.encodeSAMLMessageXML(xml, false, false), false, false));
    try
    {
      // Base64 of bytes that were never deflated must raise SAMLException when inflating.
      SAMLUtils.processRawSAMLMessage(Base64.getEncoder().encodeToString("not deflated".getBytes(StandardCharsets.UTF_8)), true, false);
      throw new AssertionError();
    }
    catch (SAMLException expected)
    {
    }
  }

  @Test
  public void idpRefusesForgedAndReplayedRequests()
    throws Exception
  {
    String location = requestLogin().substring(web.url().length());
    String signature = param(location, "Signature");
    // Flips the signature's first character between A and B and swaps in its URL-encoded form; 11
    // is the length of "&Signature=".
    String forged = location.replace(signature, (signature.charAt(0) == 'A' ? "B" : "A") + signature.substring(1))
      .replace("&Signature=" + location.substring(location.indexOf("&Signature=") + 11), "&Signature=" + java.net.URLEncoder.encode((signature.charAt(0) == 'A' ? "B" : "A") + signature.substring(1), "UTF-8"));
    // A tampered signature gives 400; the genuine request gives 302 once, 400 on replay and 400
    // for an unknown circle of trust.
    assertEquals(400, web.send("GET", forged, null, null).code);
    assertEquals(302, web.send("GET", location, null, null).code);
    assertEquals(400, web.send("GET", location, null, null).code);
    assertEquals(400, web.send("GET", location.replace(COT.toString(), UUID.randomUUID().toString()), null, null).code);
  }

  /** A redirect request whose signature also covers its RelayState, as the binding has it, is accepted. */
  @Test
  public void idpAcceptsSignedRequestWithRelayState()
    throws Exception
  {
    String location = requestLogin().substring(web.url().length());
    // The query is rebuilt in the binding's order, SAMLRequest, RelayState, SigAlg, each
    // URL-encoded, and signed with the SP key.
    String query = "SAMLRequest=" + URLEncoder.encode(param(location, "SAMLRequest"), "UTF-8") +
      "&RelayState=" + URLEncoder.encode("/ord/station:|slot:/", "UTF-8") + "&SigAlg=" + URLEncoder.encode(param(location, "SigAlg"), "UTF-8");
    Signature s = Signature.getInstance("SHA1withRSA");
    s.initSign(spKey);
    s.update(query.getBytes(StandardCharsets.UTF_8));
    String signed = location.substring(0, location.indexOf('?') + 1) + query + "&Signature=" + URLEncoder.encode(Base64.getEncoder().encodeToString(s.sign()), "UTF-8");
    assertEquals(302, web.send("GET", signed, null, null).code);
  }

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

  /** Starts a SAML login at the service provider; the identity provider's URL it redirects to. */
  private static String requestLogin()
    throws Exception
  {
    // The scheme cookie steers only this request and is removed so later requests are not sent to
    // SAML.
    web.cookies.put("niagara_current_sso_scheme", "SAMLScheme");
    String location = web.send("GET", "/saml/samlrp", null, null).location;
    web.cookies.remove("niagara_current_sso_scheme");
    return location;
  }

  /** Runs the IdP side of a login for alice: her browser follows the redirect, logs in and gets the response form. */
  private static Document idpLoginResponse()
    throws Exception
  {
    String location = requestLogin();
    String id = AuthnRequest.parseAuthnRequest(SAMLUtils.processRawSAMLMessage(param(location, "SAMLRequest"), true, false)).getId().toString();
    WebStation.Response r = web.send("GET", location.substring(web.url().length()), null, null);
    assertTrue(r.location.endsWith("/login"));
    String processLogin = "/saml/idp/auth/processLogin/cot/" + COT + "?id=" + id;
    // The origin cookie holds the processLogin path, so the browser returns there after the login
    // form.
    assertEquals(processLogin, web.cookies.get("niagara_origin_uri"));
    assertTrue(web.form("/j_security_check", "j_username=alice&j_password=Secret-123").location.endsWith(processLogin));

    r = web.send("GET", processLogin, null, null);
    assertEquals(200, r.code);
    assertTrue(r.body.contains("action=\"" + web.url() + "/saml/assertionConsumerService\""));
    // The raw form value is kept in lastResponse so tests can post it to the consumer.
    Matcher m = Pattern.compile("name=\"SAMLResponse\" value=\"([^\"]+)\"").matcher(r.body);
    assertTrue(m.find());
    lastResponse = m.group(1);
    Document response = SAMLUtils.parseXml(SAMLUtils.processRawSAMLMessage(m.group(1), false, false));
    // InResponseTo is the request id with a leading underscore.
    assertEquals("_" + id, response.getDocumentElement().getAttribute("InResponseTo"));
    return response;
  }

  /** Posts the response to the assertion consumer from a new browser that chose the SAML scheme; where it is sent on. */
  private static String consume(String samlResponse)
    throws Exception
  {
    // A new browser: alice's IdP session cookies must not follow the post.
    web.cookies.clear();
    web.cookies.put("niagara_current_sso_scheme", "SAMLScheme");
    return web.form("/saml/assertionConsumerService", "SAMLResponse=" + URLEncoder.encode(samlResponse, "UTF-8")).location;
  }

  private static void assertSignedByIdp(Document response)
    throws Exception
  {
    Element assertion = (Element)response.getElementsByTagNameNS(SAMLUtils.ASSERTION_NS, "Assertion").item(0);
    // Marks ID as an XML id so the signature's reference resolves.
    assertion.setIdAttribute("ID", true);
    // The first Signature element in the document is the assertion's.
    DOMValidateContext cx = new DOMValidateContext(idpCert.getPublicKey(), response.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0));
    assertTrue(XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(cx).validate(cx));
  }

  private static String param(String url, String name)
    throws Exception
  {
    Matcher m = Pattern.compile("[?&]" + name + "=([^&]*)").matcher(url);
    assertTrue(m.find());
    return URLDecoder.decode(m.group(1), "UTF-8");
  }

  private static String text(Document d, String name)
  {
    return d.getElementsByTagNameNS(SAMLUtils.ASSERTION_NS, name).item(0).getTextContent();
  }

  private static X509Certificate addKey(BCertManagerService certs, String alias, char[] password)
    throws Exception
  {
    KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
    g.initialize(2048);
    KeyPair keys = g.generateKeyPair();
    X500Name name = new X500Name("CN=" + alias);
    // Self-signed, serial 1, valid from one minute ago until 86,400,000 ms (24 hours) ahead.
    X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
      new Date(System.currentTimeMillis() - 60_000L), new Date(System.currentTimeMillis() + 86_400_000L), name, keys.getPublic())
      .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    certs.getKeyStore().setKeyEntry(alias, keys.getPrivate(), password, new Certificate[] { cert });
    return cert;
  }

  /**
   * A fixed circle of trust id, shared by the IdP setup and the login paths.
   */
  private static final UUID COT = UUID.fromString("6f1c2f4e-3b7a-4c1d-9e2f-0a1b2c3d4e5f");

  private static WebStation web;
  private static BSAMLAuthenticationScheme scheme;
  private static X509Certificate spCert;
  private static X509Certificate idpCert;
  private static X509Certificate encCert;
  private static PrivateKey idpKey;
  private static PrivateKey spKey;
  private static String lastResponse;
  private static BStationServiceProvider provider;
}
