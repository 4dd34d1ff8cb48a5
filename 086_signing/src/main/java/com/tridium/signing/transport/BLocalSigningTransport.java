package com.tridium.signing.transport;

import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;
import com.tridium.platcrypto.signing.BCertificateParameter;
import com.tridium.platcrypto.signing.IRequesterComponent;
import com.tridium.signing.BCertificateSigningRecord;
import com.tridium.signing.BSigningRequestState;
import com.tridium.signing.BSigningService;
import com.tridium.signing.SigningServiceException;
import com.tridium.signing.SigningServiceUtils;
import com.tridium.signing.profile.BAbstractSigningProfile;
import com.tridium.util.ArrayUtil;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.IllegalChildException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BIRestrictedComponent;

@NiagaraType
/*
   True if the transport is enabled. A disabled transport rejects onboarding, certificate signing
   requests and signing result queries.
 */
@NiagaraProperty(
  name = "enabled",
  type = "boolean",
  defaultValue = "true"
)
public final class BLocalSigningTransport
  extends BComponent
  implements BISigningTransport, BIRestrictedComponent
{

//region Property "enabled"

  public static final Property enabled = newProperty(0, true, null);

  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

//endregion Property "enabled"

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalSigningTransport.class);

//endregion Type

//region BIRestrictedComponent implementation

  @Override
  public void checkParentForRestrictedComponent(BComponent parent, Context cx)
  {
    if (!(parent instanceof BSigningTransportFolder))
    {
      throw new IllegalChildException("baja", "IllegalChildException.parentAndChild", new Object[]{getType(), parent.getType()});
    }
    // Besides the parent type, the folder is also checked for duplicates of this component.
    BIRestrictedComponent.checkForDuplicatesInParent(parent, this, false);
  }

//endregion BIRestrictedComponent implementation

//region BComponent overrides

  @Override
  public BIcon getIcon()
  {
    return icon;
  }

//endregion BComponent overrides

