package com.tridium.signing.profile;

import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;
import com.tridium.signing.BCertificateSigningRecord;
import com.tridium.signing.BSigningCertificateState;
import com.tridium.signing.BSigningRequestState;
import com.tridium.signing.SigningServiceException;
import com.tridium.signing.SigningServiceUtils;

import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BX509Certificate;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The base class for all certificate signing profiles, which provides several abstract methods related
 * to CSR signing functionality.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "profileId",
  type = "String",
  defaultValue = "BString.DEFAULT",
  flags = 69
)
public abstract class BAbstractSigningProfile
  extends BComponent
{

////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code profileId} property.
   * An identifier unique to this profile.  Not related to the profile's slot path or display name.
   * @see #getProfileId
   * @see #setProfileId
   */
  public static final Property profileId = newProperty(69, BString.DEFAULT, null);

  /**
   * Get the {@code profileId} property.
   * An identifier unique to this profile.  Not related to the profile's slot path or display name.
   * @see #profileId
   */
  public String getProfileId() { return getString(profileId); }

  /**
   * Set the {@code profileId} property.
   * An identifier unique to this profile.  Not related to the profile's slot path or display name.
   * @see #profileId
   */
  public void setProfileId(String v) { setString(profileId, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * Type registered with the framework for this abstract base.
   */
  public static final Type TYPE = Sys.loadType(BAbstractSigningProfile.class);

////////////////////////////////////////////////////////////////
// BComponent Methods
////////////////////////////////////////////////////////////////

  @Override
  public final boolean isParentLegal(BComponent parent)
  {
    // Profiles may only live in a BProfilesFolder, and exists() depends on this when it casts the
    // parent. The method is final so subclasses cannot relax the rule.
    return parent.getType().is(BProfilesFolder.TYPE);
  }

  /**
   * Profiles without an ID get one on framework callback 11, so a profile added with the default
   * empty string still ends up with a unique ID. An ID that is already set is never replaced.
   */
  @Override
  public Object fw(int x, Object a, Object b, Object c, Object d)
  {
    // On framework callback 11, assign a profile ID if none is set yet.
    if (x == 11 && getProfileId().isEmpty())
    {
      generateUniqueProfileId();
    }
    return super.fw(x, a, b, c, d);
  }

////////////////////////////////////////////////////////////////
// Public Interface
////////////////////////////////////////////////////////////////

  /**
   * Register a certificate request.
   * <p>
   * The first parameter is the requester ID, which uniquely identifies a provisioned station. The device
   * querying the service should call this method to start certificate issuance.
   * <p>
   * The second parameter is optional metadata that identifies this certificate request with the CA
   * node.
   * <p>
   * The final parameter indicates whether this is a renewal of an existing certificate.
   *
   * @param requesterId the requester ID.
   * @param metadata the metadata associated with the requester ID.
   * @param tryRenewal if the requester ID has an existing certificate.
   * @throws SigningServiceException if there is a problem authorizing the caller or registering the requester ID.
   */
  public final void registerRequester(String requesterId, String metadata, boolean tryRenewal)
    throws SigningServiceException
  {
    // Every public entry point runs the permission check first, before any record is read or
    // changed.
    SigningServiceUtils.checkRequestPermitted();

    // The subclass creates or looks up the record. Whatever state it held before, registration
    // resets it to pending and clears any earlier message.
    BCertificateSigningRecord record = doRegisterRequester(requesterId, tryRenewal);
    // Put the request in a known pending state.
    record.transitionState(BSigningRequestState.pending);
    record.setMessage("");
    // Null metadata leaves any metadata already on the record unchanged; an empty string
    // overwrites it.
    if (metadata != null)
    {
      record.setMetadata(metadata);
    }
    // Nothing is persisted until updateRecord runs, so the changes above only reach the store
    // together.
    updateRecord(record);
  }

  /**
   * Reject a certificate request.
   * <p>
   * The first parameter represents the requester ID.
   * <p>
   * The second parameter describes the reason for the rejection.
   *
   * @param requesterId the requester ID.
   * @param reason the cause for the rejection.
   * @throws SigningServiceException if there is a problem authorizing the caller or rejecting the request.
   */
  public final void rejectRequester(String requesterId, String reason)
    throws SigningServiceException
  {
    SigningServiceUtils.checkRequestPermitted();

    // An unknown requester ID fails with an exception rather than creating a new record.
    BCertificateSigningRecord record = getRecord(requesterId)
      .orElseThrow(() -> new SigningServiceException("signingService", "signing.service.retrieve.failed", requesterId));
    record.transitionState(BSigningRequestState.rejected);
    record.setMessage(reason);
    updateRecord(record);
  }

  /**
   * Validates the provided CSR.
   * <p>
   * This call exists so the caller can validate certain properties before signing. It provides the
   * CA a convenient way to make sure the CSR contains everything it needs to create a certificate.
   *
   * @param csr the certificate request.
   * @throws SigningServiceException if there is a problem authorizing the caller or validating the CSR.
   */
  public final void validateCsr(NPKCS10CertificationRequest csr)
    throws SigningServiceException
  {
    SigningServiceUtils.checkRequestPermitted();
    // Validation is left entirely to the subclass; this wrapper adds only the permission check.
    doValidateCsr(csr);
  }

  /**
   * Signs the provided CSR and enables the requester ID.
   *
   * @param csr the certificate request.
   * @param requesterId the requester ID.
   * @throws SigningServiceException if there is a problem authorizing the caller or signing the CSR.
   */
  public final void signCertificate(NPKCS10CertificationRequest csr, String requesterId)
    throws SigningServiceException
  {
    SigningServiceUtils.checkRequestPermitted();

    // The record must already exist, normally from registerRequester, before a CSR can be signed
    // for it.
    BCertificateSigningRecord record = getRecord(requesterId)
      .orElseThrow(() -> new SigningServiceException("signingService", "signing.service.retrieve.failed", requesterId));

    // A SigningServiceException from signing or from persisting is not rethrown. The request is
    // rejected with the exception message instead, so the caller sees a normal return either way.
    try
    {
      // Modify the response message based on the result of this call.
      X509Certificate cert = doSignCertificate(csr, requesterId);

      // Certificate, CA fingerprint and states are all set on the in-memory record first and saved
      // by one updateRecord call at the end.
      record.setCertificate(BX509Certificate.make(cert));
      record.setCaFingerprint(getCaFingerprint());
      // These state transitions are hard coded: an issued certificate moves the record directly
      // to active and complete. An implementation that needs a two-step workflow should make
      // the transition itself before returning the certificate, otherwise the requester could
      // receive the certificate while the record is in an inconsistent state.
      record.transitionState(BSigningCertificateState.active);
      // Request completion comes after certificate activation, so a complete request always has an
      // active certificate.
      record.transitionState(BSigningRequestState.complete);
      record.setMessage("");
      updateRecord(record);
    }
    catch (SigningServiceException e)
    {
      // Use the same requesterId and provide the error as the reason to reject the request.
      rejectRequester(requesterId, e.getMessage());
    }
  }

  /**
   * Get CSR attributes for the calling user.
   *
   * @param cx the context of the calling user.
   * @return the attributes.
   * @throws SigningServiceException if there is a problem authorizing the caller or retrieving the CSR attributes.
   */
  public final Map<String, BValue> getCsrParameters(Context cx)
    throws SigningServiceException
  {
    SigningServiceUtils.checkRequestPermitted();
    return doGetCsrParameters(cx);
  }

  /**
   * Retrieve the signing record for a requester ID.
   *
   * @param requesterId the requester ID.
   * @return the signing record wrapped as an {@code Optional}, or an empty {@code Optional} if the signing record is not found.
   * @throws SigningServiceException if there is a problem authorizing the caller or retrieving the requester ID record.
   */
  public final Optional<BCertificateSigningRecord> getRecord(String requesterId)
    throws SigningServiceException
  {
    SigningServiceUtils.checkRequestPermitted();
    return doGetRecord(requesterId);
  }

  /**
   * Get all signing records for this profile.
   *
   * @return the signing records.
   * @throws SigningServiceException if there is a problem authorizing the caller or retrieving the records.
   */
  public final Iterator<BCertificateSigningRecord> getAllRecords()
    throws SigningServiceException
  {
    SigningServiceUtils.checkRequestPermitted();
    return doGetAllRecords();
  }

////////////////////////////////////////////////////////////////
// Protected Abstract Interface
////////////////////////////////////////////////////////////////

  /**
   * Register a signing request.
   * @param requesterId the requester ID.
   * @param tryRenewal if the requester is renewing their certificate.
   * @return the signing record initialized with necessary fields in order to permit signing a new certificate.
   * @throws SigningServiceException if there is a problem registering the CA requester.
   */
  protected abstract BCertificateSigningRecord doRegisterRequester(String requesterId, boolean tryRenewal)
    throws SigningServiceException;

  /**
   * Check that a certificate signing request is valid.
   * @param csr the certificate signing request.
   * @throws SigningServiceException if there is an issue validating the request.
   */
  protected abstract void doValidateCsr(NPKCS10CertificationRequest csr)
    throws SigningServiceException;

  /**
   * Signs a requester's certificate signing request.
   * @param csr the certificate signing request.
   * @param requesterId the requester ID.
   * @return the signed certificate.
   * @throws SigningServiceException if there is an issue signing the request.
   */
  protected abstract X509Certificate doSignCertificate(NPKCS10CertificationRequest csr, String requesterId)
    throws SigningServiceException;

  /**
   * Get CSR attributes for the calling user.
   * @param cx the context of the calling user.
   * @return the attributes.
   * @throws SigningServiceException if there is a problem retrieving the CSR attributes.
   */
  protected abstract Map<String,BValue> doGetCsrParameters(Context cx)
    throws SigningServiceException;

  /**
   * Retrieve the signing record for a requester ID.
   * @param requesterId the requester ID.
   * @return the signing record wrapped as an {@code Optional}, or an empty {@code Optional} if the signing record is not found.
   * @throws SigningServiceException if there is a problem retrieving the signing record.
   */
  protected abstract Optional<BCertificateSigningRecord> doGetRecord(String requesterId)
    throws SigningServiceException;

  /**
   * Get all signing records for this profile.
   *
   * @return the signing records.
   * @throws SigningServiceException if there is a problem retrieving the records.
   */
  protected abstract Iterator<BCertificateSigningRecord> doGetAllRecords()
    throws SigningServiceException;

  /**
   * Update a Signing Record.
   *
   * @param record the Signing Record to update.
   * @throws SigningServiceException if there is a problem updating the record.
   */
  protected abstract void updateRecord(BCertificateSigningRecord record)
    throws SigningServiceException;

////////////////////////////////////////////////////////////////
// Public Abstract Interface
////////////////////////////////////////////////////////////////

  /**
   * Retrieve the certificate chain of the particular CA.
   *
   * @return the certificate chain.
   * @throws SigningServiceException if there is a problem authorizing the caller or retrieving the CA certificate.
   */
  public abstract X509Certificate[] getCaCertificateChain(String caId) throws SigningServiceException;

  /**
   * Retrieve the fingerprint of the CA certificate that the CA is using.
   *
   * @return the fingerprint of the CA certificate.
   * @throws SigningServiceException if there is a problem authorizing the caller or retrieving the CA fingerprint.
   */
  public abstract String getCaFingerprint() throws SigningServiceException;

////////////////////////////////////////////////////////////////
// Private/Helper Methods
////////////////////////////////////////////////////////////////

  /**
   * Generates a profile ID that is not already in use.
   */
  private void generateUniqueProfileId()
  {
    // Draws random UUIDs until one is unused by any sibling profile. The loop has no bound, so it
    // only ends once a value that no sibling holds is drawn.
    for (String profileId;;)
    {
      profileId = generateProfileId();
      if (!exists(profileId))
      {
        setProfileId(profileId);
        break;
      }
    }
  }

  /**
   * A random UUID string such as "3f2b…-…" in the standard 36-character form.
   */
  private static String generateProfileId()
  {
    return UUID.randomUUID().toString();
  }

  /**
   * @return {@code true} if a profile in the parent folder already uses the given profile ID.
   */
  private boolean exists(String profileId)
  {
    // Casts the parent to BProfilesFolder, which isParentLegal requires, and compares against
    // every sibling profile, including this one, whose ID is still empty at this point.
    return Arrays.stream(((BProfilesFolder) getParent()).getChildren(BAbstractSigningProfile.class))
      .anyMatch(profile -> profile.getProfileId().equals(profileId));
  }

////////////////////////////////////////////////////////////////
// BIcon
////////////////////////////////////////////////////////////////

  @Override
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.make(BIcon.std("keys.png"), BIcon.std("badges/lock.png"));
}
