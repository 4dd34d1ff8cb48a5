package com.tridium.signing.fox;

import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;
import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.LocalizableServerException;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.platcrypto.signing.BAbstractSigningRequester;
import com.tridium.platcrypto.signing.BApprovalState;
import com.tridium.platcrypto.signing.BCertificateParameter;
import com.tridium.signing.SigningServiceException;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * FOX signing requester component, used for interacting with the digital
 * signing service on a remote station.
 *
 */
@NiagaraType
@NiagaraProperties(
   {
      @NiagaraProperty(
         name = "signingServiceStation",
         type = "String",
         defaultValue = "",
         facets = @Facet(value = "BFacets.make(BFacets.FIELD_EDITOR, "
                                    + "BString.make(\"alarm:RemoteStationFE\"), "
                                    + "BFacets.UX_FIELD_EDITOR, "
                                    + "BString.make(\"niagaraDriver:RemoteStationEditor\"))")
      ),
      @NiagaraProperty(
         name = "temporaryCode",
         type = "BPassword",
         defaultValue = "BPassword.DEFAULT",
         flags = 69
      ),
      @NiagaraProperty(
         name = "accessToken",
         type = "BPassword",
         defaultValue = "BPassword.DEFAULT",
         flags = 69
      )
   }
)
public final class BFoxSigningRequester extends BAbstractSigningRequester
   implements BFoxClientConnection.Interest
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.signing.fox.BFoxSigningRequester(2719037978)1.0$ @*/

  //region Property "signingServiceStation"

  /**
   * Slot for the {@code signingServiceStation} property.
   * The name of a remote station that is running the signing
   * service.  The remote station should be specified using
   * the format "/&lt;hostOnNetwork&gt;/&lt;remoteStationName&gt;" where hostOnNetwork
   * is either "<ip address>:<port>" or "<computer name>:<port>", and remoteStationName
   * is the name of the station that is running the signing service
   * @see #getSigningServiceStation
   * @see #setSigningServiceStation
   */
  public static final Property signingServiceStation = newProperty(0, "",BFacets.make("fieldEditor", BString.make("alarm:RemoteStationFE"), "uxFieldEditor", BString.make("niagaraDriver:RemoteStationEditor")));
  
  /**
   * Get the {@code signingServiceStation} property.
   * The name of a remote station that is running the signing
   * service.  The remote station should be specified using
   * the format "/&lt;hostOnNetwork&gt;/&lt;remoteStationName&gt;" where hostOnNetwork
   * is either "<ip address>:<port>" or "<computer name>:<port>", and remoteStationName
   * is the name of the station that is running the signing service
   * @see #signingServiceStation
   */
  public String getSigningServiceStation() { return getString(signingServiceStation); }
  
  /**
   * Set the {@code signingServiceStation} property.
   * The name of a remote station that is running the signing
   * service.  The remote station should be specified using
   * the format "/&lt;hostOnNetwork&gt;/&lt;remoteStationName&gt;" where hostOnNetwork
   * is either "<ip address>:<port>" or "<computer name>:<port>", and remoteStationName
   * is the name of the station that is running the signing service
   * @see #signingServiceStation
   */
  public void setSigningServiceStation(String v) { setString(signingServiceStation, v, null); }

  //endregion Property "signingServiceStation"

  //region Property "temporaryCode"

  /**
   * Slot for the {@code temporaryCode} property.
   * Temporary code returned by the signing service after
   * onboarding has been requested.  The temporary code is
   * used to complete onboarding and retrieve an access token
   * @see #getTemporaryCode
   * @see #setTemporaryCode
   */
  public static final Property temporaryCode = newProperty(69, BPassword.DEFAULT, null);
  
  /**
   * Get the {@code temporaryCode} property.
   * Temporary code returned by the signing service after
   * onboarding has been requested.  The temporary code is
   * used to complete onboarding and retrieve an access token
   * @see #temporaryCode
   */
  public BPassword getTemporaryCode() { return (BPassword)get(temporaryCode); }
  
  /**
   * Set the {@code temporaryCode} property.
   * Temporary code returned by the signing service after
   * onboarding has been requested.  The temporary code is
   * used to complete onboarding and retrieve an access token
   * @see #temporaryCode
   */
  public void setTemporaryCode(BPassword v) { set(temporaryCode, v, null); }

  //endregion Property "temporaryCode"

  //region Property "accessToken"

  /**
   * Slot for the {@code accessToken} property.
   * Token returned by the signing service after onboarding
   * has been approved
   * @see #getAccessToken
   * @see #setAccessToken
   */
  public static final Property accessToken = newProperty(69, BPassword.DEFAULT, null);
  
  /**
   * Get the {@code accessToken} property.
   * Token returned by the signing service after onboarding
   * has been approved
   * @see #accessToken
   */
  public BPassword getAccessToken() { return (BPassword)get(accessToken); }
  
  /**
   * Set the {@code accessToken} property.
   * Token returned by the signing service after onboarding
   * has been approved
   * @see #accessToken
   */
  public void setAccessToken(BPassword v) { set(accessToken, v, null); }

  //endregion Property "accessToken"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BFoxSigningRequester.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  ////////////////////////////////////////////////////////////////
  // Component
  ////////////////////////////////////////////////////////////////

  /**
   * Inspect property changes while running to make sure access to the signing channel is properly applied.
   *
   * @see BFoxSigningTransport#changed
   */
  @Override
  public void changed(Property property, Context context)
  {
    // The superclass runs first so its own handling of the change is done before the channel user
    // count is adjusted.
    super.changed(property, context);

    // Only a running component holds a channel registration, so toggling enabled while stopped
    // must not touch the count; started() registers it later if still enabled.
    if (isRunning() && enabled.equals(property))
    {
      if (getEnabled())
      {
        // Each add here must be matched by exactly one remove, either when enabled goes false or
        // in stopped(), or the shared channel user count drifts.
        BSigningChannel.addSigningChannelUser();
      }
      else
      {
        BSigningChannel.removeSigningChannelUser();
      }
    }
  }

  /**
   * Start hook, make sure this node is registered to use the SigningChannel.
   */
  @Override
  public void started() throws Exception
  {
    // Registration happens after the superclass start, so a failure there leaves no channel user
    // to undo.
    super.started();

    // A disabled requester does not register; changed() adds it if it is enabled while running.
    if (getEnabled())
    {
      BSigningChannel.addSigningChannelUser();
    }

    // Make sure we have a requester ID
    generateRequesterId(false);
  }

  /**
   * Stopped hook, make sure this node deregisters from the SigningChannel.
   */
  @Override
  public void stopped() throws Exception
  {
    // Mirrors started(): remove only if enabled, because a disabled requester never added itself,
    // and removing anyway would drop another user's registration.
    if (getEnabled())
    {
      BSigningChannel.removeSigningChannelUser();
    }

    // Deregistration runs before the superclass stop, reversing the order used in started().
    super.stopped();
  }

  ////////////////////////////////////////////////////////////////
  // BAbstractSigningRequester
  ////////////////////////////////////////////////////////////////

  @Override
  public void initiateOnboarding(String comment, Context cx)
    throws IOException
  {
    // The same metadata map is sent on the first attempt and on the retry, so the comment is
    // identical both times.
    final Map<String, String> metadata = new HashMap<>();
    metadata.put("comment", comment);

    // Try to use the current requester ID. If the server rejects it with a
    // security exception or a LocalizableServerException, generate a new
    // requester ID and retry once.
    try
    {
      // The current temporary code is passed along; a null result leaves the stored code unchanged
      // rather than clearing it.
      final BPassword code = performSigningTask((signingChannel) ->
        signingChannel.onboard(getRequesterId(), metadata, getTemporaryCode()));

      if (code != null)
      {
        setTemporaryCode(code);
      }
    }
    catch (SecurityException | LocalizableServerException lre)
    {
      if (LOG.isLoggable(Level.FINE))
      {
        // Passing the exception only at FINE keeps the stack trace out of the log unless fine
        // logging is on; the message is logged at WARNING either way.
        LOG.log(Level.WARNING, "Unrecoverable onboarding failure for current Requester ID on " + toPathString()
          + ". Generating a new Requester ID and trying again.", lre);
      }
      else if (LOG.isLoggable(Level.WARNING))
      {
        LOG.log(Level.WARNING, "Unrecoverable onboarding failure for current Requester ID on " + toPathString()
          + ". Generating a new Requester ID and trying again.");
      }
      // A new requester ID with the old temporary code would not match, so the code is reset to
      // its default before the one retry.
      generateRequesterId(true);
      setTemporaryCode(BPassword.DEFAULT);

      try
      {
        // This second attempt is the only retry; a security or LocalizableServerException here is
        // not caught and reaches the caller directly.
        final BPassword code = performSigningTask((signingChannel) ->
          signingChannel.onboard(getRequesterId(), metadata, getTemporaryCode()));

        if (code != null)
        {
          setTemporaryCode(code);
        }
      }
      catch (SigningServiceException sse)
      {
        throw new IOException(sse);
      }
    }
    catch (SigningServiceException sse)
    {
      throw new IOException(sse);
    }

    logFine("Submitted onboarding request");
  }

  /**
   * Check if onboarding has been approved.
   * @return BApprovalState
   * @throws IOException if there is an exception on
   * the remote station
   */
  @Override
  public BApprovalState checkOnboardingApproval()
      throws IOException
  {
    // Make sure we have a temporary code
    if (getTemporaryCode().isDefault())
    {
      // Without a temporary code there is nothing to exchange for a token, so the check fails
      // before any remote call.
      throw new IOException(new SigningServiceException("signingService", "requester.code.notfound"));
    }

    BApprovalState result = null;

    try
    {
      // Clear token before we send the temporary code
      setAccessToken(BPassword.DEFAULT);

      // The token is cleared first, so if this call fails, the state reported below is unapproved
      // instead of approved from an old token.
      final BPassword token = performSigningTask((signingChannel) ->
         signingChannel.getToken(getRequesterId(), getTemporaryCode()));

      if (token != null)
      {
        setAccessToken(token);
      }
    }
    catch (SigningServiceException sse)
    {
      // Rejected and expired are ordinary answers from the service and map to states; any other
      // failure is logged and falls through, reporting unapproved.
      if ("channel.exception.onboardRequestRejected".equals(sse.getLexiconKey()))
      {
        result = BApprovalState.rejected;
      }
      else if ("channel.exception.onboardRequestExpired".equals(sse.getLexiconKey()))
      {
        result = BApprovalState.expired;
      }
      else
      {
        LOG.log(Level.SEVERE, "Failed to check approval status", sse);
      }
    }

    // Result is still null only when no rejection or expiry was reported; a non-default token then
    // means approved.
    if (result == null)
    {
      if (!getAccessToken().isDefault())
      {
        result = BApprovalState.approved;
        logFine("Retrieved access token");
      }
      else
      {
        result = BApprovalState.unapproved;
      }
    }

    return result;
  }

  /**
   * Get the certificate parameter templates from the signing service.
   *
   * @return BCertificateParameter[]
   *
   * @throws IOException if there is an exception on
   * the remote station
   */
  @Override
  public BCertificateParameter[] getCertificateParameterTemplates()
    throws IOException
  {
    // Fails with IOException before any remote call when onboarding has not produced a token.
    checkTokenExists();

    try
    {
      final Map<String, BValue> params = performSigningTask((signingChannel) ->
        signingChannel.getParams(getRequesterId(), getAccessToken()));

      // Only BCertificateParameter values are kept; other values in the returned map are dropped,
      // so the array can be shorter than the map, or empty.
      List<BCertificateParameter> certparams = params.values().stream()
        .filter(value -> value instanceof BCertificateParameter)
        .map(value -> (BCertificateParameter)value)
        .collect(Collectors.toList());

      logFine("Retrieved " + certparams.size() + " certificate parameters");

      return certparams.toArray(new BCertificateParameter[0]);
    }
    catch (SigningServiceException sse)
    {
      throw new IOException(sse);
    }
  }

  /**
   * Submit a CSR to the remote station.
   *
   * @param csr the CSR
   * @param renewal boolean whether or not this is a certificate renewal
   */
  @Override
  public void submitCertificateSigningRequest(NPKCS10CertificationRequest csr, boolean renewal, Context cx)
    throws IOException
  {
    // Read before the task runs; it is null when the requester component has no certificate
    // password.
    final BPassword password = getRequesterPassword();

    // Submit the request
    try
    {
      if (renewal)
      {
        // A renewal authenticates with the certificate alias and password instead of the access
        // token, so no token check is made on this path.
        performSigningTask((signingChannel) ->
        {
          signingChannel.renewCertificate(getRequesterId(),
            getRequesterComponent().getCertAlias(),
            password,
            csr);
          return null;
        });
      }
      else
      {
        // A new signing request needs the access token from onboarding.
        checkTokenExists();

        performSigningTask((signingChannel) ->
        {
          signingChannel.signCertificate(getRequesterId(), getAccessToken(), csr);
          return null;
        });
      }
    }
    catch (SigningServiceException sse)
    {
      throw new IOException(sse);
    }

    logFine("Submitted certificate request");
  }

  /**
   * Attempt to retrieve the certificate.
   *
   * @param renewal whether this is a renewal request
   *
   * @return Array of X.509 certificates
   *   if the signing service has signed the certificate;
   *   {@code null} if the certificate is still being processed
   *
   * @throws IOException whether the signing service has
   * encountered an unrecoverable error
   */
  @Override
  public X509Certificate[] getCertificateSigningResult(boolean renewal)
      throws IOException
  {
    Optional<X509Certificate[]> chain;

    try
    {
      if (renewal)
      {
        final BPassword password = getRequesterPassword();

        // The renewal path uses the alias and password, like submitCertificateSigningRequest, not
        // the access token.
        chain = performSigningTask((signingChannel) ->
          signingChannel.getCertificate(getRequesterId(), getRequesterComponent().getCertAlias(), password, true));
      }
      else
      {
        checkTokenExists();

        chain = performSigningTask((signingChannel) ->
          signingChannel.getCertificate(getRequesterId(), getAccessToken()));
      }
    }
    catch (SigningServiceException sse)
    {
      throw new IOException(sse);
    }

    // An empty result means the certificate is still being processed, and is reported to the
    // caller as null.
    return chain.orElse(null);
  }

  // Like Consumer, but it returns a value and may throw SigningServiceException, so the lambdas
  // above can call the channel directly.
  @FunctionalInterface
  public interface ThrowingConsumer<T, R>
  {
    R accept(T signingChannel) throws SigningServiceException;
  }

  /**
   * Perform a signing task across the SigningChannel on the station named by the
   * signingServiceStation property.
   *
   * @param signingChannelConsumer operations to perform on the signing channel.
   *
   * @return the consumer return type
   *
   * @throws SigningServiceException wrapper for the exceptions which might occur during the signing task.
   */
  private <R> R performSigningTask(ThrowingConsumer<BSigningChannel, R> signingChannelConsumer)
        throws SigningServiceException
  {
    // The station name is read each call, so a change to signingServiceStation applies to the next
    // task.
    return performSigningTask(getSigningServiceStation(), signingChannelConsumer);
  }

  /**
   * Perform a signing task across the SigningChannel.
   * This method configures the generic stuff like looking up the correct remote
   * station and engaging its fox connection.
   *
   * @param signingChannelConsumer operations to perform on the signing channel.
   * @param stationName            name of the signing service station
   *
   * @return the consumer return type
   *
   * @throws SigningServiceException wrapper for the exceptions which might occur during the signing task.
   */
  private <R> R performSigningTask(String stationName, ThrowingConsumer<BSigningChannel, R> signingChannelConsumer)
        throws SigningServiceException
  {
    // the user might not have selected a signing service station yet
    if (stationName == null || stationName.isEmpty())
    {
      // Checked first so an unset property gives a clear error instead of a lookup with an empty
      // name.
      throw new SigningServiceException("signingService", "requester.station.not.selected");
    }

    final BNiagaraNetwork niagaraNetwork = (BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE);
    final BNiagaraStation station = (BNiagaraStation)niagaraNetwork.getNiagaraStation(stationName);
    if (station == null)
    {
      throw new SigningServiceException("signingService",
        "requester.station.not.exist",
        stationName);
    }
    else if (station.isDisabled())
    {
      // A disabled station is refused before any connection is engaged.
      throw new SigningServiceException("signingService",
        "requester.station.not.operational",
        station.getStationName());
    }

    final BFoxClientConnection connection = station.getClientConnection();
    try
    {
      // Engaging registers this component as an interest on the connection; the finally block
      // always disengages it, even when the task throws.
      connection.engageNoRetry(this);

      BSigningChannel signingChannel = (BSigningChannel)connection.getChannels()
        .get("signing", BSigningChannel.TYPE);

      // Errors past this point arise after the connection was engaged and are rethrown as they are
      // below, not reported as connection failures.
      return signingChannelConsumer.accept(signingChannel);
    }
    catch (SecurityException | LocalizableRuntimeException | ClassCastException | SigningServiceException sse)
    {
      // Communication worked but we hit a problem at a higher level
      // e.g. there is a problem on the remote station.
      throw sse;
    }
    catch (Exception e)
    {
      if (LOG.isLoggable(Level.FINE))
      {
        LOG.log(Level.WARNING, "Cannot connect to Signing Service station: " + stationName, e);
      }
      else
      {
        LOG.log(Level.WARNING, "Cannot connect to Signing Service station: " + stationName);
      }

      // Any other exception is treated as a failure to reach the station and wrapped with the
      // station name.
      throw new SigningServiceException("signingService", "requester.station.cannotConnect", e, new Object[] { stationName });
    }
    finally
    {
      connection.disengage(this);
    }
  }

  /**
   * Check whether an access token exists
   *
   * @throws IOException if there is no access token
   * available on this requester component
   */
  private void checkTokenExists()
    throws IOException
  {
    if (getAccessToken().isDefault())
    {
      throw new IOException(new SigningServiceException("signingService", "requester.token.notfound"));
    }
  }

  /**
   * Get the requester password.
   * The password will be null if the requester component has none.
   *
   * @return The requester password if available
   */
  private BPassword getRequesterPassword()
  {
    // The password is read with this class's privileges so the caller's access context does not
    // block it; an empty Optional becomes null.
    return AccessController.doPrivileged((PrivilegedAction<Optional<BPassword>>) () -> getRequesterComponent().getCertificatePassword())
      .orElse(null);
  }

  private void logFine(String message)
  {
    if (LOG.isLoggable(Level.FINE))
    {
      // The requester ID is appended to each message, as in "Retrieved 3 certificate parameters:
      // [id]".
      LOG.fine(String.format("%s: [%s]", message, getRequesterId()));
    }
  }

}
