package com.tridium.saml.idp;

import com.tridium.saml.SAMLAuthnRequestException;
import com.tridium.saml.SAMLException;
import com.tridium.saml.SAMLIdPConfigurationException;
import com.tridium.saml.rp.AuthnRequest;
import com.tridium.saml.rp.servlet.SAMLUuidMap;
import com.tridium.saml.utils.SAMLUtils;
import com.tridium.session.SessionManager;
import com.tridium.web.CookieUtil;
import com.tridium.web.session.NiagaraWebSession;
import com.tridium.web.session.WebSessionUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.AccessController;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import javax.baja.sys.BIService;
import javax.baja.sys.Sys;
import javax.baja.web.servlets.UnauthenticatedServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles SAML 2.0 authentication requests.
 */
public class SAMLIdPAuthnRequestServlet extends UnauthenticatedServlet
{
  
  
  ////////////////////////////////////////////////////////////////
  // Inits/destroys UUID to AuthnRequest map
  ////////////////////////////////////////////////////////////////
  public void init()
  {
    // The privileged block runs the map setup under this servlet's own permissions rather than
    // those of whatever code triggered init.
    AccessController.doPrivileged((PrivilegedAction<Void>)() ->
    {
      SAMLUuidMap.UUID_TO_AUTHN_REQUEST_MAP.init();
      return null; // nothing to return
    });
  }
  
  /**
   * Tears down the same shared map that init set up, so requests stored in it are unreachable
   * after destroy.
   */
  public void destroy()
  {
    AccessController.doPrivileged((PrivilegedAction<Void>)() ->
    {
      SAMLUuidMap.UUID_TO_AUTHN_REQUEST_MAP.destroy();
      return null; // nothing to return
    });
  }
  ////////////////////////////////////////////////////////////////
  // GET
  ////////////////////////////////////////////////////////////////
  
