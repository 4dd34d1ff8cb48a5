package com.tridium.signing.fox;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.CertificateKeyAlgorithm;
import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;
import com.tridium.crypto.core.io.ICoreKeyStore;
import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.message.FoxString;
import com.tridium.fox.message.FoxTuple;
import com.tridium.fox.session.FoxCircuit;
import com.tridium.fox.session.FoxRequest;
import com.tridium.fox.session.FoxResponse;
import com.tridium.fox.session.InvalidCommandException;
import com.tridium.fox.sys.BFoxChannel;
import com.tridium.fox.sys.BFoxChannelRegistry;
import com.tridium.fox.sys.LocalizableExceptionTranslator;
import com.tridium.fox.sys.LocalizableServerException;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nre.security.SecretBytes;
import com.tridium.nre.security.SecretChars;
import com.tridium.platcrypto.signing.BAbstractSigningRequester;
import com.tridium.platcrypto.signing.BApprovalState;
import com.tridium.signing.BCertificateSigningRecord;
import com.tridium.signing.BSigningRequestState;
import com.tridium.signing.BSigningService;
import com.tridium.signing.SigningServiceException;
import com.tridium.signing.SigningServiceUtils;
import com.tridium.signing.profile.BAbstractSigningProfile;
import com.tridium.signing.transport.BSessionToken;

import java.io.StringReader;
import java.security.AccessController;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.security.BX509Certificate;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.crypto.spec.SecretKeySpec;

import org.jose4j.jws.JsonWebSignature;
import org.jose4j.jwt.JwtClaims;
import org.jose4j.jwt.MalformedClaimException;
import org.jose4j.jwt.consumer.InvalidJwtException;
import org.jose4j.jwt.consumer.JwtConsumer;
import org.jose4j.jwt.consumer.JwtConsumerBuilder;

/**
 * Named "signing" with default protocol of fox, this channel is used to
 * request certificates from a signing service.
 *
 */
@NiagaraType
public class BSigningChannel
    extends BFoxChannel
{
  /*-
  class BSigningChannel
  {
    properties
    {
    }

    actions:
    {
    }

    topics
    {
    }
  }
  -*/

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//region BAJA
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSigningChannel.class);
//endregion

//region Constants
  private static final String SIGNING_CHANNEL_MODULE = "signingService";

  private static final Logger LOG = Logger.getLogger(SIGNING_CHANNEL_MODULE);

  static final String ONBOARD_REJECTED_KEY = "channel.exception.onboardRequestRejected";
  static final String ONBOARD_EXPIRED_KEY = "channel.exception.onboardRequestExpired";

  public static final String CMD_ONBOARD = "onboard";
  public static final String CMD_GET_TOKEN = "getToken";
  public static final String CMD_GET_PARAMS = "getParams";
  public static final String CMD_SIGN_CERTIFICATE = "signCertificate";
  public static final String CMD_GET_CERTIFICATE_WITH_TOKEN = "getCertificateWithToken";
  public static final String CMD_GET_CERTIFICATE_WITH_CERT = "getCertificateWithCert";
  public static final String CMD_RENEW_CERTIFICATE = "renewCertificate";

  public static final String MSG_REQUESTER_ID = "requesterId";
  public static final String MSG_METADATA = "metadata";
  public static final String MSG_USERNAME = "username";
  public static final String MSG_STATION = "requestingStation";
  public static final String MSG_TEMP_CODE = "temporaryCode";
  public static final String MSG_TOKEN_STATE = "tokenState";
  public static final String MSG_TOKEN = "token";
  public static final String MSG_PARAMS = "certParams";
  public static final String MSG_CSR = "csr";
  public static final String MSG_JWT = "jwt";
  public static final String MSG_CERT_CHAIN = "certChain";

  public static final int JWT_EXPIRATION_TIME_IN_MINUTES = 5;
  /**
   * 300 seconds, the least past window for the issued-at time that validateJwt allows.
   */
  public static final int JWT_MAX_ISSUED_AT_TIME_IN_PAST = 5 * 60;

  public static final String JWT_KEY_ID = "K1";

  public static final String JWT_ALGORITHM_ID_CERT = "RS256";
  /**
   * HMAC with SHA-256, used when the JWT is signed with the session token.
   */
  public static final String JWT_ALGORITHM_ID_TOKEN = "HS256";
//endregion Constants

//region Private/Package Fields
  private static final LocalizableExceptionTranslator EXCEPTION_TRANSLATOR =
      new LocalizableExceptionTranslator();

  /**
   * Counts users of the shared "signing" registry entry and is guarded by the lock below.
   */
  private static int signingChannelUsersCount = 0;
  private static final Object SIGNING_CHANNEL_USERS_COUNT_LOCK = new Object();
//endregion Private/Package Fields

//region Construction
  public BSigningChannel()
  {
    super("signing");
  }
//endregion Construction

//region Transport-SPI Methods
  protected boolean useSharedKeyEncryption()
  {
    return true;
  }

  @Override
  public void checkProcess(FoxRequest req) throws Throwable
  {
    // Every request is refused unless the session runs over TLS, after the base checks pass.
    super.checkProcess(req);
    checkSessionIsSecure();
  }

  @Override
  public void checkProcessCircuit(FoxCircuit circuit) throws Throwable
  {
    super.checkProcessCircuit(circuit);
    // The same TLS rule applies when a circuit is opened, not only for single requests.
    checkSessionIsSecure();
  }

  /**
   * Dispatches the called command to its server-side handler.
   */
  public FoxResponse process(FoxRequest request)
      throws Exception
  {
    String command = request.command;
    switch (command)
    {
      case CMD_ONBOARD:
        return onboard(request);
      case CMD_GET_TOKEN:
        return getToken(request);
      case CMD_GET_PARAMS:
        return getParams(request);
      case CMD_SIGN_CERTIFICATE:
        return signCertificate(request);
      case CMD_GET_CERTIFICATE_WITH_TOKEN:
        return getCertificate(request, true);
      case CMD_GET_CERTIFICATE_WITH_CERT:
        return getCertificate(request, false);
      case CMD_RENEW_CERTIFICATE:
        return renewCertificate(request);
      default:
        throw new InvalidCommandException(command);
    }
  }
//endregion Transport-SPI Methods

//region Public API

