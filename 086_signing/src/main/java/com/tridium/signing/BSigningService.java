package com.tridium.signing;

import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;
import com.tridium.signing.profile.BAbstractSigningProfile;
import com.tridium.signing.profile.BProfilesFolder;
import com.tridium.signing.transport.BISigningTransport;
import com.tridium.signing.transport.BSigningTransportFolder;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import javax.baja.license.Feature;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BIRestrictedComponent;

/**
 * The Signing Service is a station service that uses a CA Profile to sign Certificate Signing Requests (CSR) and return a
 * signed X509 certificate.
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(
      name = "profiles",
      type = "BProfilesFolder",
      defaultValue = "new BProfilesFolder()"
    ),
    @NiagaraProperty(
      name = "transports",
      type = "BSigningTransportFolder",
      defaultValue = "new BSigningTransportFolder()"
    )
  }
)
public final class BSigningService
  extends BAbstractService
  implements BIRestrictedComponent
{
////////////////////////////////////////////////////////////////
// Property: profiles
////////////////////////////////////////////////////////////////

  public BProfilesFolder getProfiles() { return (BProfilesFolder)get(profiles); }
  public void setProfiles(BProfilesFolder v) { set(profiles,v,null); }

  public static final Property profiles = newProperty(0, new BProfilesFolder(), null);

////////////////////////////////////////////////////////////////
// Property: transports
////////////////////////////////////////////////////////////////

  public BSigningTransportFolder getTransports() { return (BSigningTransportFolder)get(transports); }
  public void setTransports(BSigningTransportFolder v) { set(transports,v,null); }

  public static final Property transports = newProperty(0, new BSigningTransportFolder(), null);

  // Returns the id of the first profile whose slot name equals the given name; names are compared
  // as stored, so an escaped slot name must be passed escaped. Throws when no profile matches.
  public String findProfileIdByName(String profileName)
    throws SigningServiceException
  {
    BAbstractSigningProfile[] profiles = getProfiles().getChildren(BAbstractSigningProfile.class);
    
    return Arrays.stream(profiles)
      .filter((profile) -> profile.getName().equals(profileName))
      .map((profile) -> profile.getProfileId())
      .findFirst()
      .orElseThrow(() -> new SigningServiceException("signingService", "signing.service.profile.notFound", profileName));

  }

  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BSigningService.class);

  public Type[] getServiceTypes()
  {
    return new Type[] {TYPE};
  }

  @Override
  public Feature getLicenseFeature()
  {
    return Sys.getLicenseManager().getFeature("tridium", "certSigningService");
  }

  // Starting the worker comes before indexing so the queue can run as soon as the service is up.
  // The index is only rebuilt on a station when the service is operational.
  @Override
  public void started()
    throws Exception
  {
    startWorkerInstance();
    if(Sys.isStation() && isOperational())
    {
      buildProfileIndex();
    }
  }

  @Override
  public void stopped()
    throws Exception
  {
    // The worker is dropped so a later start or enable creates a fresh one; stopping it also
    // clears any queued requests.
    if(Sys.isStation() && reqWorker != null)
    {
      reqWorker.stop();
      reqWorker = null;
    }
  }

  @Override
  public void enabled()
  {
    // Re-enabling rebuilds the requester-to-profile index, which disabled cleared.
    startWorkerInstance();
    if(Sys.isStation())
    {
      buildProfileIndex();
    }
  }

  @Override
  protected void disabled()
  {
    // Only the index is cleared here; the worker keeps running and its queued requests are still
    // processed.
    profileMap.clear();
  }

  @Override
  public void checkParentForRestrictedComponent(BComponent parent, Context cx)
  {
    // Restricts where the service may be placed and requires a super user in the given context.
    BIRestrictedComponent.checkParentForRestrictedComponent(parent, this);
    BIRestrictedComponent.checkContextForSuperUser(this, cx);
  }

  @Override
  public void spy(SpyWriter out)
    throws Exception
  {
    super.spy(out);

    out.startProps("Signing Service Metrics");
    // Assumes the worker exists; after stopped() on a station the worker is null.
    out.prop("Queued count", reqWorker.queuedCount());
    out.prop("Current queue size", reqWorker.size());
    out.prop("Max queue size", reqWorker.maxSize());
    out.prop("Processed CSR count", processedCount.get());
    out.prop("Rejected CSR count", rejectedCount.get());
    out.prop("Failed before registration CSR count", failedBeforeRegistrationCount.get());
    out.prop("Profile map size", profileMap.size());
    out.endProps();
  }

  /**
   * Register the identifier of the requester so the service knows it's valid and which
   * profile to use to sign the generated certificate.
   *
   * @param profileId   globally unique string identifying the profile
   * @param requesterId globally unique string identifying the node
   * @param metadata    optional string containing info for this requester
   */
  public void registerRequester(String profileId, String requesterId, String metadata, boolean renewal)
    throws SigningServiceException
  {
    try
    {
      // Any failure in these checks, the profile lookup or the profile's own registration is
      // counted as failed before registration and rethrown.
      SigningServiceUtils.checkRequestPermitted();
      SigningServiceUtils.checkRequesterId(requesterId);

      BAbstractSigningProfile profile = findProfile(profileId);
      // Add mapping between requester and profile
      profileMap.put(requesterId, profileId);
      profile.registerRequester(requesterId, metadata, renewal);
    }
    catch(SigningServiceException sse)
    {
      failedBeforeRegistrationCount.incrementAndGet();
      throw sse;
    }
  }

  /**
   * Enqueue a signing request. If the enqueue fails, the associated certificate signing
   * record is rejected and updated.
   *
   * @param csrPem      Pem-encoded CSR to sign
   * @param profileId   globally unique string identifying the profile
   * @param requesterId globally unique string identifying the node
   * @param metadata    optional string containing info for this requester
   *
   * @throws SigningServiceException If the requester cannot be registered or the record
   *                                 cannot be rejected after a failed enqueue.
   */
  public void processCsr(String csrPem, String profileId, String requesterId, String metadata, boolean renewal)
    throws SigningServiceException
  {
    // Register before putting in the queue - ensures that records are up to date before adding
    // other information to them.
    registerRequester(profileId, requesterId, metadata, renewal);

    try
    {
      // A full queue or a stopped worker lands in the catch below. The requester is already
      // registered, so the record is rejected rather than left pending. If the rejection itself
      // fails, the exception reaches the caller.
      reqWorker.enqueue(new SigningRequestWorker.SigningRequest(this, csrPem, profileId, requesterId));
    }
    catch(Exception e)
    {
      BAbstractSigningProfile profile = findProfile(profileId);

      // Reject the record in the event that there was a problem queuing the signing request
      rejectRecord(requesterId, profile, "signing.service.enqueue.failed", e);
    }
  }

  /**
   * Synchronously process a single signing request. Failures reject the record.
   *
   * @param csrPem      Pem-encoded CSR to sign
   * @param profileId   globally unique string identifying the profile
   * @param requesterId globally unique string identifying the node
   */
  void processDequeuedCsr(String csrPem, String profileId, String requesterId)
  {
    // Kept null until lookup succeeds, so rejectRecord can skip updating a record when the profile
    // was never found.
    BAbstractSigningProfile profile = null;

    try
    {
      profile = findProfile(profileId);
      // Check that the requester is still registered before continuing on.
      profile.getRecord(requesterId).orElseThrow(() ->
        new SigningServiceException("signingService", "signing.service.retrieve.failed", requesterId));

      // Operational state is checked when the request is dequeued rather than when it was queued,
      // so work queued before the service became inoperational is rejected.
      if(isOperational())
      {
        // Decode the csr into native data types
        NPKCS10CertificationRequest csr = SigningServiceUtils.decodeCsr(csrPem);

        // Validate the request using the implementing profile
        profile.validateCsr(csr);

        // Successfully signing the CSR will update the record to reflect
        // the signed status, and include the signed certificate.
        profile.signCertificate(csr, requesterId);

        // Transport failures are logged and never undo the signing or stop later transports. The
        // stack trace is kept only when FINE logging is on.
        for(BISigningTransport transport : getTransports().getChildren(BISigningTransport.class))
        {
          try
          {
            transport.certificateSignedForRequester(requesterId, profileId);
          }
          catch(Throwable t)
          {
            SigningServiceUtils.LOG.log(Level.WARNING, "Unexpected error notifying transport of signed cert: " + transport,
              SigningServiceUtils.LOG.isLoggable(Level.FINE) ? t : null);
          }
        }

        // Only counts requests that were signed while operational.
        processedCount.incrementAndGet();
      }
      else
      {
        rejectRecord(requesterId, profile, "signing.service.inoperational", null);
      }
    }
    catch(Exception e)
    {
      try
      {
        rejectRecord(requesterId, profile, "signing.service.csr.failed", e);
      }
      catch(SigningServiceException sse)
      {
        // This logs the original failure, not the rejection error.
        SigningServiceUtils.LOG.log(Level.SEVERE, "Failed to reject record for requester: " + requesterId, e);
      }
    }
  }

  /**
   * Retrieve the record for a requester. The record will include the status and the signed
   * certificate if the request was signed successfully, or the failure message if it could
   * not be signed.
   *
   * @param requesterId globally unique string identifying the node making the request
   * @return the record associated with the request
   * @throws SigningServiceException If the requester has not been registered with the service
   */
  public Optional<BCertificateSigningRecord> getRecord(String requesterId)
    throws SigningServiceException
  {
    SigningServiceUtils.checkRequestPermitted();
    SigningServiceUtils.checkRequesterId(requesterId);

    // Uses only the in-memory index, so a requester that is not indexed yet is reported as not
    // found even if its profile holds a record.
    String profileId = findProfileId(requesterId).orElseThrow(() ->
      new SigningServiceException("signingService", "signing.service.requester.notFound", requesterId));
    BAbstractSigningProfile profile = findProfile(profileId);

    return profile.getRecord(requesterId);
  }

  /**
   * Query a signing profile for the pre-filled components to include in a CSR
   *
   * @param profileId Profile to query for CSR components
   * @param cx Station context used for determining pre-filled parameters relative to station
   * @return Loaded CSR parameters
   */
  public Map<String, BValue> getCsrParameters(String profileId, Context cx)
    throws SigningServiceException
  {
    SigningServiceUtils.checkRequestPermitted();

    BAbstractSigningProfile profile = findProfile(profileId);

    return profile.getCsrParameters(cx);
  }

  /**
   * Find the profile for the given requester
   *
   * @param requesterId unique id of the requester
   * @return Optional containing the profile ID, or an empty optional if no match found
   */
  public Optional<String> findProfileId(String requesterId)
  {
    // A missing requester gives an empty Optional. ConcurrentHashMap does not allow a null key, so
    // a null requesterId throws here.
    return Optional.ofNullable(profileMap.get(requesterId));
  }

  /**
   * Find the right profile implementation
   *
   * @param profileId unique identifier of the signing profile
   */
  public BAbstractSigningProfile findProfile(String profileId)
    throws SigningServiceException
  {
    // This is a linear scan over the child profiles on every call. When several profiles share an
    // id, the first one wins.
    BAbstractSigningProfile[] profiles = getProfiles().getChildren(BAbstractSigningProfile.class);
    return Arrays.stream(profiles)
      .filter((profile) -> profile.getProfileId().equals(profileId))
      .findFirst()
      .orElseThrow(() ->
        new SigningServiceException("signingService", "signing.service.profile.notFound", profileId));
  }

  /**
   * Build out the profile index. In the event of failure, get as much of the index built as possible.
   */
  private void buildProfileIndex()
  {
    // A failing profile is logged and skipped, so the index may be partial.
    BAbstractSigningProfile[] profiles = getProfiles().getChildren(BAbstractSigningProfile.class);
    Arrays.stream(profiles)
      .forEach((profile) ->
      {
        try
        {
          buildProfileIndex(profile);
        }
        catch(Exception e)
        {
          SigningServiceUtils.LOG.log(Level.WARNING, "Failed to index profile: " + profile.getProfileId(), e);
        }
      });
  }
  
  /**
   * Build out the profile index for one of the existing profiles.
   */
  private void buildProfileIndex(BAbstractSigningProfile profile)
    throws SigningServiceException, PrivilegedActionException
  {
    // Reads the records under this class's own privileges so that callers with fewer permissions
    // can still trigger indexing.
    Iterator<BCertificateSigningRecord> records = AccessController.doPrivileged(
        (PrivilegedExceptionAction<Iterator<BCertificateSigningRecord>>)(() -> profile.getAllRecords()));

    while (records.hasNext())
    {
      BCertificateSigningRecord record = records.next();
      profileMap.put(record.getRequesterId(), profile.getProfileId());
    }
  }

  /**
   * Reject a record and log the reason.
   */
  private void rejectRecord(String requesterId, BAbstractSigningProfile profile, String reasonLexicon, Exception e)
    throws SigningServiceException
  {
    // When an exception is given, its message is passed as the argument of the lexicon text.
    String message = (e != null)
      ? SigningServiceUtils.LEX.getText(reasonLexicon, new Object[] {e.getMessage()})
      : SigningServiceUtils.LEX.getText(reasonLexicon);

    SigningServiceUtils.LOG.log(Level.WARNING, message, e);

    // Count the rejection even if updating the record fails.
    if(profile != null)
    {
      try
      {
        profile.rejectRequester(requesterId, message);
      }
      finally
      {
        // Only counted when a profile exists to reject against; a missing profile just logs the
        // message.
        rejectedCount.incrementAndGet();
      }
    }
  }

  // The worker is created lazily only on a station, and it is only started when the service is
  // operational.
  private void startWorkerInstance()
  {
    if(Sys.isStation() && reqWorker == null)
    {
      reqWorker = new SigningRequestWorker();
    }

    if(reqWorker != null && isOperational())
    {
      reqWorker.start();
    }
  }

  @Override
  public BIcon getIcon()
  {
    return ICON;
  }

  // Eagerly built even outside a station; startWorkerInstance only creates one when this is null.
  private SigningRequestWorker reqWorker = new SigningRequestWorker();

  // Maps a requester id to a profile id. It is concurrent because worker threads and callers both
  // read it while registration writes to it.
  final private Map<String, String> profileMap = new ConcurrentHashMap<>();
  final private AtomicInteger processedCount = new AtomicInteger();
  final private AtomicInteger rejectedCount = new AtomicInteger();
  final private AtomicInteger failedBeforeRegistrationCount = new AtomicInteger();

  private final static BIcon ICON = BIcon.std("keys.png");

}
