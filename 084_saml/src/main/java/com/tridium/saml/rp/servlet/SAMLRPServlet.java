/*
 * Serves two GET endpoints for SAML single sign-on. A request URI ending in "metadata" returns XML
 * service-provider metadata for a named SAML scheme. Any other URI builds an AuthnRequest for the
 * scheme named in a cookie and redirects the browser to the identity provider. Before that
 * redirect, the request ID is stored with its scheme in the shared
 * SAMLUuidMap.IN_RESPONSE_TO_SCHEME_MAP, so a later response carrying that ID can be matched; init
 * starts that map and destroy tears it down. Login failures become failure cookies plus a redirect
 * to the login page, while metadata errors give a 404.
 */
package com.tridium.saml.rp.servlet;

import com.tridium.authn.BAuthenticationService;
import com.tridium.authn.LoginFailureCause;
import com.tridium.nre.security.SecretChars;
import com.tridium.saml.SAMLConfigurationException;
import com.tridium.saml.SAMLException;
import com.tridium.saml.SAMLMetadataException;
import com.tridium.saml.authnScheme.BISamlXmlDecrypter;
import com.tridium.saml.authnScheme.BSAMLAuthenticationScheme;
import com.tridium.saml.rp.AuthnRequest;
import com.tridium.saml.utils.SAMLUtils;
import com.tridium.web.CookieUtil;
import com.tridium.web.Template;
import com.tridium.web.session.NiagaraWebSession;
import com.tridium.web.session.WebSessionUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PrivilegedAction;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.baja.authn.BSSOAuthenticationScheme;
import javax.baja.naming.BOrd;
import javax.baja.security.BCertificateAliasAndPassword;
import javax.baja.security.crypto.CertManagerFactory;
import javax.baja.security.crypto.ICryptoManager;
import javax.baja.security.crypto.IKeyStore;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;
import javax.baja.web.servlets.UnauthenticatedServlet;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.owasp.encoder.Encode;

/**
 * Responsible for generating the Auth request and redirecting to the Idp, and for serving the SP metadata.
 */