//region Onboard
  /**
   * Make a request to be added to the approval list for a particular profile.
   *
   * @param requesterId         The requester's id.
   * @param metadata            A map of metadata.
   * @param existingTempCode    A previous temporary code set to the requester. May be null as
   *                            onboarding can occur multiple times and the client may not have the
   *                            previously set temporary code set.
   *
   * @return The BPassword representing the temporary code allowing the requester to get their
   *     token when it becomes available after being approved.
   *
   * @throws SigningServiceException
   *
   * @see #getToken(String, BPassword)
   */
  public BPassword onboard(
      String requesterId,
      Map<String, String> metadata,
      BPassword existingTempCode)
      throws SigningServiceException
  {
    try
    {
      Objects.requireNonNull(requesterId, "requesterId must not be null");
      Objects.requireNonNull(metadata, "metadata map must not be null");

      FoxRequest onboardingRequest = makeRequest(CMD_ONBOARD);
      onboardingRequest.add(MSG_REQUESTER_ID, requesterId);

      // A default password counts as no previous code, so nothing is sent and the server treats it
      // as a new request.
      if (existingTempCode != null && !existingTempCode.isDefault())
      {
        onboardingRequest.add(MSG_TEMP_CODE, encrypt(existingTempCode, null));
      }

      FoxMessage metadataMessage = new FoxMessage(MSG_METADATA);
      for (Map.Entry<String, String> entry : metadata.entrySet())
      {
        metadataMessage.add(entry.getKey(), entry.getValue());
      }

      BUser authenticatedUser = BUser.getCurrentAuthenticatedUser();
      if (authenticatedUser != null)
      {
        // The username is added after the caller's entries, so it replaces any caller entry with
        // the same key.
        metadataMessage.add(MSG_USERNAME, authenticatedUser.getUsername());
      }

      // The station name is added last and always replaces a caller entry with the same key.
      metadataMessage.add(MSG_STATION, Sys.getStation().getStationName());

      // Processing in the server is handled by process(), which will decode the metadata message
      // since it is sent as a message (FoxBox).
      onboardingRequest.add(metadataMessage);

      FoxResponse response = sendSync(onboardingRequest);

      // The server reports handled errors as an "exception" message in a normal response instead
      // of failing the call, so each client call checks for it before reading fields.
      if (response.getOptional("exception") != null)
      {
        throw EXCEPTION_TRANSLATOR.messageToException(response.getMessage("exception"));
      }

      String encodedTemporaryCode = response.getString(MSG_TEMP_CODE);
      return decrypt(encodedTemporaryCode, null);
    }
    catch (Exception e)
    {
      log(Level.WARNING, "Signing request failed", e);

      if (e instanceof LocalizableRuntimeException)
      {
        throw (LocalizableRuntimeException) e;
      }

      // A security failure wrapped in another exception is unwrapped and rethrown unchanged
      // instead of being reported as a generic failure.
      if (e.getCause() instanceof SecurityException)
      {
        throw (SecurityException) e.getCause();
      }

      throw new SigningServiceException(SIGNING_CHANNEL_MODULE, "channel.exception.genericFailure",
          e, e.getMessage());
    }
  }

  private FoxResponse onboard(FoxRequest request)
      throws Exception
  {
    String requesterId = request.getString(MSG_REQUESTER_ID);

    String existingTempCodeStr = request.getString(MSG_TEMP_CODE, null);
    BPassword existingTempCode = (existingTempCodeStr != null)
        ? decrypt(existingTempCodeStr, null)
        : null;

    Map<String, String> metadata = new HashMap<>();
    FoxMessage metadataMessage = request.getMessage(MSG_METADATA);
    // Only string tuples become metadata; tuples of other types are skipped and only logged at
    // fine level.
    for (FoxTuple metadataTuple : metadataMessage.tuples)
    {
      if (metadataTuple instanceof FoxString)
      {
        metadata.put(metadataTuple.name, ((FoxString) metadataTuple).value);
      }
      else if (metadataTuple != null)
      {
        if (LOG.isLoggable(Level.FINE))
        {
          LOG.fine(String
              .format("Invalid metadata format for key %s. Ignoring.", metadataTuple.name));
        }
      }
    }

    FoxResponse response = new FoxResponse(request);

    BPassword temporaryCode;
    try
    {
      temporaryCode = AccessController.doPrivileged(
          (PrivilegedExceptionAction<BPassword>) () ->
              SigningServiceUtils.getFoxSigningTransport()
                  .getSessionTokenStore()
                  .store(requesterId, metadata, existingTempCode));
    }
    catch (Exception e)
    {
      Exception ex = (e instanceof PrivilegedActionException)
          ? ((PrivilegedActionException) e).getException()
          : e;

      // Localized errors from the store are replaced by a generic error that names only the
      // requester, so the store's own message never reaches the client.
      if (ex instanceof LocalizableRuntimeException)
      {
        response.add("exception", EXCEPTION_TRANSLATOR.exceptionToMessage(
            createGenericException(requesterId)));
        return response;
      }
      else
      {
        // Other failures are rethrown; a privileged-action failure is unwrapped first.
        throw ex;
      }
    }

    response.add(MSG_TEMP_CODE, encrypt(temporaryCode, null));

    return response;
  }
//endregion Onboarding

