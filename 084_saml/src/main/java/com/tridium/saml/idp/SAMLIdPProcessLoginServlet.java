package com.tridium.saml.idp;

import com.tridium.saml.BSAMLAuthenticationSchemeRankInfo;
import com.tridium.saml.BSAMLAuthenticationSchemeRankMixIn;
import com.tridium.saml.SAMLException;
import com.tridium.saml.SAMLIdPConfigurationException;
import com.tridium.saml.SAMLLoginException;
import com.tridium.saml.authnScheme.BSAMLAuthenticationScheme;
import com.tridium.saml.rp.AuthnRequest;
import com.tridium.saml.rp.servlet.SAMLUuidMap;
import com.tridium.saml.utils.SAMLUtils;
import com.tridium.web.Template;
import com.tridium.web.session.NiagaraWebSession;
import com.tridium.web.session.WebSessionUtil;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.naming.BOrd;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BIService;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles process login requests from the user after the user has logged in.
 */
public class SAMLIdPProcessLoginServlet extends HttpServlet
{
  /**
   * Checks that the URI matches the process login URI, then processes the login.
   *
   * @param request  Request to check URI
   * @param response Response to send the generated form or an error
   */
  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response)
    throws IOException
  {
    // SAMLIdPConfigurationException is caught before SAMLException, so configuration problems
    // answer 403 while other SAML failures answer 400, each with only the generic message.
    try
    {
      // The service check runs before the path check, so while the IdP is disabled or not
      // operational even unknown paths answer 403 rather than 404.
      if (!isIdpServiceOperational())
      {
        throw new SAMLIdPConfigurationException("SAML IdP is not enabled");
      }
      
      String uri = request.getRequestURI();
      // This is a prefix match, so any path that extends PROCESS_LOGIN_URI is also handled.
      if (uri.startsWith(PROCESS_LOGIN_URI))
      {
        handleProcessLogin(request, response);
      }
      else
      {
        response.sendError(HttpServletResponse.SC_NOT_FOUND);
      }
    }
    catch (SAMLIdPConfigurationException e)
    {
      SAMLUtils.log(Level.WARNING, e.getGenericErrorMessage(), e);
      // Log the error, then send an HTTP Error notice to display a sufficiently generic error message if certain settings are not configured correctly
      response.sendError(HttpServletResponse.SC_FORBIDDEN, e.getGenericErrorMessage());
    }
    catch (SAMLException e)
    {
      SAMLUtils.log(Level.WARNING, e.getGenericErrorMessage(), e);
      // Log the error, then send an HTTP Error notice to display a sufficiently generic error message for the user for security reasons.
      response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getGenericErrorMessage());
    }
  }
  
  /**
   * @return true if a SAMLIdPService is present and operational, false otherwise
   */
  private static boolean isIdpServiceOperational()
  {
    Optional<BIService> idpService = Sys.findService(BSAMLIdPService.TYPE);
    // A service that is present but not operational counts the same as an absent one.
    return idpService.filter(biService -> ((BAbstractService)biService).isOperational()).isPresent();
  }
  
  /**
   * Generates an HTML form that posts the SAML response to the service provider.
   *
   * @param request  The request resulting in this form being generated
   * @param response The response that will be sent to the browser generating the request
   */
  private static void handleProcessLogin(HttpServletRequest request, HttpServletResponse response)
    throws SAMLException
  {
    // Any non-SAML exception is wrapped at 179 and leaves doGet as a 400. This includes the
    // IllegalArgumentException from UUID.fromString for a malformed id.
    try
    {
      String id = request.getParameter("id");
      
      // The AuthnRequest id is expected in the query string
      if (id == null)
      {
        // The id names the AuthnRequest stored in SAMLUuidMap when the request first arrived, and
        // it must be given on the query string.
        throw new SAMLException("No provided AuthnRequest id");
      }
      // Get the authnRequest to be processed
      AuthnRequest authnRequest =
        AccessController.doPrivileged(
          (PrivilegedAction<AuthnRequest>)() -> SAMLUuidMap.UUID_TO_AUTHN_REQUEST_MAP.get(
            UUID.fromString(id)
          )
        );
      
      // Check if the authnRequest exists and is valid
      if (authnRequest == null || !authnRequest.getId().toString().equals(id))
      {
        // The lookup key is parsed, but the comparison is on the canonical lowercase string. An id
        // like "ABC…" in upper case finds the entry through UUID.fromString and is still rejected
        // here.
        throw new SAMLException("Provided id does not correspond to an existing or valid AuthnRequest");
      }
      
      // Determine authenticated user
      BUser user = BUser.getCurrentAuthenticatedUser();
      if (user == null)
      {
        throw new SAMLException("Invalid state. No authenticated user found.");
      }
      
      // Only proceed if the user is a member of the requested Circle of Trust.
      BCircleOfTrust circleOfTrust = SAMLIdPServletUtil.getCircleOfTrust(request);
      // A user outside the requested Circle of Trust ends the request with a login exception, and
      // no response is built.
      boolean success = circleOfTrust.isUserMember(user);
      if (!success)
      {
        throw new SAMLLoginException("Rejected SAML login request. User <" +
                                     user.getName() +
                                     "> is not part of requested Circle of Trust <" +
                                     circleOfTrust.getName() + ">.");
      }
      
      // Map authnRequest back to its associated service provider.
      BStationServiceProvider serviceProvider =
        SAMLIdPServletUtil.getStationServiceProvider(circleOfTrust, authnRequest.getIssuerURL());
      
      // Create the response
      BSAMLIdPService idpService = (BSAMLIdPService)Sys.findService(BSAMLIdPService.TYPE)
        .orElseThrow(() -> new SAMLIdPConfigurationException("No SAML IdP Service configured"));
      
      boolean encryptionConfigured = encryptionConfigured(idpService, serviceProvider);
      
      if (encryptionConfigured && serviceProvider.getEncryptionCertificate().isNull())
      {
        throw new SAMLIdPConfigurationException("The encryption certificate in the Service Provider (" +
                                                serviceProvider.getName() + ") is not correctly configured");
      }
      
      IdPResponse idpResponse =
        new IdPResponse(authnRequest, user, encryptionConfigured,
          serviceProvider.getEncryptionCertificate().getX509Certificate(), circleOfTrust);
      // This is set on the response before its XML is taken at 166.
      addAuthnContextClassRefToResponse(request, user, idpResponse);
      
      Map<String, String> map = new HashMap<>();
      map.put("assertionConsumerServiceURL",
        authnRequest.getAssertionConsumerServiceURL());
      map.put("response",
        SAMLUtils.encodeSAMLMessageXML(idpResponse.getXMLResponse(), false, false));
      
      // The body is an HTML form that sends the encoded response to the assertion consumer URL
      // taken from the original AuthnRequest.
      response.setStatus(HttpServletResponse.SC_OK);
      response.setContentType("text/html; charset=utf-8");
      response.getWriter().print(Template.process(map, FORM_TEMPLATE, true));
    }
    catch (SAMLException e)
    {
      // The exception is rethrown unchanged so that SAMLIdPConfigurationException and
      // SAMLLoginException keep their type for the status mapping in doGet.
      throw e;
    }
    catch (Exception e)
    {
      throw new SAMLException("Error writing response", e);
    }
  }
  
  /**
   * Checks if encryption in the saml response is configured correctly
   *
   * @param idPService      The idp service
   * @param serviceProvider The service provider
   * @return True if encryption is configured correctly
   */
  private static boolean encryptionConfigured(BSAMLIdPService idPService,
                                              BStationServiceProvider serviceProvider)
    throws SAMLException
  {
    // The result is true only when the provider asks for encryption and both its certificate and
    // the IdP encrypter exist. When encryption is off, neither is checked.
    if (serviceProvider.getUseEncryption())
    {
      if (serviceProvider.getEncryptionCertificate().isNull())
      {
        throw new SAMLIdPConfigurationException("The encryption certificate in the Service Provider (" + serviceProvider.getName() +
                                                ") is not correctly configured");
      }
      
      if (idPService.getEncrypter() == null)
      {
        throw new SAMLIdPConfigurationException("an instance of BISamlXmlEncrypter needs to be present as a child of the IdP Service");
      }
      
      return true;
    }
    else
    {
      return false;
    }
  }
  
  /**
   * Adds the authentication scheme class to the response.
   * Non-SAML authentication schemes must have a rank mixin, otherwise an exception is thrown.
   *
   * @param request      The request resulting in this response
   * @param user         The user
   * @param idpResponse  The IdP response that will be sent to the browser generating the request
   */
  private static void addAuthnContextClassRefToResponse(HttpServletRequest request, BUser user,
    IdPResponse idpResponse)
    throws SAMLIdPConfigurationException
  {
    BAuthenticationScheme authenticationScheme = user.getAuthenticationScheme();
    // A non-SAML scheme has no class ref of its own, so the rank mixin supplies one. A suffix of
    // "Password" yields "urn:oasis:names:tc:SAML:2.0:ac:classes:Password".
    if (!(authenticationScheme instanceof BSAMLAuthenticationScheme))
    {
      BSAMLAuthenticationSchemeRankMixIn schemeRankMixIn = (BSAMLAuthenticationSchemeRankMixIn)
        authenticationScheme.getMixIn(BSAMLAuthenticationSchemeRankMixIn.TYPE);
      if (schemeRankMixIn == null)
      {
        throw new SAMLIdPConfigurationException("Authentication scheme is missing SAML rank mixin: " +
                                                authenticationScheme.getDisplayName(null));
      }
      // The choice depends on the transport of this request, so the same scheme can report a
      // different class over plain HTTP than over TLS.
      BSAMLAuthenticationSchemeRankInfo schemeRankInfo = request.isSecure() ? schemeRankMixIn.getWithTls() :
                                                         schemeRankMixIn.getWithoutTls();
      idpResponse.setAuthnContextClassRef("urn:oasis:names:tc:SAML:2.0:ac:classes:" +
                                          schemeRankInfo.getAuthnContextClassRef());
    }
    else
    {
      // A SAML-authenticated user's class ref was stored in the web session at its own login. A
      // newly created session has no such attribute and falls through to unspecified.
      NiagaraWebSession session = WebSessionUtil.getSession(request, true);
      // If BSAMLAuthenticationScheme is in use, then we really don't know what the authentication scheme is, so take it from the web session
      String authnContextClassRef = (String)session.getAttribute("AuthnContextClassRef");
      if (authnContextClassRef != null && !authnContextClassRef.isEmpty())
      {
        // Only values in the SAML 2.0 class namespace are passed on. Anything else is replaced by
        // unspecified rather than forwarded to the service provider.
        if (authnContextClassRef.startsWith("urn:oasis:names:tc:SAML:2.0:ac:classes:"))
        {
          if (LOG.isLoggable(Level.FINER))
          {
            LOG.finer("SAML authentication scheme was used," +
                      " using authnContextClassRef returned by IdP: " + authnContextClassRef);
          }
          idpResponse.setAuthnContextClassRef(authnContextClassRef);
        }
        else
        {
          // An unrecognized authnContextClassRef returned by the IdP falls back to unspecified
          if (LOG.isLoggable(Level.FINE))
          {
            LOG.fine("SAML authentication scheme was used," +
                     " but authnContextClassRef returned by IdP is not recognized: " +
                     authnContextClassRef + ". Using unspecified.");
          }
          idpResponse.setAuthnContextClassRef("urn:oasis:names:tc:SAML:2.0:ac:classes:unspecified");
        }
      }
      else
      {
        LOG.fine("SAML authentication scheme was used but no AuthnContextClassRef was found. Using unspecified");
        idpResponse.setAuthnContextClassRef("urn:oasis:names:tc:SAML:2.0:ac:classes:unspecified");
      }
    }
  }
  
  
  private static final long serialVersionUID = -3509669009863538101L;
  private static final Logger LOG = Logger.getLogger("saml");
  
  // Template for login requests
  private static final BOrd FORM_TEMPLATE = BOrd.make("module://saml/rc/processLoginForm.vm");
  
  // URI prefixes
  private static final String PROCESS_LOGIN_URI = "/saml/idp/auth/processLogin";
}