//region Local class implementation

  // "onboard" refers to the first leg of two-step integration of a local requester with a
  // signing service.
  void onboard(String requesterId, IRequesterComponent requesterComponent, String onboardingProfile, Context cx)
    throws SigningServiceException
  {
    // The enabled check comes first, so a disabled transport rejects before any permission check
    // or profile lookup.
    enabledCheck();

    // To onboard, you must have admin write on the requesting component.
    if (!permCheck(requesterComponent, cx)) {
      throw new SigningServiceException("signingService", "requester.local.insufficient.perms", componentToDisplayPathString(requesterComponent, cx));
    }

    // Look up the selected profile by name; admin write on the profile is required to onboard
    // to it.
    BSigningService signingService = getSigningService();
    String profileId = signingService.findProfileIdByName(onboardingProfile);
    profilePermCheck(signingService, profileId, cx);

    try
    {
      // The caller's permissions were checked above. These request and requester-id checks run
      // with this code's privileges, and any failure is rethrown unwrapped below.
      AccessController.doPrivileged((PrivilegedExceptionAction<Void>) () -> {
        SigningServiceUtils.checkRequestPermitted();
        SigningServiceUtils.checkRequesterId(requesterId);
        return null;
      });
    }
    catch (PrivilegedActionException e)
    {
      // PrivilegedActionException wraps only checked exceptions, while unchecked ones pass through
      // unwrapped. The cast holds only while SigningServiceException is the sole checked exception
      // thrown inside the action; any other checked exception would surface as a
      // ClassCastException.
      throw (SigningServiceException) e.getException();
    }
  }

  BCertificateParameter[] getCertificateParameterTemplates(String requesterId, String onboardingProfile)
    throws SigningServiceException
  {
    enabledCheck();

    // With a locally selected onboarding profile, that profile is used. Otherwise, the profile
    // already registered for the requester is used.
    BSigningService signingService = getSigningService();
    // A null, empty or whitespace-only name falls back to the registered profile. If the requester
    // has no registered profile, getProfileId throws.
    String profileId = onboardingProfile == null || onboardingProfile.trim().isEmpty()
      ? getProfileId(requesterId)
      : signingService.findProfileIdByName(onboardingProfile);

    // Fetch the parameters with this code's own privileges.
    try
    {
      Map<String, BValue> parameters = AccessController.doPrivileged((PrivilegedExceptionAction<Map<String, BValue>>) () ->
        signingService.getCsrParameters(profileId, null));

      // Since the map actually contains the BCertificateParameter objects we want, we can just
      // return an array of those values.
      return parameters.values().toArray(EMPTY_PARAM_ARRAY);
    }
    catch (PrivilegedActionException e)
    {
      // Same rule as in onboard: only SigningServiceException may leave the action as a checked
      // exception.
      throw (SigningServiceException) e.getException();
    }
  }

  void submitCertificateSigningRequest(String requesterId, String onboardingProfile, IRequesterComponent requesterComponent, NPKCS10CertificationRequest csr, boolean renewal, Context cx)
    throws SigningServiceException
  {
    enabledCheck();

    // To sign, you must have admin write on the requesting component.
    if (!permCheck(requesterComponent, cx)) {
      throw new SigningServiceException("signingService", "requester.local.insufficient.perms", componentToDisplayPathString(requesterComponent, cx));
    }

    // Use the onboarding profile if one is given, otherwise the profile registered for the
    // requester; admin write on that profile is required to sign for it.
    BSigningService signingService = getSigningService();

    // Same fallback as in getCertificateParameterTemplates: a blank name means the requester must
    // already be registered, or getProfileId throws.
    String profileId = (onboardingProfile == null || onboardingProfile.trim().isEmpty())
      ? getProfileId(requesterId)
      : signingService.findProfileIdByName(onboardingProfile);

    // Perform a profile permission check
    profilePermCheck(signingService, profileId, cx);

    // Make some metadata to accompany the registration AND processing of the CSR.
    String metadata = makeMetadata(requesterComponent, cx);

    // All permission checks are done above, so registration and signing run with this code's
    // own privileges.
    try
    {
      AccessController.doPrivileged((PrivilegedExceptionAction<Void>) () ->
      {
        signingService.registerRequester(profileId, requesterId, metadata, renewal);
        // Registration runs first, so the requester is registered under profileId before its CSR
        // is processed. Both calls get the same metadata and renewal flag.
        signingService.processCsr(csr.encodeToString(), profileId, requesterId, metadata, renewal);
        return null;
      });
    }
    catch (PrivilegedActionException e)
    {
      // Same rule as in onboard: only SigningServiceException may leave the action as a checked
      // exception.
      throw (SigningServiceException) e.getException();
    }
  }

  X509Certificate[] getCertificateSigningResult(String requesterId)
    throws SigningServiceException
  {
    enabledCheck();

    BSigningService signingService = getSigningService();
    Optional<BCertificateSigningRecord> optionalRecord = signingService.getRecord(requesterId);

    // Returns null both when there is no record and when the state is neither rejected nor
    // complete, so callers must treat null as "not ready yet".
    if (optionalRecord.isPresent())
    {
      BCertificateSigningRecord record = optionalRecord.get();

      if (BSigningRequestState.rejected.equals(record.getRequestState()))
      {
        throw new SigningServiceException("signingService", "channel.exception.signingRequestRejected", requesterId);
      }
      else if (BSigningRequestState.complete.equals(record.getRequestState()))
      {
        X509Certificate x509Certificate = record.getCertificate().getX509Certificate();

        // Append the signed certificate to the profile's CA chain, then move it to the front so
        // the result starts with the leaf certificate.
        String profileId = getProfileId(requesterId);
        BAbstractSigningProfile profile = signingService.findProfile(profileId);
        X509Certificate[] caCertificateChain = profile.getCaCertificateChain(requesterId);
        X509Certificate[] x509CertificateChain = (X509Certificate[]) ArrayUtil.addOne(caCertificateChain, x509Certificate);

        // For a CA chain of two certificates, the leaf is appended at index 2 and then moved to
        // index 0, giving three entries with the leaf first.
        return (X509Certificate[]) ArrayUtil.toTop(x509CertificateChain, x509CertificateChain.length-1);
      }
    }

    // No record, or the request is not complete yet.
    return null;
  }

  private void enabledCheck()
    throws SigningServiceException
  {
    if (!getEnabled())
    {
      throw new SigningServiceException("signingService", "requester.local.disabled");
    }
  }

  // The transport lives in a transport folder directly under the signing service.
  private BSigningService getSigningService()
  {
    // This relies on the parent rule enforced in checkParentForRestrictedComponent. A transport
    // with no parent, or outside a transport folder, fails here instead of returning a service.
    return (BSigningService) ((BSigningTransportFolder) getParent().as(BSigningTransportFolder.class)).getParent().as(BSigningService.class);
  }

  private String getProfileId(String requesterId)
    throws SigningServiceException
  {
    // A requester with no registered profile is reported as not found.
    return getSigningService().findProfileId(requesterId)
      .orElseThrow(() -> new SigningServiceException("signingService", "signing.service.requester.notFound", requesterId));
  }

  private static boolean permCheck(IRequesterComponent requesterComponent, Context cx)
  {
    // A requester that is not a BComponent always fails this check, so it can never onboard or
    // submit a CSR here.
    return (requesterComponent instanceof BComponent)
      && ((BComponent) requesterComponent).getPermissions(cx).hasAdminWrite();
  }

  private static void profilePermCheck(BSigningService signingService, String profileId, Context cx)
    throws SigningServiceException
  {
    BAbstractSigningProfile profile = signingService.findProfile(profileId);
    profilePermCheck(profile, cx);
  }

  private static void profilePermCheck(BAbstractSigningProfile profile, Context cx)
    throws SigningServiceException
  {
    if (!profile.getPermissions(cx).hasAdminWrite())
    {
      throw new SigningServiceException("signingService", "requester.local.insufficient.perms", componentToDisplayPathString(profile, cx));
    }
  }

  private static String makeMetadata(IRequesterComponent requesterComponent, Context cx)
  {
    Map<String, String> metadata = new HashMap<>();
    metadata.put("comment", SigningServiceUtils.LEX.getText("requester.local.comment", new Object[]{componentToDisplayPathString(requesterComponent, cx)}));
    metadata.put("requestingStation", Sys.getStation().getStationName());
    // The username is recorded only when the context carries a user. A null context still produces
    // the comment and the station name.
    if (cx != null && cx.getUser() != null) {
      metadata.put("username", cx.getUser().getUsername());
    }
    return SigningServiceUtils.convertMetadataToString(metadata);
  }

  /**
   * This is used for profiles as well as requesters. Objects that are not BComponents fall back to
   * toString, so a null argument is not handled.
   */
  private static String componentToDisplayPathString(Object requesterComponent, Context cx)
  {
    return requesterComponent instanceof BComponent
      ? ((BComponent) requesterComponent).toDisplayPathString(cx)
      : requesterComponent.toString();
  }

  private static final BCertificateParameter[] EMPTY_PARAM_ARRAY = new BCertificateParameter[0];
  private static final BIcon icon = BIcon.make(BIcon.std("keys.png"), BIcon.std("badges/lock.png"));

//endregion Local class implementation
}