//region Get Token
  /**
   * Get requester token for a particular profile on the CA. Returns null when the onboarding
   * request has not been approved, rejected or expired yet.
   *
   * @param requesterId      The requester's id.
   * @param temporaryCode    A temporary code that was returned during the onboarding process.
   *
   * @return The access token allowing the requester to query or renew their certificate once it
   *     has been signed.
   *
   * @throws SigningServiceException
   */
  public BPassword getToken(String requesterId, BPassword temporaryCode)
      throws SigningServiceException
  {
    try
    {
      Objects.requireNonNull(requesterId, "requesterId must not be null");
      Objects.requireNonNull(temporaryCode, "temporaryCode must not be null");

      FoxRequest getTokenRequest = makeRequest(CMD_GET_TOKEN);
      getTokenRequest.add(MSG_REQUESTER_ID, requesterId);

      getTokenRequest.add(MSG_TEMP_CODE, encrypt(temporaryCode, null));

      FoxResponse response = sendSync(getTokenRequest);

      if (response.getOptional("exception") != null)
      {
        throw EXCEPTION_TRANSLATOR.messageToException(response.getMessage("exception"));
      }

      int tokenState = response.getInt(MSG_TOKEN_STATE);

      // The numbers follow the ordinals of BApprovalState sent by the server: 1 rejected, 2
      // expired, 3 approved; any other state, such as still pending, returns null so the caller
      // can poll again.
      switch (tokenState)
      {
        // rejected
        case 1:
          throw new SigningServiceException(SIGNING_CHANNEL_MODULE, ONBOARD_REJECTED_KEY,
              requesterId);
        // approved
        case 3:
          String encodedToken = response.getString(MSG_TOKEN);
          return decrypt(encodedToken, null);
        // expired
        case 2:
          throw new SigningServiceException(SIGNING_CHANNEL_MODULE, ONBOARD_EXPIRED_KEY,
              requesterId);
        default:
          return null;
      }
    }
    catch (SigningServiceException | LocalizableRuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      log(Level.WARNING, "Signing request failed", e);
      throw new LocalizableRuntimeException(SIGNING_CHANNEL_MODULE,
          "channel.exception.genericFailure", new Object[]{e.getMessage()}, e);
    }
  }

  private FoxResponse getToken(FoxRequest request)
      throws Exception
  {
    String requesterId = request.getString(MSG_REQUESTER_ID);
    String encodedTemporaryCode = request.getString(MSG_TEMP_CODE);
    // The temporary code is decrypted with the session's context here, while onboard decrypts it
    // with no context.
    BPassword temporaryCode = decrypt(encodedTemporaryCode, getSessionContext());

    FoxResponse response = new FoxResponse(request);

    BApprovalState approvalState;
    try
    {
      approvalState = AccessController.doPrivileged(
          (PrivilegedExceptionAction<BApprovalState>) () ->
              SigningServiceUtils.getFoxSigningTransport().getSessionTokenStore()
                  .getCurrentTokenState(requesterId, temporaryCode));
    }
    catch (PrivilegedActionException e)
    {
      response.add("exception", EXCEPTION_TRANSLATOR.exceptionToMessage(
          createGenericException(requesterId)));
      return response;
    }
    // The state is always sent so the client can tell pending, rejected and expired apart; the
    // token is added only when approved.
    response.add(MSG_TOKEN_STATE, approvalState.getOrdinal());

    if (approvalState.equals(BApprovalState.approved))
    {
      BPassword accessToken;
      try
      {
        // A failed code check is sent back as a generic error without details.
        accessToken = SigningServiceUtils.getFoxSigningTransport()
            .validateCode(requesterId, temporaryCode);
      }
      catch (SigningServiceException e)
      {
        response.add("exception", EXCEPTION_TRANSLATOR.exceptionToMessage(
            createGenericException(requesterId)));
        return response;
      }
      response.add(MSG_TOKEN, encrypt(accessToken, null));
    }

    return response;
  }
//endregion Get Token

//region Get Parameters
  /**
   * Get requester parameters used for a CSR signing. Requires an access token for authorization.
   *
   * @param requesterId      The requester's id.
   * @param token            A session token previously encrypted by the CA and sent to the
   *                         requester to be decrypted for use.
   * @return The desired parameter entries
   *
   * @throws SigningServiceException
   */
  public Map<String, BValue> getParams(String requesterId, BPassword token)
      throws SigningServiceException
  {
    try
    {
      Objects.requireNonNull(requesterId, "requesterId must not be null");
      Objects.requireNonNull(token, "token must not be null");

      FoxRequest getParamsRequest = makeRequest(CMD_GET_PARAMS);
      getParamsRequest.add(MSG_REQUESTER_ID, requesterId);
      getParamsRequest.add(MSG_TOKEN, encrypt(token, null));

      FoxResponse response = sendSync(getParamsRequest);

      if (response.getOptional("exception") != null)
      {
        throw EXCEPTION_TRANSLATOR.messageToException(response.getMessage("exception"));
      }

      FoxMessage paramMessage = response.getMessage(MSG_PARAMS);
      Map<String, BValue> params = new HashMap<>();

      for (int i = 0; i < paramMessage.count; i++)
      {
        // Each parameter arrives as a string tuple that is unmarshalled back to its value; a tuple
        // of another type fails the cast and becomes a generic failure.
        params.put(paramMessage.tuples[i].name,
            unmarshal(((FoxString) paramMessage.tuples[i]).value));
      }

      return params;
    }
    catch (LocalizableServerException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      log(Level.WARNING, "Signing request failed", e);
      throw new SigningServiceException(SIGNING_CHANNEL_MODULE,
          "channel.exception.genericFailure", e, e.getMessage());
    }
  }

  private FoxResponse getParams(FoxRequest request)
      throws Exception
  {
    FoxResponse response = new FoxResponse(request);
    String requesterId = request.getString(MSG_REQUESTER_ID);
    String encodedToken = request.getString(MSG_TOKEN);
    BPassword token = decrypt(encodedToken, getSessionContext());

    BSigningService signingService =
        (BSigningService) Sys.getService(BSigningService.TYPE);
    String profileId;

    try
    {
      // The token is checked before the profile is read, so an unauthorized requester learns
      // nothing about the parameters.
      SigningServiceUtils.getFoxSigningTransport().authorizeToken(requesterId, token);
      profileId = SigningServiceUtils.getProfileIdFromTokenStore(requesterId, signingService);
    }
    catch (SigningServiceException | PrivilegedActionException e)
    {
      log(Level.WARNING, "Could not acquire signing profile", e);
      response.add("exception", EXCEPTION_TRANSLATOR.exceptionToMessage(
          createGenericException(requesterId)));
      return response;
    }

    // A failure while reading the parameters is not caught here and propagates to the caller.
    Map<String, BValue> params = AccessController.doPrivileged(
        (PrivilegedExceptionAction<Map<String, BValue>>) () ->
            signingService.getCsrParameters(profileId, getSessionContext()));

    FoxMessage paramMessage = new FoxMessage(MSG_PARAMS);
    for (Map.Entry<String, BValue> entry : params.entrySet())
    {
      paramMessage.add(entry.getKey(), marshal(entry.getValue()));
    }

    response.add(MSG_PARAMS, paramMessage);
    return response;
  }
//endregion Get Parameters