  /**
   * Checks that the URI matches the supported URI prefix, then handles the AuthnRequest.
   *
   * @param request  Request to check URI
   * @param response Response used to redirect the user or to send an error
   */
  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response)
    throws IOException
  {
    try
    {
      // Checked before the URI so that a disabled IdP always answers 403, even for paths that
      // would otherwise be 404.
      if (!isIdpServiceOperational())
      {
        throw new SAMLIdPConfigurationException("SAML IdP is not enabled");
      }
      String uri = request.getRequestURI();
      // Only paths under the HTTP-Redirect prefix are handled; any other path reaching this
      // servlet gets a 404.
      if (uri.startsWith(AUTHN_REQUEST_URI_START))
      {
        handleAuthnRequest(request, response);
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
  private boolean isIdpServiceOperational()
  {
    // A missing service and a present but non-operational service are treated the same.
    Optional<BIService> idpService = Sys.findService(BSAMLIdPService.TYPE);
    return idpService.isPresent() && ((BSAMLIdPService)idpService.get()).isOperational();
  }
  
  /**
   * Process and authenticate the AuthnRequest from a service provider.
   * The AuthnRequest is expected via the HTTP Redirect binding.
   *
   * @param request  The HttpServletRequest used for this request.
   * @param response The HttpServletResponse to return output
   */
  private void handleAuthnRequest(HttpServletRequest request, HttpServletResponse response)
    throws SAMLException
  {
    try
    {
      // Determine which station service provider is being referenced.
      BCircleOfTrust circleOfTrust = SAMLIdPServletUtil.getCircleOfTrust(request);
      
      // Retrieve the AuthnRequest from the query string
      String rawSAMLRequest = getSAMLRequestFromQuery(request);
      // The limit applies to the still-encoded parameter, before any decoding, so oversized input
      // is rejected before it is processed.
      if (rawSAMLRequest.length() > MAX_SAML_REQUEST_LENGTH)
      {
        throw new SAMLAuthnRequestException(String.format("SAMLRequest exceeds maximum allowed length: %d>%d", rawSAMLRequest.length(), MAX_SAML_REQUEST_LENGTH));
      }
      
      // Decode the authnRequest.
      if (SAMLUtils.log.isLoggable(Level.FINEST))
      {
        // The isLoggable guards keep the potentially large message strings from being built when
        // FINEST is off.
        SAMLUtils.log(Level.FINEST, "Received raw SAMLRequest:\n" + rawSAMLRequest);
      }
      String samlRequestXml = SAMLUtils.processRawSAMLMessage(rawSAMLRequest, true, false);
      if (SAMLUtils.log.isLoggable(Level.FINEST))
      {
        SAMLUtils.log(Level.FINEST, "Processed SAMLRequest XML:\n" + samlRequestXml);
      }
      
      // Parse the AuthnRequest XML
      AuthnRequest authnRequest;
      try
      {
        // Parsing runs privileged, so it uses this code's permissions; checked failures arrive
        // wrapped in PrivilegedActionException.
        authnRequest = AccessController.doPrivileged((PrivilegedExceptionAction<AuthnRequest>)() ->
          AuthnRequest.parseAuthnRequest(samlRequestXml)
        );
        // Records whether the request arrived over TLS.
        authnRequest.setTlsUsed(request.isSecure());
        
      }
      catch (PrivilegedActionException e)
      {
        // Unwraps to the parse failure itself, which becomes the cause of the
        // SAMLAuthnRequestException thrown at the end.
        throw e.getException();
      }
      if (SAMLUtils.log.isLoggable(Level.FINEST))
      {
        SAMLUtils.log(Level.FINEST, "Parsed AuthnRequest:\n" + authnRequest.toString());
      }
      
      // Validate the request.
      validateRequest(request, authnRequest, circleOfTrust);
      
      // Map current authnRequest uuid to current authnRequest
      AccessController.doPrivileged((PrivilegedAction<Void>)() ->
      {
        // The request is stored only after validateRequest has passed, so the processLogin servlet
        // can only look up validated requests.
        SAMLUuidMap.UUID_TO_AUTHN_REQUEST_MAP.put(authnRequest.getId(),
          authnRequest, 0L);
        return null;
      });
      
      // For example "/saml/idp/auth/processLogin/cot/" + circle id + "?id=" + request id. This
      // must stay under the prefix that SAMLIdPProcessLoginServlet accepts.
      String redirectUrl = PROCESS_LOGIN_URI_START + circleOfTrust.getUniqueId().toString() +
                           ID_QUERY_PARAM_START + authnRequest.getId().toString();
      // Passing false means no session is created here; without an existing session the user is
      // sent to the login page.
      NiagaraWebSession session = WebSessionUtil.getSession(request, false);
      if (session != null && SessionManager.isAuthenticated(session.getSuperId()))
      {
        // If user is already logged in, redirect to process the login request.
        // Otherwise, the user will be redirected to the login page,
        // then back to this URL upon a successful login.
        response.sendRedirect(redirectUrl);
      }
      else
      {
        // If the user is not logged in, save processLogin URL until login has been successful
        response.addCookie(CookieUtil.createCookie("niagara_origin_uri",
          redirectUrl,
          -1,
          false
        ));
        // After login, the path saved in the niagara_origin_uri cookie is where the user is
        // expected to land.
        response.sendRedirect("/login");
      }
    }
    catch (Exception e)
    {
      // Every failure in this method, including parse and signature errors, leaves as
      // SAMLAuthnRequestException with the original as its cause.
      throw new SAMLAuthnRequestException(e.getMessage(), e);
    }
  }
  
  ////////////////////////////////////
  // Inline validation of AuthnRequest
  ////////////////////////////////////
  
  /**
   * Validates an AuthnRequest.
   *
   * @param httpRequest    The HttpServletRequest used to submit the request.
   * @param authnRequest   The AuthnRequest to validate.
   * @param circleOfTrust  The BCircleOfTrust to validate the request for. Used to ensure the request matches what is expected for this Circle of Trust.
   */
  private void validateRequest(HttpServletRequest httpRequest, AuthnRequest authnRequest, BCircleOfTrust circleOfTrust)
    throws Exception
  {
    // Lookup current service provider by ID
    BStationServiceProvider serviceProvider = SAMLIdPServletUtil.getStationServiceProvider(circleOfTrust, authnRequest.getIssuerURL());
    
    // Validate the authnRequest
    validateSignature(httpRequest, serviceProvider);
    // These checks all run before the replay entry is recorded, so a request rejected here does
    // not use up its id.
    validateAssertionConsumerServiceUrl(serviceProvider, authnRequest);
    validateDestination(circleOfTrust, authnRequest);
    validateProtocolBinding(authnRequest);
    validateTimeConstraints(authnRequest);
    // Add the request id to SUCCESSFUL_LOGIN_MAP; if it was already there, reject the request
    synchronized (SUCCESSFUL_LOGIN_MAP)
    {
      // put returns the previous value, so a non-null result means this id was already accepted
      // once.
      if (SUCCESSFUL_LOGIN_MAP.put(authnRequest.getId(), getExpirationTime(authnRequest.getIssueInstant())) != null)
      {
        throw new SAMLAuthnRequestException("This request has already been used.");
      }
      // Remove any ids that have expired to avoid building up memory
      SUCCESSFUL_LOGIN_MAP.values().removeIf(value -> ZonedDateTime.now().isAfter(value));
    }
  }
  
  /**
   * Validates the signature of the request.
   *
   * @param httpRequest     The HttpServletRequest that was submitted.
   * @param serviceProvider The service provider whose signing certificate is used to verify the signature.
   */
  private void validateSignature(HttpServletRequest httpRequest,
                                 BStationServiceProvider serviceProvider)
    throws Exception
  {
    // Get the request parameters (already URL-decoded by the container)
    String samlrequest = httpRequest.getParameter("SAMLRequest");
    String sigalg = httpRequest.getParameter("SigAlg");
    String signature = httpRequest.getParameter("Signature");
    // Both SigAlg and Signature are required; an unsigned request is always rejected.
    if (sigalg != null && signature != null)
    {
      // Decode binary values obtained from query.
      byte[] sigBytes = Base64.getDecoder().decode(signature);
      String relayState = httpRequest.getParameter("RelayState");
      // Rebuilds the signed string from the decoded parameters in a fixed order:
      // "SAMLRequest=…[&RelayState=…]&SigAlg=…". RelayState is included only when present.
      String signedData =
        "SAMLRequest=" + URLEncoder.encode(samlrequest, "UTF-8") +
        (relayState != null ? "&RelayState=" + URLEncoder.encode(relayState, "UTF-8") : "") + "&SigAlg=" +
        URLEncoder.encode(sigalg, "UTF-8");
      // Checked before getX509Certificate so that a missing certificate reports a configuration
      // error.
      if (serviceProvider.getCertificate().isNull())
      {
        throw new SAMLIdPConfigurationException("The signing certificate in the Service Provider (" + serviceProvider.getName() + ") is not correctly configured");
      }
      X509Certificate signingCertificate =
        serviceProvider.getCertificate().getX509Certificate();
      PublicKey publicKey = signingCertificate.getPublicKey();
      try
      {
        // Only the entry in ALGORITHM_MAPPING can be resolved; any other SigAlg makes get return
        // null and the request fails.
        Signature signatureObject = Signature.getInstance(ALGORITHM_MAPPING.get(sigalg));
        signatureObject.initVerify(publicKey);
        signatureObject.update(signedData.getBytes());
        if (!signatureObject.verify(sigBytes))
        {
          throw new SAMLAuthnRequestException("Signature was invalid.");
        }
      }
      catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e)
      {
        throw new SAMLAuthnRequestException("Signature was invalid.", e);
      }
    }
    else
    {
      throw new SAMLAuthnRequestException("The signature is missing.");
    }
  }
  
  /**
   * Validates the AssertionConsumerServiceURL in the request to ensure it matches the expected value for this service provider.
   *
   * @param serviceProvider The service provider whose assertionConsumerService should be validated.
   * @param authnRequest    The AuthnRequest to validate.
   */
  private void validateAssertionConsumerServiceUrl(BStationServiceProvider serviceProvider, AuthnRequest authnRequest)
    throws SAMLAuthnRequestException
  {
    // This is an exact string match. A request without an ACS URL never matches a configured one.
    if (!serviceProvider.getAcsUrl().equals(authnRequest.getAssertionConsumerServiceURL()))
    {
      throw new SAMLAuthnRequestException("Expected <" + serviceProvider.getAcsUrl() + "> but found <" + authnRequest.getAssertionConsumerServiceURL() + ">");
    }
  }
  
  /**
   * Validates the destination in the request to ensure it matches the expected value for this Circle of Trust.
   *
   * @param circleOfTrust The circle of trust used for this request.
   * @param authnRequest  The AuthnRequest to validate.
   */
  private void validateDestination(BCircleOfTrust circleOfTrust, AuthnRequest authnRequest) throws SAMLAuthnRequestException
  {
    String destination = authnRequest.getDestination();
    // An exact string match against this circle's HTTP-Redirect endpoint.
    if (!destination.equals(circleOfTrust.getHttpRedirectEndpoint()))
    {
      throw new SAMLAuthnRequestException("The given destination <" + destination + "> does not match <" + circleOfTrust.getHttpRedirectEndpoint() + ">.");
    }
  }
  
  /**
   * Validates the protocol binding in the request to ensure it matches the expected value for this implementation.
   *
   * @param authnRequest The AuthnRequest to validate.
   */
  private void validateProtocolBinding(AuthnRequest authnRequest) throws SAMLAuthnRequestException
  {
    // This is the binding requested for the response, which is delivered by the auto-posting form,
    // not the redirect binding used for this request.
    if (!"urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST".equals(authnRequest.getProtocolBinding()))
    {
      throw new SAMLAuthnRequestException("Expected <urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST> but found <" + authnRequest.getProtocolBinding() + ">.");
    }
  }
  
  /**
   * If the request is too old or is valid sometime in the future result in an exception.
   *
   * @param authnRequest The AuthnRequest to inspect
   */
  private void validateTimeConstraints(AuthnRequest authnRequest) throws SAMLAuthnRequestException
  {
    String issueInstant = authnRequest.getIssueInstant();
    // IssueInstant must carry a zone or offset, for example a trailing Z. Otherwise parse throws
    // and the request fails.
    ZonedDateTime myIssuerInstant = ZonedDateTime.parse(issueInstant).withZoneSameInstant(ZoneOffset.UTC);
    BSAMLIdPService idPService = (BSAMLIdPService)Sys.getService(BSAMLIdPService.TYPE);
    
    // If the request is earlier than the request time minus time skew
    ZonedDateTime notBefore = myIssuerInstant.minus(idPService.getTimeSkew().getMillis(), ChronoUnit.MILLIS);
    // Accepts requests whose IssueInstant lies within ±skew of now. With a 5 minute skew and an
    // issue time of 10:00Z, the request is accepted from 09:55 through 10:05.
    ZonedDateTime now = ZonedDateTime.now().withZoneSameInstant(ZoneOffset.UTC);
    if (notBefore.isAfter(now))
    {
      throw new SAMLAuthnRequestException("AuthnRequest is not valid yet.");
    }
    
    // If the request is later than the request time plus time skew
    ZonedDateTime notAfter = myIssuerInstant.plus(idPService.getTimeSkew().getMillis(), ChronoUnit.MILLIS);
    if (notAfter.isBefore(now))
    {
      throw new SAMLAuthnRequestException("AuthnRequest has expired.");
    }
  }
  
  /**
   * Based on a request's issue instant, this gets the date/time after which the request can be removed from the successful login map memory.
   * This is the issue instant plus the current time skew for this idp service.
   *
   * @param issueInstant The issue instant contained within an authn request
   * @return The date/time after which the request will be considered expired
   */
  private ZonedDateTime getExpirationTime(String issueInstant)
  {
    // This is the same instant as notAfter in validateTimeConstraints. Once an id's entry expires,
    // the time check already rejects that request, as long as the skew is unchanged.
    ZonedDateTime myIssuerInstant = ZonedDateTime.parse(issueInstant).withZoneSameInstant(ZoneOffset.UTC);
    BSAMLIdPService idPService = (BSAMLIdPService)Sys.getService(BSAMLIdPService.TYPE);
    return myIssuerInstant.plus(idPService.getTimeSkew().getMillis(), ChronoUnit.MILLIS);
  }
  
  /**
   * Retrieves the SAML Request from a HttpServletRequest query string.
   *
   * @param httpRequest The HttpServletRequest that was received.
   * @return The SAMLRequest as a String
   */
  private String getSAMLRequestFromQuery(HttpServletRequest httpRequest)
    throws SAMLException
  {
    // getParameter also reads form bodies, but only doGet calls this, so in practice the value
    // comes from the query string.
    String samlRequest = httpRequest.getParameter(SAML_REQUEST_NAME);
    if (samlRequest != null)
    {
      return samlRequest;
    }
    throw new SAMLAuthnRequestException("SAMLRequest expected in query string");
  }
  
  // Concurrent hash map used to store successfully requested IDs, so that replay attacks can be rejected
  private static final Map<UUID, ZonedDateTime> SUCCESSFUL_LOGIN_MAP = new ConcurrentHashMap<>();
  private static final long serialVersionUID = -12742408196162545L;
  
  // URI prefixes
  private static final String AUTHN_REQUEST_URI_START = "/saml/idp/auth/httpredirect/cot/";
  private static final String PROCESS_LOGIN_URI_START = "/saml/idp/auth/processLogin/cot/";
  private static final String ID_QUERY_PARAM_START = "?id=";
  
  // Value from the request in both the HTTP-Redirect and HTTP-Post Bindings
  private static final String SAML_REQUEST_NAME = "SAMLRequest";
  /**
   * A limit in characters on the raw SAMLRequest parameter.
   */
  private static final int MAX_SAML_REQUEST_LENGTH = 4096;
  private static final Map<String, String> ALGORITHM_MAPPING = new HashMap<>();
  
  /**
   * Keys are SigAlg URIs exactly as received; values are JCA algorithm names for
   * Signature.getInstance.
   */
  static
  {
    // Map algorithm URIs to those used by Java's 'Signature' class
    ALGORITHM_MAPPING.put("http://www.w3.org/2000/09/xmldsig#rsa-sha1", "SHA1withRSA");
  }
}