public class SAMLRPServlet
    extends UnauthenticatedServlet
{

  ////////////////////////////////////////////////////////////////
// lifecycle
////////////////////////////////////////////////////////////////

  public void init()
  {
    // Runs inside doPrivileged so the map's SAMLPermission check is made against this servlet's
    // own protection domain. Any map, executor or task left from an earlier init is destroyed and
    // replaced.
    AccessController.doPrivileged((PrivilegedAction<Void>)() ->
    {
      SAMLUuidMap.IN_RESPONSE_TO_SCHEME_MAP.init();
      return null;
    });
  }

  public void destroy()
  {
    // Stops the map's cleanup executor and drops every pending request ID, also under privilege so
    // the permission check sees only this code's domain.
    AccessController.doPrivileged((PrivilegedAction<Void>)() ->
    {
      SAMLUuidMap.IN_RESPONSE_TO_SCHEME_MAP.destroy();
      return null;
    });
  }

////////////////////////////////////////////////////////////////
// get
////////////////////////////////////////////////////////////////

  /**
   * Handles metadata and SSO login pages
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException
  {
    NiagaraWebSession session = null;

    try
    {
      session = WebSessionUtil.getSession(request, false);

      // Routing looks only at the URI suffix: any path ending in "metadata" serves metadata, and
      // every other path starts a login.
      if (request.getRequestURI().endsWith("metadata"))
      {
        getMetadata(request, response);
      }
      else
      {
        processLoginRequest(request, response);
      }
    }
    catch (SAMLMetadataException mex)
    {
      // Metadata errors, such as a missing or non-SAML scheme name, become a 404 whose message
      // joins the generic text and the detail.
      response.sendError(HttpServletResponse.SC_NOT_FOUND, mex.getGenericErrorMessage() + ": " + mex.getMessage());
    }
    catch (SAMLException se)
    {
      SAMLUtils.log(Level.WARNING, se.getGenericErrorMessage(), se);

      // The info cookie carries the failure text as Base64 of its UTF-8 bytes, so the spaces and
      // parentheses in the message never appear raw in the cookie value.
      response.addCookie(CookieUtil.createCookie("niagara_failure_cause", LoginFailureCause.SSO_FAILURE.name(), -1));
      response.addCookie(CookieUtil.createCookie("niagara_failure_info", Base64.getEncoder().encodeToString(String.format("SAML login failed (%s)", se.getGenericErrorMessage()).getBytes(StandardCharsets.UTF_8)), -1));

      response.sendRedirect(LOGIN_PATH + "?auth=fail");
    }
    catch (Throwable t)
    {
      // Every other failure, runtime errors included, also returns the user to the login page, but
      // only the cause cookie is set and no info text is sent.
      SAMLUtils.log(Level.WARNING, t.getMessage(), t);

      response.addCookie(CookieUtil.createCookie("niagara_failure_cause", LoginFailureCause.SSO_FAILURE.name(), -1));

      response.sendRedirect(LOGIN_PATH + "?auth=fail");
    }
  }


  private void getMetadata(HttpServletRequest request, HttpServletResponse response)
      throws SAMLException
  {
    // The lexicon follows the request's locale, so error texts come out in the browser's language
    // where a translation exists.
    BasicContext cx = new BasicContext(null, request.getLocale().toLanguageTag());
    Lexicon lex = Lexicon.make("saml", cx);

    String authSchemeName = request.getParameter("scheme");
    if (authSchemeName == null || authSchemeName.isEmpty())
    {
      throw new SAMLMetadataException(lex.get("saml.exception.noSchemeInQuery"));
    }

    BAuthenticationService authnService = (BAuthenticationService)Sys.getService(BAuthenticationService.TYPE);
    // The scheme is looked up by name among all configured schemes. The instanceof test below also
    // rejects an unknown name, because a null result is never an instance.
    BValue requestedScheme = authnService.getAuthenticationSchemes().get(authSchemeName);

    if (!(requestedScheme instanceof BSAMLAuthenticationScheme))
    {
      throw new SAMLMetadataException(lex.getText("saml.exception.samlSchemeNotFound", new Object[]{authSchemeName}));
    }

    BSAMLAuthenticationScheme samlScheme = (BSAMLAuthenticationScheme)requestedScheme;

    // The timestamp written into the metadata is the current time plus two years, formatted in UTC
    // by the static format.
    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.YEAR, 2);

    // The entity ID also serves as the base URL: the assertion consumer service address is simply
    // this string with "assertionConsumerService" appended, with no separator added.
    String baseUrl = samlScheme.getEntityId();
    if (baseUrl.isEmpty())
    {
      throw new SAMLConfigurationException(lex.get("saml.exception.noEntityId"));
    }

    IKeyStore keyStore;
    try
    {
      keyStore = CertManagerFactory.getInstance().getKeyStore();
    }
    catch (Exception e)
    {
      throw new SAMLException("Error getting keystore", e);
    }

    String encodedSigningCert;
    try
    {
      // The signing certificate is the one stored under the scheme's server certificate alias. Any
      // exception while reading or encoding it is reported as a configuration error that names the
      // alias.
      X509Certificate signingCert = keyStore.getCertificate(samlScheme.getSamlServerCertAliasAndPassword().getAlias());
      encodedSigningCert = Base64.getEncoder().encodeToString(signingCert.getEncoded());
    }
    catch (Exception e)
    {
      throw new SAMLConfigurationException(String.format("Invalid signing cert {%s}", samlScheme.getSamlServerCertAliasAndPassword().getAlias()), e);
    }

    String encryptionElement = "";
    // Only the first decrypter child is used. With no decrypter, or with one that has no
    // certificate, the encryption element stays an empty string in the template.
    BISamlXmlDecrypter[] decrypters = samlScheme.getChildren(BISamlXmlDecrypter.class);
    if (decrypters.length != 0)
    {
      try
      {
        X509Certificate encryptionCert = decrypters[0].getEncryptionCertificate();
        if (encryptionCert != null)
        {
          String encodedEncryptionCert = Base64.getEncoder().encodeToString(encryptionCert.getEncoded());
          Map<String, String> encryptionTemplateMap = new HashMap<>();
          encryptionTemplateMap.put("encryptionCert", encodedEncryptionCert);

          encryptionElement = Template.process(encryptionTemplateMap, metadataEncTemplate, true);
        }

      }
      catch (SAMLException se)
      {
        // SAMLExceptions are rethrown unchanged so their own message survives; any other exception
        // is wrapped.
        throw se;
      }
      catch (Exception e)
      {
        throw new SAMLException("Could not generate SAML encryption metadata", e);
      }
    }

    try
    {
      Map<String, String> templateMap = new HashMap<>();
      templateMap.put("timestamp", format.format(calendar.getTime()));
      // Values taken from configuration are XML-attribute encoded before templating, while the
      // certificates are Base64 text and are inserted as they are.
      templateMap.put("baseUrl", Encode.forXmlAttribute(baseUrl));
      templateMap.put("signingCert", encodedSigningCert);
      templateMap.put("encryptionElement", encryptionElement);
      templateMap.put("assertionConsumerService", Encode.forXmlAttribute(baseUrl + "assertionConsumerService"));

      response.setContentType("text/xml");
      response.getWriter().print(Template.process(templateMap, metadataTemplate, true));
    }
    catch (IOException e)
    {
      throw new SAMLException("Could not generate SAML encryption metadata", e);
    }
  }

  private void processLoginRequest(HttpServletRequest request, HttpServletResponse response)
      throws IOException, SAMLException
  {
    // The lookup key comes from the session ID the request names. When authentication info already
    // exists, no new AuthnRequest is built or recorded, and the browser goes straight to APP_PATH.
    SAMLAuthenticationInfo authenticationInfo = SAMLAuthenticationInfoHandler.getAuthenticationInfo(WebSessionUtil.getId(request.getRequestedSessionId()));
    if (authenticationInfo != null)
    {
      // This is a session in the process of logging in via SAML
      response.sendRedirect(APP_PATH);

      return;
    }

    // SSO Scheme should be set in a cookie
    BSSOAuthenticationScheme ssoScheme = null;
    // The cookie holds the scheme name. A missing cookie, an unknown name or an SSO scheme that
    // isn't SAML all fail the instanceof check below, and doGet turns the resulting SAMLException
    // into a login-page redirect.
    Cookie ssoSchemeCookie = CookieUtil.getCookieFromName(request, "niagara_current_sso_scheme");
    if (ssoSchemeCookie != null)
    {
      ssoScheme = BAuthenticationService.getService()
          .getSSOAuthenticationScheme(ssoSchemeCookie.getValue());
    }

    if (!(ssoScheme instanceof BSAMLAuthenticationScheme))
    {
      throw new SAMLException(Lexicon.make("saml")
          .get("saml.exception.noSSOScheme"));
    }

    BSAMLAuthenticationScheme samlScheme = (BSAMLAuthenticationScheme)ssoScheme;

    // define the login URL and verify that it is a valid URL
    String samlURL = String.format("%s:%s%s", samlScheme.getIdpHostURL(),
        samlScheme.getIdpHostPort(), samlScheme.getIdpLoginPath());

    // The URL object is built only for validation. samlURL is the host, a colon, the port, then
    // the path; for example port 8443 and path "/sso" append ":8443/sso" to the host. A host value
    // with no protocol makes the constructor throw.
    try
    {
      // Test that the URL is valid; URL constructor throws MalformedURLException for invalid URL's.
      @SuppressWarnings("unused")
      URL url = new URL(samlURL);
    }
    catch (MalformedURLException e)
    {
      throw new SAMLConfigurationException(Lexicon.make("saml")
          .getText("saml.exception.invalidURL", new Object[]{samlURL}), e);
    }

    // Drop the query string from the SAML destination unless the scheme is configured to include it
    final String destinationUrl = !samlScheme.getIncludeQueryParamsInDestination() && samlURL.contains("?") ?
        samlURL.substring(0, samlURL.indexOf('?')) : samlURL;

    // Only the Destination inside the request may lose the query string. With a login path
    // "/sso?t=a" and the include flag off, Destination ends at "/sso", while the redirect below
    // still targets "/sso?t=a".
    AuthnRequest authnRequest = AccessController.doPrivileged((PrivilegedAction<AuthnRequest>)() ->
    {
      return AuthnRequest.make(samlScheme,
          SAMLUtils.getAssertionConsumerURL(samlScheme, request),
          SAMLUtils.getIssuerURL(samlScheme, request), destinationUrl);
    });

    AccessController.doPrivileged((PrivilegedAction<Void>)() ->
    {
      // The stored time is now plus the scheme's time skew, so with a 60 000 ms skew the entry
      // becomes eligible for cleanup only after the map's threshold plus one minute. If the map
      // was never initialised, put drops the entry silently.
      SAMLUuidMap.IN_RESPONSE_TO_SCHEME_MAP.put(authnRequest.getId(), samlScheme, samlScheme.getTimeSkew().getMillis());
      return null;
    });

    String authnRequestXML = authnRequest.getRequest();
    String encodedAuthnRequest = SAMLUtils.encodeSAMLMessageXML(authnRequestXML, true, true);
    // The query is built in the fixed order SAMLRequest, SigAlg, Signature. The signature covers
    // the first two parameters exactly as they appear, already encoded, so signing and sending
    // must stay in step.
    String authnRequestQuery = "SAMLRequest=" + encodedAuthnRequest;

    // shouldSignRequest returns true, so every redirect carries SigAlg and Signature.
    if (shouldSignRequest())
    {
      // This identifier names RSA with SHA-1, matching the SHA1withRSA algorithm that signEntity
      // uses; the two must change together.
      String signatureAlgorithm = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
      authnRequestQuery += "&" + "SigAlg=" + URLEncoder.encode(signatureAlgorithm, "UTF-8");
      byte[] authnRequestQuerySignature = signEntity(authnRequestQuery, samlScheme);

      // The raw signature bytes are Base64 encoded, then URL encoded so that '+', '/' and '=' pass
      // through the query string intact.
      String encodedSignature = URLEncoder.encode(Base64.getEncoder().encodeToString(authnRequestQuerySignature), "UTF-8");
      authnRequestQuery += "&" + "Signature=" + encodedSignature;
    }


    // If the identity provider URL already has a query string, the request parameters are joined
    // with '&'; otherwise they are joined with '?'.
    String fullURL = samlURL.contains("?") ?
        String.format("%s&%s", samlURL, authnRequestQuery) : String.format("%s?%s", samlURL, authnRequestQuery);

    response.sendRedirect(fullURL);
  }

  /**
   * Signs (SHA1) the provided entity that forms the query string for the SAML AuthnRequest using the specified key.
   * Will use the private key from the provided SAML authentication scheme.
   *
   * @param entity     The entity to sign. Should be the query string that will be passed with the SAML AuthnRequest.
   * @param samlScheme The SAML authentication scheme. Used to retrieve the private key from the key store. The private
   *                   key will be used to sign the entity.
   * @return A byte[] of the signed entity.
   * @throws SAMLException if there's an error initializing any cryptography objects, signing the entity, or retrieving
   *                       the private key from the key store.
   */
  private byte[] signEntity(String entity, BSAMLAuthenticationScheme samlScheme)
      throws SAMLException
  {
    PrivateKey privateKey;

    try
    {
      ICryptoManager cryptoManager = CertManagerFactory.getInstance();

      BCertificateAliasAndPassword aliasAndPassword = samlScheme.getSamlServerCertAliasAndPassword();
      // A password left at its default loads the key with a null password. Otherwise the secret is
      // fetched under privilege, and try-with-resources closes the SecretChars as soon as the key
      // is read.
      if (aliasAndPassword.getPassword()
          .isDefault())
      {
        privateKey = (PrivateKey)cryptoManager.getKeyStore()
            .getKey(aliasAndPassword.getAlias(), null);
      }
      else
      {
        try (SecretChars passwordChars = AccessController.doPrivileged((PrivilegedAction<SecretChars>)aliasAndPassword.getPassword()::getSecretChars))
        {
          privateKey = (PrivateKey)cryptoManager.getKeyStore()
              .getKey(aliasAndPassword.getAlias(), passwordChars.get());
        }
      }
    }
    catch (Exception e)
    {
      // Any failure while loading the key, including a failed cast to PrivateKey, becomes a
      // SAMLException with a lexicon message.
      Lexicon lex = Lexicon.make("saml");
      throw new SAMLException(lex.get("saml.exception.serverCert"), e);
    }

    try
    {
      Signature signature = Signature.getInstance("SHA1withRSA");
      signature.initSign(privateKey);
      signature.update(entity.getBytes());
      return signature.sign();
    }
    catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e)
    {
      Lexicon lex = Lexicon.make("saml");
      throw new SAMLException(lex.get("saml.exception.signAuthnRequest"), e);
    }
  }

  /**
   * Hard-wired to true, so nothing in configuration turns request signing off.
   */
  private boolean shouldSignRequest()
  {
    return true;
  }


////////////////////////////////////////////////////////////////
// private data members
////////////////////////////////////////////////////////////////

  private final static String LOGIN_PATH = "/login";
  /**
   * Target for a session that already holds SAML authentication info when it reaches
   * processLoginRequest.
   */
  private final static String APP_PATH = "/ord";

  /**
   * metadata.vm receives timestamp, baseUrl, signingCert, encryptionElement and
   * assertionConsumerService; metadata_enc.vm receives only encryptionCert.
   */
  private static final BOrd metadataTemplate = BOrd.make("module://saml/rc/metadata.vm");
  private static final BOrd metadataEncTemplate = BOrd.make("module://saml/rc/metadata_enc.vm");

  // Format of the ssoMetadata timestamp
  private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

  static
  {
    // UTC is set once at class load, so the literal 'Z' in the pattern matches the zone the time
    // is actually rendered in.
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

}