//region Sign Certificate
  /**
   * Submit a CSR to the CA for signing.
   *
   * @param requesterId      The requester's id.
   * @param token            A session token previously encrypted by the CA and sent to the
   *                         requester to be decrypted for use.
   * @param csr              The CSR to submit for signing.
   *
   * @throws SigningServiceException
   */
  public void signCertificate(
      String requesterId,
      BPassword token,
      NPKCS10CertificationRequest csr)
      throws SigningServiceException
  {
    try
    {
      Objects.requireNonNull(requesterId, "requesterId must not be null");
      Objects.requireNonNull(token, "token must not be null");
      Objects.requireNonNull(csr, "CSR must not be null");

      String jwt = getJwtWithTokenSignature(requesterId, token, csr);

      FoxRequest signingRequest = makeRequest(CMD_SIGN_CERTIFICATE);
      signingRequest.add(MSG_REQUESTER_ID, requesterId);
      signingRequest.add(MSG_JWT, jwt);

      FoxResponse response = sendSync(signingRequest);

      if (response.getOptional("exception") != null)
      {
        throw EXCEPTION_TRANSLATOR.messageToException(response.getMessage("exception"));
      }
    }
    catch (SigningServiceException | LocalizableServerException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      log(Level.WARNING, "Signing request failed", e);

      throw new SigningServiceException(SIGNING_CHANNEL_MODULE, "channel.exception.genericFailure",
          e, e.getMessage());
    }
  }

  private FoxResponse signCertificate(FoxRequest request)
      throws Exception
  {
    String requesterId = request.getString(MSG_REQUESTER_ID);
    String jwt = request.getString(MSG_JWT);

    BSigningService signingService =
        (BSigningService) Sys.getService(BSigningService.TYPE);
    FoxResponse response = new FoxResponse(request);
    JwtClaims jwtClaims;
    String profileId;

    try
    {
      // Only a JWT signed with the requester's current session token is accepted for a first
      // signing.
      jwtClaims = validateJwtWithToken(requesterId, jwt);
      profileId = SigningServiceUtils.getProfileIdFromTokenStore(requesterId, signingService);
    }
    catch (SigningServiceException | PrivilegedActionException e)
    {
      log(Level.WARNING, "Failed to process JWT", e);
      response.add("exception", EXCEPTION_TRANSLATOR.exceptionToMessage(
          new SigningServiceException(SIGNING_CHANNEL_MODULE,
              "channel.exception.jwtValidationFailure", requesterId)));
      return response;
    }

    try
    {
      String encodedCsr = jwtClaims.getClaimValue(MSG_CSR, String.class);
      // A signing JWT without a CSR claim is rejected, even though its signature was valid.
      if (encodedCsr == null)
      {
        throw new SigningServiceException(SIGNING_CHANNEL_MODULE,
            "channel.exception.invalidJwt.missingCsr", requesterId);
      }
      AccessController.doPrivileged(
          (PrivilegedExceptionAction<Void>) () ->
          {
            // The metadata stored at onboarding is passed on with the CSR; the false flag marks
            // this as a first signing, not a renewal.
            signingService.processCsr(
                encodedCsr, profileId, requesterId,
                SigningServiceUtils.getFoxSigningTransport().getSessionTokenStore()
                    .getSessionToken(requesterId)
                    .getMetadata(),
                false);
            return null;
          });
    }
    catch (SigningServiceException e)
    {
      throw e;
    }
    catch (MalformedClaimException e)
    {
      throw new SigningServiceException(SIGNING_CHANNEL_MODULE,
          "channel.exception.invalidJwt.malformedClaim", e, requesterId);
    }
    catch (Exception e)
    {
      // Failures other than the two handled above are reported without their cause, so nothing
      // about them reaches the client.
      throw new SigningServiceException(SIGNING_CHANNEL_MODULE,
          "channel.exception.processCsrFailed", requesterId);
    }

    // The requester does not need a response, so the message is empty
    return new FoxResponse(request);
  }
//endregion Sign Certificate

//region Get Certificate
  /**
   * Get a signed certificate from a CA to be used for the next set of communications. A JWT signed
   * with a session token is used for authentication. This should be used in an initial onboarding
   * one-time authentication.

   * @param requesterId      The requester's id.
   * @param token            A session token previously encrypted by the CA and sent to the
   *                         requester to be decrypted for use.
   * @return A signed certificate chain optional, returns empty when the CA could not send back a
   *     chain. This is an indicator that additional time should be given before attempting to
   *     retrieve a certificate chain again.
   *
   * @throws SigningServiceException
   */
  public Optional<X509Certificate[]> getCertificate(String requesterId, BPassword token)
      throws SigningServiceException
  {
    try
    {
      Objects.requireNonNull(requesterId, "requesterId must not be null");
      Objects.requireNonNull(token, "token must not be null");

      String jwt = getJwtWithTokenSignature(requesterId, token);
      return getCertificateChain(makeRequest(CMD_GET_CERTIFICATE_WITH_TOKEN), requesterId, jwt);
    }
    catch (SigningServiceException | LocalizableServerException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      log(Level.WARNING, "Signing request failed", e);

      throw new SigningServiceException(SIGNING_CHANNEL_MODULE, "channel.exception.genericFailure",
          e, e.getMessage());
    }
  }

  /**
   * Get or renew a signed certificate from a CA to be used for the next set of communications. A
   * JWT signed with a private key previously signed by the CA is used for authentication.
   *
   * @param requesterId             The requester's id.
   * @param certificateAlias        The alias of the certificate.
   * @param certificatePassword     The password of the certificate.
   * @param renewal                 Selects the keystore that holds the certificate; true for a
   *                                renewal.
   * @return A signed certificate chain wrapped in an optional, returns empty when the CA could not
   *     send back a chain. This is an indicator that additional time should be given before
   *     attempting to retrieve a certificate chain again.
   *
   * @throws SigningServiceException
   */
  public Optional<X509Certificate[]> getCertificate(String requesterId, String certificateAlias,
      BPassword certificatePassword, boolean renewal)
      throws SigningServiceException
  {
    try
    {
      Objects.requireNonNull(requesterId, "requesterId must not be null");
      Objects.requireNonNull(certificateAlias, "certificateAlias must not be null");

      // The certificate is fetched only to confirm the alias exists in the chosen keystore; its
      // value is not used.
      getCertificate(certificateAlias, renewal);
      PrivateKey privateKey = getPrivateKey(certificateAlias, certificatePassword,
          renewal);
      String jwt = getJwtWithPrivateKeySignature(requesterId, privateKey);
      return getCertificateChain(makeRequest(CMD_GET_CERTIFICATE_WITH_CERT), requesterId, jwt);
    }
    catch (SigningServiceException | LocalizableServerException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      log(Level.WARNING, "Signing request failed", e);

      throw new SigningServiceException(SIGNING_CHANNEL_MODULE, "channel.exception.genericFailure",
          e, e.getMessage());
    }
  }

  private FoxResponse getCertificate(FoxRequest request, boolean tokenValidation)
      throws Exception
  {
    String requesterId = request.getString(MSG_REQUESTER_ID);
    String jwt = request.getString(MSG_JWT);

    BSigningService signingService =
        (BSigningService) Sys.getService(BSigningService.TYPE);

    FoxResponse response = new FoxResponse(request);
    String profileId;

    try
    {
      if (tokenValidation)
      {
        validateJwtWithToken(requesterId, jwt);
      }
      else
      {
        validateJwtWithCertificate(requesterId, jwt);
      }
      // The JWT is checked before the profile lookup, and any failure in either step is reported
      // to the client only as a generic JWT validation failure.
      profileId = signingService.findProfileId(requesterId).orElseThrow(
          () -> new SigningServiceException(SIGNING_CHANNEL_MODULE,
              "session.token.failureForRequester", requesterId));
    }
    catch (SigningServiceException | PrivilegedActionException e)
    {
      log(Level.WARNING, "Failed to process JWT", e);
      response.add("exception", EXCEPTION_TRANSLATOR.exceptionToMessage(
          new SigningServiceException(SIGNING_CHANNEL_MODULE,
              "channel.exception.jwtValidationFailure", requesterId)));
      return response;
    }

    try
    {
      BAbstractSigningProfile profile = signingService.findProfile(profileId);
      Optional<BCertificateSigningRecord> signingRecordOpt = AccessController.doPrivileged(
          (PrivilegedExceptionAction<Optional<BCertificateSigningRecord>>) () ->
              profile.getRecord(requesterId));

      if (!signingRecordOpt.isPresent())
      {
        // No record yet; an empty response lets the requester try again later.
        return response;
      }

      BCertificateSigningRecord signingRecord = signingRecordOpt.get();
      BSigningRequestState signingRequestState = signingRecord.getRequestState();

      if (signingRequestState.equals(BSigningRequestState.complete))
      {
        // Verify that the fingerprint of the CA that signed this certificate matches the current
        // configured one. If not, return an exception since the current CA cannot be used to verify
        // this certificate. This is a safety check.
        if (!signingRecord.getCaFingerprint().equals(profile.getCaFingerprint()))
        {
          LOG.warning(
              "Certificate was signed with a different CA than the one currently configured");
          response.add("exception", EXCEPTION_TRANSLATOR.exceptionToMessage(
              new SigningServiceException(SIGNING_CHANNEL_MODULE,
                  "channel.exception.mismatchedCaFingerprint", requesterId)));
          return response;
        }

        // The signed certificate comes first, then the CA chain, joined as one encoded string for
        // the client to parse.
        response.add(MSG_CERT_CHAIN, signingRecord.getCertificate().encodeToString()
            + CertUtils.encodeX509CertificateChain(profile.getCaCertificateChain(requesterId)));
      }
      else if (signingRequestState.equals(BSigningRequestState.rejected))
      {
        response.add("exception", EXCEPTION_TRANSLATOR.exceptionToMessage(
            new SigningServiceException(SIGNING_CHANNEL_MODULE,
                "channel.exception.signingRequestRejected", requesterId)));
      }
    }
    catch (PrivilegedActionException e)
    {
      // The exception inside the privileged action is unwrapped so its own type, including
      // SigningServiceException, is handled by the caller.
      throw e.getException();
    }
    catch (SigningServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new SigningServiceException(SIGNING_CHANNEL_MODULE,
          "channel.exception.processCsrFailed", requesterId);
    }

    return response;
  }
//endregion Get Certificate

//region Renew Certificate
  /**
   * Renew a CSR. Requires a private key signature for authentication.
   *
   *
   * @param requesterId             The requester's id.
   * @param certificateAlias        The alias of the certificate in the keystore.
   * @param certificatePassword     The password of the certificate in the keystore.
   * @param csr                     The CSR to renew.
   *
   * @throws SigningServiceException
   */
  public void renewCertificate(String requesterId, String certificateAlias,
      BPassword certificatePassword, NPKCS10CertificationRequest csr)
      throws SigningServiceException
  {
    try
    {
      Objects.requireNonNull(requesterId, "requesterId must not be null");
      Objects.requireNonNull(certificateAlias, "certificateAlias must not be null");
      Objects.requireNonNull(csr, "CSR must not be null");

      // Renewal always reads the key from the keystore chosen by true, the one used for renewals.
      PrivateKey privateKey = getPrivateKey(certificateAlias, certificatePassword, true);
      String jwt = getJwtWithPrivateKeySignature(requesterId, privateKey, csr);

      FoxRequest signingRequest = makeRequest(CMD_RENEW_CERTIFICATE);
      signingRequest.add(MSG_REQUESTER_ID, requesterId);
      signingRequest.add(MSG_JWT, jwt);

      FoxResponse response = sendSync(signingRequest);

      if (response.getOptional("exception") != null)
      {
        throw EXCEPTION_TRANSLATOR.messageToException(response.getMessage("exception"));
      }
    }
    catch (SigningServiceException | LocalizableServerException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      log(Level.WARNING, "Signing request failed", e);

      throw new SigningServiceException(SIGNING_CHANNEL_MODULE, "channel.exception.genericFailure",
          e, e.getMessage());
    }
  }

  private FoxResponse renewCertificate(FoxRequest request)
      throws Exception
  {
    String requesterId = request.getString(MSG_REQUESTER_ID);
    String jwt = request.getString(MSG_JWT);

    BSigningService signingService =
        (BSigningService) Sys.getService(BSigningService.TYPE);
    FoxResponse response = new FoxResponse(request);
    JwtClaims jwtClaims;
    String profileId;

    try
    {
      // Renewal is authenticated by a signature from the key of the certificate already on record,
      // not by the session token.
      jwtClaims = validateJwtWithCertificate(requesterId, jwt);
      profileId = signingService.findProfileId(requesterId).orElseThrow(
          () -> new SigningServiceException(SIGNING_CHANNEL_MODULE,
              "session.token.failureForRequester", requesterId));
    }
    catch (SigningServiceException e)
    {
      log(Level.WARNING, "Failed to process JWT", e);
      response.add("exception", EXCEPTION_TRANSLATOR.exceptionToMessage(
          new SigningServiceException(SIGNING_CHANNEL_MODULE,
              "channel.exception.jwtValidationFailure", requesterId)));
      return response;
    }

    try
    {
      String encodedCsr = jwtClaims.getClaimValue(MSG_CSR, String.class);
      if (encodedCsr == null)
      {
        throw new SigningServiceException(SIGNING_CHANNEL_MODULE,
            "channel.exception.invalidJwt.missingCsr", requesterId);
      }
      AccessController.doPrivileged(
          (PrivilegedExceptionAction<Void>) () ->
          {
            // No session metadata is passed; the requester was verified with its existing
            // certificate.
            signingService.processCsr(encodedCsr, profileId, requesterId, null, true);
            return null;
          });
    }
    catch (SigningServiceException e)
    {
      throw e;
    }
    catch (MalformedClaimException e)
    {
      throw new SigningServiceException(SIGNING_CHANNEL_MODULE,
          "channel.exception.invalidJwt.malformedClaim", e, requesterId);
    }
    catch (Exception e)
    {
      throw new SigningServiceException(SIGNING_CHANNEL_MODULE,
          "channel.exception.processCsrFailed", requesterId);
    }

    // The requester does not need a response, so the message is empty
    return new FoxResponse(request);
  }
//endregion Renew Certificate

//region Utility methods
  private static void log(Level requestedLevel, String message, Exception e)
  {
    // Full stack traces are logged only when fine logging is enabled; otherwise only the message
    // is logged.
    if (LOG.isLoggable(Level.FINE))
    {
      LOG.log(requestedLevel, message, e);
    }
    else
    {
      LOG.log(requestedLevel, message + ". Cause is: " + e.getMessage());
    }
  }

  private void checkSessionIsSecure()
  {
    if (!getConnection().session().isSecure())
    {
      LOG.warning("The signing channel can only be used over TLS.");
      throw new LocalizableRuntimeException(SIGNING_CHANNEL_MODULE, "channel.exception.tlsRequired");
    }
  }

  // Signs the JWT with the requester's session token.
  private String getJwtWithTokenSignature(String requesterId, BPassword token)
      throws Exception
  {
    return getJwtWithTokenSignature(requesterId, token, null);
  }

  private String getJwtWithTokenSignature(String requesterId, BPassword token,
      NPKCS10CertificationRequest csr)
      throws Exception
  {
    try
    {
      JwtClaims jwtClaims = getJwtClaim(requesterId, csr);

      JsonWebSignature jws = new JsonWebSignature();
      jws.setPayload(jwtClaims.toJson());

      AccessController.doPrivileged(
          (PrivilegedAction<Void>) () ->
          {
            try (SecretChars secretChars = token.getSecretChars();
                 SecretBytes secretBytes = secretChars.asSecretBytes())
            {
              byte[] tokenBytes = secretBytes.get();
              // The session token's bytes are used directly as the HMAC key for HS256; the "AES"
              // label on the key spec does not select the signature algorithm, which is set from
              // the header below.
              jws.setKey(new SecretKeySpec(tokenBytes, 0, tokenBytes.length, "AES"));
            }
            return null;
          });

      jws.setKeyIdHeaderValue(JWT_KEY_ID);
      // The server verifies with a key built the same way from the stored session token, so both
      // sides must keep using the token's own bytes.
      jws.setAlgorithmHeaderValue(JWT_ALGORITHM_ID_TOKEN);

      return jws.getCompactSerialization();
    }
    catch (Exception e)
    {
      log(Level.WARNING, "Could not create JWT", e);
      throw new Exception("Could not create JWT", e);
    }
  }

  // Signs the JWT with the private key of the requester's certificate.
  private String getJwtWithPrivateKeySignature(String requesterId, PrivateKey privateKey)
      throws Exception
  {
    return getJwtWithPrivateKeySignature(requesterId, privateKey, null);
  }

  private String getJwtWithPrivateKeySignature(String requesterId, PrivateKey privateKey,
      NPKCS10CertificationRequest csr)
      throws Exception
  {
    try
    {
      JwtClaims jwtClaims = getJwtClaim(requesterId, csr);

      JsonWebSignature jws = new JsonWebSignature();
      jws.setPayload(jwtClaims.toJson());
      AccessController.doPrivileged(
          (PrivilegedAction<Void>) () ->
          {
            jws.setKey(privateKey);
            return null;
          });
      jws.setKeyIdHeaderValue(JWT_KEY_ID);
      String headerAlg = getJwtHeaderAlg(privateKey);
      jws.setAlgorithmHeaderValue(headerAlg);

      return jws.getCompactSerialization();
    }
    catch (Exception e)
    {
      log(Level.WARNING, "Could not create JWT", e);
      throw new Exception("Could not create JWT", e);
    }
  }

  private static String getJwtHeaderAlg(PrivateKey privateKey)
      throws SigningServiceException
  {
    String keyAlg = privateKey.getAlgorithm();

    // Only RSA keys use the fixed RS256 algorithm; EC keys pick their algorithm from the curve
    // size below.
    if (keyAlg.equalsIgnoreCase(CertificateKeyAlgorithm.RSA.toString()))
    {
      return JWT_ALGORITHM_ID_CERT;
    }
    if (keyAlg.equalsIgnoreCase(CertificateKeyAlgorithm.EC.toString())
        && privateKey instanceof ECPrivateKey)
    {
      ECParameterSpec params = ((ECPrivateKey) privateKey).getParams();
      // The EC curve size is read from the bit length of the group order: P-256 gives 256, P-384
      // gives 384 and P-521 gives 521, which map to ES256, ES384 and ES512.
      int keySize = params.getOrder().bitLength();

      if (keySize == 256)
      {
        return "ES256";
      }
      else if (keySize == 384)
      {
        return "ES384";
      }
      else if (keySize == 521)
      {
        return "ES512";
      }
    }

    // An RSA key needs no size check, but an EC key of any other size, or any other key algorithm,
    // ends here.
    throw new SigningServiceException(SIGNING_CHANNEL_MODULE,
        "channel.exception.unsupported.ec.key");
  }

  private JwtClaims getJwtClaim(String requesterId, NPKCS10CertificationRequest csr)
      throws Exception
  {
    JwtClaims jwtClaims = new JwtClaims();

    // The audience is the name of the station this connection targets; the server checks it
    // against its own station name, so a connection without a station target can't build a claim.
    BNiagaraStation connectionStation = (BNiagaraStation) getConnection().getConnectionTarget(
        BNiagaraStation.class).orElseThrow(
        () -> new IllegalArgumentException("Unable to build JWT claim audience"));

    jwtClaims.setAudience(connectionStation.getStationName());
    // Five minutes after creation the server rejects the token even if its signature is valid.
    jwtClaims.setExpirationTimeMinutesInTheFuture(JWT_EXPIRATION_TIME_IN_MINUTES);
    jwtClaims.setIssuedAtToNow();
    jwtClaims.setIssuer(requesterId);

    if (csr != null)
    {
      // The CSR is only present for signing and renewal requests; the certificate retrieval JWTs
      // carry no CSR claim.
      jwtClaims.setStringClaim(MSG_CSR, csr.encodeToString());
    }

    return jwtClaims;
  }

  private X509Certificate getCertificate(String certificateAlias, boolean useCoreKeystore)
      throws Exception
  {
    ICoreKeyStore keyStore = BAbstractSigningRequester.getKeyStore(useCoreKeystore);
    X509Certificate certificate;
    try
    {
      certificate = AccessController.doPrivileged(
          (PrivilegedExceptionAction<X509Certificate>) () ->
              keyStore.getCertificate(certificateAlias));
    }
    catch (PrivilegedActionException e)
    {
      throw e.getException();
    }
    // A missing alias fails with a named error here instead of a less clear failure later when the
    // key is loaded.
    if (certificate == null)
    {
      throw new SigningServiceException(SIGNING_CHANNEL_MODULE,
          "channel.exception.missingAlias", certificateAlias);
    }
    return certificate;
  }

  /**
   * Gets the private key for the certificate specified by the certificateAlias and
   * certificatePassword from the keystore.
   */
  private PrivateKey getPrivateKey(String certificateAlias, BPassword certificatePassword,
      boolean useCoreKeystore)
      throws Exception
  {
    ICoreKeyStore keyStore = BAbstractSigningRequester.getKeyStore(useCoreKeystore);
    try
    {
      PrivateKey privateKey;
      // A null password still asks the keystore for the key, with a null password, rather than
      // failing early.
      if (certificatePassword != null)
      {
        try (SecretChars privateKeyPassword = certificatePassword.getSecretChars())
        {
          privateKey = AccessController.doPrivileged(
              (PrivilegedExceptionAction<PrivateKey>) () ->
                  (PrivateKey) keyStore.getKey(certificateAlias, privateKeyPassword.get()));
        }
      }
      else
      {
        privateKey = AccessController.doPrivileged(
            (PrivilegedExceptionAction<PrivateKey>) () ->
                (PrivateKey) keyStore.getKey(certificateAlias, null));
      }
      return privateKey;
    }
    catch (PrivilegedActionException e)
    {
      Exception cause = e.getException();
      // A wrong password shows up as UnrecoverableKeyException and is turned into a localized
      // bad-password error; any other keystore failure is rethrown unchanged.
      if (cause instanceof UnrecoverableKeyException)
      {
        throw new SigningServiceException(SIGNING_CHANNEL_MODULE,
            "channel.exception.badPassword", cause, certificateAlias);
      }
      throw cause;
    }
  }

  private Optional<X509Certificate[]> getCertificateChain(FoxRequest signingRequest,
      String requesterId, String jwt)
      throws SigningServiceException
  {
    try
    {
      signingRequest.add(MSG_REQUESTER_ID, requesterId);
      signingRequest.add(MSG_JWT, jwt);

      FoxResponse response = sendSync(signingRequest);

      if (response.getOptional("exception") != null)
      {
        throw EXCEPTION_TRANSLATOR.messageToException(response.getMessage("exception"));
      }

      // A response with no chain and no exception means the record is not complete yet, so the
      // caller gets an empty Optional and should retry later.
      String certificates = response.getString(MSG_CERT_CHAIN, null);

      if (certificates == null)
      {
        return Optional.empty();
      }

      // The server sends the leaf certificate followed by the CA chain in one PEM string, so the
      // parsed array keeps that order.
      return Optional.of(CertUtils.parsePemCertificates(new StringReader(certificates)));
    }
    catch (SigningServiceException | LocalizableServerException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      log(Level.WARNING, "Signing request failed", e);

      throw new SigningServiceException(SIGNING_CHANNEL_MODULE,
          "channel.exception.genericFailure", e, e.getMessage());
    }
  }

  /**
   * Encodes the password with the channel's encoding context.
   */
  private String encrypt(BPassword password, Context context)
      throws Exception
  {
    return marshal(password, makeEncodingContext(context));
  }

  /**
   * Decodes the password with the channel's decoding context.
   */
  private BPassword decrypt(String cipher, Context context)
      throws Exception
  {
    try
    {
      return (BPassword) unmarshal(cipher, makeDecodingContext(context));
    }
    catch (Exception e)
    {
      log(Level.WARNING, "Could not decrypt token", e);
      throw new Exception("Could not decrypt token", e);
    }
  }

  private static SigningServiceException createGenericException(String requesterId)
  {
    return new SigningServiceException(SIGNING_CHANNEL_MODULE, "session.token.failureForRequester",
        requesterId);
  }

  /**
   * Counts a user of the signing channel and registers the channel in the registry if it is not
   * there yet.
   */
  static void addSigningChannelUser()
  {
    synchronized (SIGNING_CHANNEL_USERS_COUNT_LOCK)
    {
      // The count and the registry change happen under one lock, so concurrent add and remove
      // calls can't leave the channel registered with no users or missing while users remain.
      signingChannelUsersCount++;
      BFoxChannelRegistry registry = BFoxChannelRegistry.getPrototype();

      if (registry.get("signing") == null)
      {
        registry.add("signing", new BSigningChannel());
      }
    }
  }

  /**
   * Counts down the users of the signing channel and removes the channel from the registry once
   * none remain.
   */
  static void removeSigningChannelUser()
  {
    synchronized (SIGNING_CHANNEL_USERS_COUNT_LOCK)
    {
      signingChannelUsersCount--;
      // Extra removals are clamped at zero, so a later add still registers the channel.
      if (signingChannelUsersCount < 0)
      {
        signingChannelUsersCount = 0;
      }

      BFoxChannelRegistry registry = BFoxChannelRegistry.getPrototype();
      // The channel is removed only once the last user is gone.
      if (registry.get("signing") != null && signingChannelUsersCount <= 0)
      {
        registry.remove("signing");
      }
    }
  }

  /**
   * Validates the JWT sent with the request to verify that it is signed with the requester's
   * session token.
   *
   * @param jwt The JSON Web Token to be parsed.
   *
   * @throws SigningServiceException
   */
  private static JwtClaims validateJwtWithToken(String requesterId, String jwt)
      throws SigningServiceException, PrivilegedActionException
  {
    // A requester with no stored session token makes this lookup fail inside the privileged
    // action, which reaches the caller as a PrivilegedActionException.
    BPassword token = AccessController.doPrivileged(
        (PrivilegedExceptionAction<BSessionToken>) () ->
            SigningServiceUtils.getFoxSigningTransport().getSessionTokenStore()
                .getSessionToken(requesterId)).getToken();

    // The secret chars and bytes are closed right after the key is built, so the raw token bytes
    // live only for the length of this block.
    try (SecretChars secretChars = token.getSecretChars();
         SecretBytes secretBytes = secretChars.asSecretBytes())
    {
      byte[] tokenBytes = secretBytes.get();
      Key verificationKey = new SecretKeySpec(tokenBytes, 0, tokenBytes.length, "AES");

      try
      {
        // The issuer must equal the requester id, so a token signed with one requester's session
        // token can't be presented under another requester id.
        return validateJwt(jwt, verificationKey, requesterId);
      }
      catch (InvalidJwtException e)
      {
        throw new SigningServiceException(SIGNING_CHANNEL_MODULE,
            "transport.exception.invalidJwt", e, requesterId);
      }
    }
  }

  /**
   * Validates the JWT sent with the request to verify that it is signed with the key of the
   * certificate in the requester's signing record.
   *
   * @param jwt The JSON Web Token to be parsed.
   *
   * @throws SigningServiceException
   */
  private static JwtClaims validateJwtWithCertificate(String requesterId, String jwt)
      throws SigningServiceException
  {
    BSigningService signingService =
        (BSigningService) Sys.getService(BSigningService.TYPE);
    // A requester with no profile fails here before any signature check is tried.
    String profileId = signingService.findProfileId(requesterId).orElseThrow(
        () -> new SigningServiceException(SIGNING_CHANNEL_MODULE,
            "session.token.failureForRequester", requesterId));

    try
    {
      BCertificateSigningRecord signingRecord =
          AccessController.doPrivileged(
              (PrivilegedExceptionAction<Optional<BCertificateSigningRecord>>)
                  () -> signingService.findProfile(profileId).getRecord(requesterId))
              .orElseThrow(
                  () -> new SigningServiceException(SIGNING_CHANNEL_MODULE, "signingService",
                      "session.token.failureForRequester", requesterId));

      BX509Certificate certificate = signingRecord.getCertificate();

      Key verificationKey = certificate.getX509Certificate().getPublicKey();

      try
      {
        // No issuer is required here because the signature check against the public key of the
        // certificate on record already binds the token to this requester's record.
        return validateJwt(jwt, verificationKey, null);
      }
      catch (InvalidJwtException e)
      {
        throw new SigningServiceException(SIGNING_CHANNEL_MODULE,
            "transport.exception.invalidJwt", e, requesterId);
      }
    }
    catch (PrivilegedActionException pae)
    {
      // The privileged action only throws SigningServiceException, from the orElseThrow that is
      // outside it, so this cast assumes the record lookup never fails with any other checked
      // exception.
      throw (SigningServiceException) pae.getException();
    }
  }

  /**
   * Validates the JWT for common verification fields, but has separate logic for the signature
   * verification key.
   *
   * @param jwt The JSON Web Token to be parsed.
   * @param verificationKey The verification key, typically token or certificate public key.
   * @param expectedIssuer The expected issuer (requesterId) for the JWT. Optional.
   *
   * @throws InvalidJwtException
   * @throws SigningServiceException
   */
  private static JwtClaims validateJwt(String jwt, Key verificationKey, String expectedIssuer)
      throws InvalidJwtException, SigningServiceException
  {
    final BFoxSigningTransport transport = SigningServiceUtils.getFoxSigningTransport();
    final BRelTime jwtMaxIatInFuture = transport.getJwtMaxIatInFuture();

    // Allow at least 1 second in the future and 300 seconds in the past for the issued-at time.
    final int jwtMaxIatSecondsInFuture = Math.max(1, jwtMaxIatInFuture.getSeconds());
    // The past window is at least 300 seconds and widens to the configured future window when that
    // is larger; for example a 600 second setting allows 600 seconds either way, while a 0 second
    // setting gives 1 second ahead and 300 seconds back.
    final int jwtMaxIatSecondsInPast =
        Math.max(JWT_MAX_ISSUED_AT_TIME_IN_PAST, jwtMaxIatInFuture.getSeconds());

    // Expiration and issued-at claims are both required, and the audience must be this station's
    // name, which matches what getJwtClaim sets from the connection target on the client side.
    JwtConsumerBuilder builder = new JwtConsumerBuilder()
        .setVerificationKey(verificationKey)
        .setExpectedAudience(Sys.getStation().getStationName())
        .setRequireExpirationTime()
        .setRequireIssuedAt()
        .setIssuedAtRestrictions(jwtMaxIatSecondsInFuture, jwtMaxIatSecondsInPast);

    if (expectedIssuer != null)
    {
      builder.setExpectedIssuer(expectedIssuer);
    }

    JwtConsumer jwtConsumer = builder.build();
    return jwtConsumer.processToClaims(jwt);
  }
//endregion Utility methods
}
//endregion Public API
