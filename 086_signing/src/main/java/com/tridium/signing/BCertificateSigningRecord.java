/*
 * Holds one certificate signing request as a station component kept inside a signing service
 * store: its request state, certificate state, issued certificate and the timestamps that decide
 * when it is removed. State changes go through transitionState, which checks the enum's own
 * transition rules and then the permittedStates table of allowed certificate/request pairs. When
 * the request state, certificate or certificate state changes, changed() stamps submission or
 * rejection times and calls updateProperties. updateProperties derives the validity range and
 * auto-removal time, and moves the certificate into inGracePeriod or expired, using SKIP_UPDATE_CX
 * so its own writes don't re-enter it. The record returns itself as validator for every property,
 * so user-context writes are refused and internal setters run inside doPrivileged.
 */
package com.tridium.signing;

import com.tridium.signing.profile.BISigningServiceStore;
import com.tridium.signing.profile.BSigningRecordStore;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BX509Certificate;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.IPropertyValidator;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.Validatable;
import javax.baja.util.BAbsTimeRange;

/**
 * Data for single certificate signing request
 * 
 */
@NiagaraType
@NiagaraProperty(
  name = "requesterId",
  type = "String",
  defaultValue = "",
  flags = Flags.READONLY
)
@NiagaraProperty(
  name = "requestState",
  type = "BSigningRequestState",
  defaultValue = "BSigningRequestState.pending",
  flags = Flags.READONLY
)
@NiagaraProperty(
  name = "certificateState",
  type = "BSigningCertificateState",
  defaultValue = "BSigningCertificateState.none",
  flags = Flags.READONLY
)
@NiagaraProperty(
  name = "message",
  type = "String",
  defaultValue = "",
  flags = Flags.READONLY
)
@NiagaraProperty(
  name = "metadata",
  type = "String",
  defaultValue = "",
  flags = Flags.READONLY,
  facets =
  {
    @Facet(name = "BFacets.MULTI_LINE", value = "true")
  }
)
@NiagaraProperty(
  name = "certificate",
  type = "BX509Certificate",
  defaultValue = "BX509Certificate.DEFAULT",
  flags = Flags.READONLY
)
@NiagaraProperty(
  name = "certificateValidityRange",
  type = "BAbsTimeRange",
  defaultValue = "new BAbsTimeRange(BAbsTime.DEFAULT, BAbsTime.DEFAULT)",
  flags = Flags.READONLY,
  facets =
  {
    @Facet(name = "BFacets.SHOW_SECONDS", value = "true")
  }
)
@NiagaraProperty(
  name = "requestSubmittedTime",
  type = "BAbsTime",
  defaultValue = "BAbsTime.DEFAULT",
  flags = Flags.READONLY,
  facets =
  {
    @Facet(name = "BFacets.SHOW_SECONDS", value = "true")
  }
)
@NiagaraProperty(
  name = "lastRejectionTime",
  type = "BAbsTime",
  defaultValue = "BAbsTime.DEFAULT",
  flags = Flags.READONLY,
  facets =
  {
    @Facet(name = "BFacets.SHOW_SECONDS", value = "true")
  }
)
@NiagaraProperty(
  name = "autoRemovalTime",
  type = "BAbsTime",
  defaultValue = "BAbsTime.DEFAULT",
  flags = Flags.READONLY,
  facets =
  {
    @Facet(name = "BFacets.SHOW_SECONDS", value = "true")
  }
)
@NiagaraProperty(
  name = "caFingerprint",
  type = "String",
  defaultValue = "",
  flags = Flags.READONLY | Flags.HIDDEN
)
public final class BCertificateSigningRecord
  extends BComponent
  implements IPropertyValidator
{
  /*+ ------------ BEGIN GENERATED CODE ------------ +*/
//// BEGIN PROPERTY SLOTS

  // Property Definitions
  public static final Property requesterId = newProperty(Flags.READONLY, "", null);
  public String getRequesterId() { return getString(requesterId); }
  public void setRequesterId(String v) { setString(requesterId, v, null); }

  // Defaults to pending, and with the certificate state default of none this forms a pair that
  // permittedStates allows.
  public static final Property requestState = newProperty(Flags.READONLY, BSigningRequestState.pending, null);
  public BSigningRequestState getRequestState() { return (BSigningRequestState)get(requestState); }
  public void setRequestState(BSigningRequestState v) { set(requestState, v, null); }

  public static final Property certificateState = newProperty(Flags.READONLY, BSigningCertificateState.none, null);
  public BSigningCertificateState getCertificateState() { return (BSigningCertificateState)get(certificateState); }
  public void setCertificateState(BSigningCertificateState v) { set(certificateState, v, null); }

  public static final Property message = newProperty(Flags.READONLY, "", null);
  public String getMessage() { return getString(message); }
  public void setMessage(String v) { setString(message, v, null); }

  public static final Property metadata = newProperty(Flags.READONLY, "", BFacets.make(BFacets.MULTI_LINE, true));
  public String getMetadata() { return getString(metadata); }
  public void setMetadata(String v) { setString(metadata, v, null); }

  public static final Property certificate = newProperty(Flags.READONLY, BX509Certificate.DEFAULT, null);
  public BX509Certificate getCertificate() { return (BX509Certificate)get(certificate); }
  public void setCertificate(BX509Certificate v) { set(certificate, v, null); }

  public static final Property certificateValidityRange = newProperty(Flags.READONLY, new BAbsTimeRange(BAbsTime.DEFAULT, BAbsTime.DEFAULT), BFacets.make(BFacets.SHOW_SECONDS, true));
  public BAbsTimeRange getCertificateValidityRange() { return (BAbsTimeRange)get(certificateValidityRange); }
  public void setCertificateValidityRange(BAbsTimeRange v) { set(certificateValidityRange, v, null); }

  public static final Property requestSubmittedTime = newProperty(Flags.READONLY, BAbsTime.DEFAULT, BFacets.make(BFacets.SHOW_SECONDS, true));
  public BAbsTime getRequestSubmittedTime() { return (BAbsTime)get(requestSubmittedTime); }
  public void setRequestSubmittedTime(BAbsTime v) { set(requestSubmittedTime, v, null); }

  public static final Property lastRejectionTime = newProperty(Flags.READONLY, BAbsTime.DEFAULT, BFacets.make(BFacets.SHOW_SECONDS, true));
  public BAbsTime getLastRejectionTime() { return (BAbsTime)get(lastRejectionTime); }
  public void setLastRejectionTime(BAbsTime v) { set(lastRejectionTime, v, null); }

  public static final Property autoRemovalTime = newProperty(Flags.READONLY, BAbsTime.DEFAULT, BFacets.make(BFacets.SHOW_SECONDS, true));
  public BAbsTime getAutoRemovalTime() { return (BAbsTime)get(autoRemovalTime); }
  public void setAutoRemovalTime(BAbsTime v) { set(autoRemovalTime, v, null); }

  // Hidden as well as read-only; resetRecord clears it back to the empty string like every other
  // property except requesterId.
  public static final Property caFingerprint = newProperty(Flags.HIDDEN | Flags.READONLY, "", null);
  public String getCaFingerprint() { return getString(caFingerprint); }
  public void setCaFingerprint(String v) { setString(caFingerprint, v, null); }

//// END PROPERTY SLOTS
  /*+ ------------ END GENERATED CODE ------------ +*/

  /*+ ------------ BEGIN GENERATED CODE ------------ +*/
//// BEGIN TYPE SLOT

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCertificateSigningRecord.class);

//// END TYPE SLOT
  /*+ ------------ END GENERATED CODE ------------ +*/
  
  // Public Interface
  
  /**
   * Convenience factory for creating a new, pending request to be added to a store
   *
   * @param requesterId the request ID
   */
  public static BCertificateSigningRecord make(String requesterId)
  {
    // Only requesterId is set; every other property keeps its default, so the new record is
    // pending with certificate state none.
    BCertificateSigningRecord requestData = new BCertificateSigningRecord();
    requestData.setRequesterId(requesterId);
    
    return requestData;
  }
  
  /**
   * Attempt to transition from the current state to a new request state
   * Rules are governed by {@link BSigningRequestState#checkTransitionPermitted(BSigningRequestState)}
   * and  {@link #checkPermittedState(BSigningCertificateState, BSigningRequestState)}
   *
   * @param newState the new state
   */
  public void transitionState(BSigningRequestState newState)
    throws SigningServiceException
  {
    // An unchanged state returns before any check, so asking for the current state never throws,
    // even for a pair the table would reject.
    if (getRequestState().equals(newState))
    {
      return; // no change
    }
    
    // Both checks run before the set, and either may throw; on a throw the record is left
    // untouched. The combination check pairs the new request state with the current certificate
    // state.
    getRequestState().checkTransitionPermitted(newState);  // will throw if new state is illegal
    checkPermittedState(getCertificateState(), newState); // will throw if illegal combination
    setRequestState(newState);
  }
  
  /**
   * Attempt to transition from the current state to a new certificate state
   * Rules are governed by {@link BSigningCertificateState#checkTransitionPermitted(BSigningCertificateState)}
   * and  {@link #checkPermittedState(BSigningCertificateState, BSigningRequestState)}
   *
   * @param newState the new state
   */
  public void transitionState(BSigningCertificateState newState)
    throws SigningServiceException
  {
    // Passes a null context, so the resulting changed() call is not skipped and runs
    // updateProperties.
    doTransitionState(newState, null);
  }
  
  // The context is passed through to set(); updateProperties passes SKIP_UPDATE_CX so its own
  // certificate state changes don't make changed() call updateProperties again.
  private void doTransitionState(BSigningCertificateState newState, Context cx)
    throws SigningServiceException
  {
    if (getCertificateState().equals(newState))
    {
      return; // no change
    }
    
    getCertificateState().checkTransitionPermitted(newState);  // will throw if new state is illegal
    // Checks the new certificate state against the current request state; for example expired is
    // refused while the request is pending or rejected.
    checkPermittedState(newState, getRequestState());         // will throw if illegal combination
    set(certificateState, newState, cx);
  }

  // BComponent
  
  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // Records are only accepted under a BISigningServiceStore.
    return parent instanceof BISigningServiceStore;
  }
  
  @Override
  public boolean isChildLegal(BComponent child)
  {
    return false; // no children on this container
  }
  
  @Override
  public void started()
  {
    if (Sys.isStationStarted())
    {
      // We'll only need to do the updateProperties on the started method when we're coming back up from a station
      // restart. The first time a cert request comes in the changed method handles updating properties of this record
      // and that occurs after started gets called.
      updateProperties();
    }
  }
  
  @Override
  public void stationStarted()
  {
    // A record still pending when the station starts is marked rejected. While the record is
    // running, that set reaches changed(), which stamps lastRejectionTime and recomputes the
    // auto-removal time.
    if (getRequestState().equals(BSigningRequestState.pending))
    {
      // Request remained pending because the station was shutdown, back up or otherwise when the request was received
      AccessController.doPrivileged((PrivilegedAction<Void>)() ->
      {
        // Runs inside doPrivileged so access checks made during the set, such as in
        // SigningServiceUtils.checkSecurity, see this class's privileges rather than the caller's;
        // the same pattern wraps every internal setter below.
        setRequestState(BSigningRequestState.rejected);
        return null;
      });
    }
  }
  
  @Override
  public void changed(final Property prop, Context context)
  {
    // Nothing is stamped or recomputed until the component is running; super.changed is still
    // called either way.
    if (isRunning())
    {
      // Computed once because it drives both the timestamp stamping and the update trigger below.
      boolean requestStateChanged = prop.equals(requestState);
      if (requestStateChanged)
      {
        // Entering pending, whether new or resubmitted, restamps the submission time, which
        // restarts the unfulfilled-request window that updateProperties adds to it.
        if (getRequestState().equals(BSigningRequestState.pending))
        {
          AccessController.doPrivileged((PrivilegedAction<Void>)() ->
          {
            setRequestSubmittedTime(BAbsTime.now());
            return null;
          });
        }
        else if (getRequestState().equals(BSigningRequestState.rejected))
        {
          // Entering rejected stamps the rejection time, from which updateProperties derives
          // autoRemovalTime as rejection time plus the unfulfilled-request period.
          AccessController.doPrivileged((PrivilegedAction<Void>)() ->
          {
            setLastRejectionTime(BAbsTime.now());
            return null;
          });
        }
      }
      // SKIP_UPDATE_CX matches only by identity. The timestamp sets above use a null context, but
      // their properties are not in this list, so they don't trigger a second update.
      if ((context != SKIP_UPDATE_CX) && (requestStateChanged || prop.equals(certificate) || prop.equals(certificateState)))
      {
        updateProperties();
      }
    }

    super.changed(prop, context);
  }
  
  @Override
  public String toString(Context cx)
  {
    BFrozenEnum state; // either the request state or the certificate state

    // Pending and rejected requests show the request state; complete, or any other ordinal, shows
    // the certificate state.
    switch (getRequestState().getOrdinal())
    {
      case BSigningRequestState.PENDING:
      case BSigningRequestState.REJECTED:
        state =  getRequestState();
        break;
      case BSigningRequestState.COMPLETE:
      default:
        state = getCertificateState();
        break;
    }

    String statusString = state.toString(cx);
    String stationName = SigningServiceUtils.readStationNameFromMetadataString(getMetadata());
    // The precision truncates the name to at most 25 characters; a 30-character name shows only
    // its first 25.
    stationName = String.format("%1.25s", stationName);

    String msg = getMessage();
    // A non-empty message takes priority over both the expiring-soon text and the plain summary.
    if (!msg.isEmpty())
    {
      // If there is a message, display an error message
      return SigningServiceUtils.LEX.getText(ERROR_TEXT, new Object[] {stationName, statusString, msg});
    }
    // Only active certificates under a BSigningRecordStore get the expiring-soon check;
    // grace-period and expired ones use the plain summary.
    if (state == BSigningCertificateState.active && getParent() instanceof BSigningRecordStore)
    {
      // If we're in the active state, we'll also check and see if the certificate is expiring soon to display a
      // specific message.
      BSigningRecordStore store = (BSigningRecordStore)getParent().as(BSigningRecordStore.class);
      long millisRemaining = getCertificateValidityRange().getEndTime().getMillis() - BAbsTime.now().getMillis();
      // Clamped at zero, so a certificate already past its end time counts as zero remaining and,
      // with a non-negative proximity setting, always shows the expiring text.
      millisRemaining = Math.max(0, millisRemaining);
      if (store != null && millisRemaining <= store.getProximityToCertificateExpirationForAlerts().getMillis())
      {
        // Converts the remaining milliseconds to days with BRelTime.getDays; for example 10 days
        // remaining against a 14-day proximity shows the expiring text with 10.
        long daysRemaining = BRelTime.make(millisRemaining).getDays();
        return SigningServiceUtils.LEX.getText(EXPIRING_SOON_TEXT, new Object[] {stationName, statusString, daysRemaining});
      }
    }
    
    return SigningServiceUtils.LEX.getText(SUMMARY_TEXT, new Object[] {stationName, statusString});
  }

  @Override
  public BIcon getIcon()
  {
    switch (getRequestState().getOrdinal())
    {
      // Rejected requests and expired certificates share the red badge.
      case BSigningRequestState.REJECTED:
        return REJECTED_OR_EXPIRED_ICON;
      case BSigningRequestState.COMPLETE:
        if (getCertificateState().equals(BSigningCertificateState.active))
        {
          return ACTIVE_ICON;
        }
        if (getCertificateState().equals(BSigningCertificateState.inGracePeriod))
        {
          return GRACE_PERIOD_ICON;
        }
        if (getCertificateState().equals(BSigningCertificateState.expired))
        {
          return REJECTED_OR_EXPIRED_ICON;
        }
        // any other certificate state falls through to the pending icon
      case BSigningRequestState.PENDING:
      // Pending requests, and complete ones whose certificate state is none, show the plain
      // shield.
      default:
        return PENDING_ICON;
    }
  }
  
  // IPropertyValidator
  
  @Override
  public IPropertyValidator getPropertyValidator(Property[] properties, Context context)
  {
    // Returning this for any property set means every write is checked by doValidateSet.
    return this;
  }
  
  @Override
  public IPropertyValidator getPropertyValidator(Property property, Context context)
  {
    return this;
  }

  /** Rejects changes made in a user context, otherwise checks signing service security */
  @Override
  public void validateSet(Validatable target, Context cx)
  {
    doValidateSet(cx);
  }

  /** Rejects changes made in a user context, otherwise checks signing service security */
  @Override
  public void validateSet(BComplex target, Property property, BValue newValue, Context cx)
  {
    doValidateSet(cx);
  }

  // A context carrying a user is refused outright; a null context or one without a user then
  // passes to the signing service security check, which is why internal writes use null or
  // SKIP_UPDATE_CX.
  private static void doValidateSet(Context cx)
  {
    // Users may not change the properties of a record directly
    if ((cx != null) && (cx.getUser() != null))
    {
      throw new LocalizableRuntimeException("signingService", "signing.service.illegalManualPropertyChange");
    }

    SigningServiceUtils.checkSecurity();
  }
  
  // Private Interface


  /*
   * Ensures the certificateValidityRange and autoRemovalTime values of this record are synced
   * with the most recent values from the certificate, last rejection time, etc.
   * 
   * Also handles transitioning certificates to the inGracePeriod state once the certificate validity has ended and
   * to the expired state once the grace period has passed.
   */
  public void updateProperties()
  {
    if (!isRunning())
    {
      // if not running, changes to this record will not be automatically saved and would require other calls to
      // Component.save()
      return;
    }
    
    // Fills in a submission time for a record that never had one, so the pending expiry below has
    // a real base time.
    if (getRequestSubmittedTime().equals(BAbsTime.DEFAULT))
    {
      AccessController.doPrivileged((PrivilegedAction<Void>)() ->
      {
        setRequestSubmittedTime(BAbsTime.now());
        return null;
      });
    }
    
    // For a rejected request the auto-removal time comes only from the rejection time; with a
    // 1-day period, a rejection at time R gives R plus 1 day.
    if (getRequestState().equals(BSigningRequestState.rejected))
    {
      if (getLastRejectionTime().equals(BAbsTime.DEFAULT))
      {
        AccessController.doPrivileged((PrivilegedAction<Void>)() ->
        {
          setLastRejectionTime(BAbsTime.now());
          return null;
        });
      }

      BAbsTime newAutoRemovalTime = getLastRejectionTime().add(getUnfulfilledRequestExpirationPeriod());
      // Written only when different, so repeated updates don't fire change events for an unchanged
      // value.
      if (!getAutoRemovalTime().equals(newAutoRemovalTime))
      {
        AccessController.doPrivileged((PrivilegedAction<Void>)() ->
        {
          setAutoRemovalTime(newAutoRemovalTime);
          return null;
        });
      }
    }

    // Stays null when there is no certificate; later code then leaves autoRemovalTime alone unless
    // the request is pending.
    BAbsTime computedAutoRemovalTime = null;
    // Compared by identity with the DEFAULT instance, so only the shared default counts as no
    // certificate.
    if (getCertificate() != BX509Certificate.DEFAULT)
    {
      X509Certificate cert = getCertificate().getX509Certificate();
      if (cert != null)
      {
        BAbsTime startValidity = BAbsTime.make(cert.getNotBefore().getTime());
        BAbsTime endValidity = BAbsTime.make(cert.getNotAfter().getTime());
        
        // The stored range is rewritten only when either end differs from the certificate's
        // notBefore/notAfter.
        if (!startValidity.equals(getCertificateValidityRange().getStartTime()) 
         || !endValidity.equals(getCertificateValidityRange().getEndTime()))
        {
          AccessController.doPrivileged((PrivilegedAction<Void>)() ->
          {
            setCertificateValidityRange(new BAbsTimeRange(startValidity, endValidity));
            return null;
          });
        }
        
        // The certificate's removal time is its end plus the store's grace period; a certificate
        // ending at time E with a 30-day grace gets E plus 30 days.
        computedAutoRemovalTime = endValidity.add(getExpiredCertificateGracePeriod());

        // Certificates in state none are never moved forward here; only ones already active,
        // inGracePeriod or expired are.
        if (!getCertificateState().equals(BSigningCertificateState.none))
        {
          // In generally the cert states will be properly transitioned through active, inGracePeriod. But we intercept
          // what needs to be intercepted as things are saved and updated.
          final BAbsTime now = BAbsTime.now();
          // The expired check comes first, so a certificate past both its end and its grace period
          // goes straight to expired.
          if (now.getMillis() >= computedAutoRemovalTime.getMillis())
          {
            if (!getCertificateState().equals(BSigningCertificateState.expired))
            {
              AccessController.doPrivileged((PrivilegedAction<Void>) () ->
              {
                try
                {
                  // Failures are only logged at FINE; for example, the table allows expired only
                  // with a complete request, so a pending or rejected record keeps its certificate
                  // state.
                  doTransitionState(BSigningCertificateState.expired, SKIP_UPDATE_CX);
                }
                catch (Exception e)
                {
                  if (SigningServiceUtils.LOG.isLoggable(Level.FINE))
                  {
                    SigningServiceUtils.LOG.log(Level.FINE, "Failed to transition to " + BSigningCertificateState.expired + " for " + toPathString(), e);
                  }
                }
                return null;
              });
            }
          }
          else if (now.getMillis() >= endValidity.getMillis())
          {
            if (!getCertificateState().equals(BSigningCertificateState.inGracePeriod))
            {
              AccessController.doPrivileged((PrivilegedAction<Void>) () ->
              {
                try
                {
                  doTransitionState(BSigningCertificateState.inGracePeriod, SKIP_UPDATE_CX);
                }
                catch (Exception e)
                {
                  if (SigningServiceUtils.LOG.isLoggable(Level.FINE))
                  {
                    SigningServiceUtils.LOG.log(Level.FINE, "Failed to transition to " + BSigningCertificateState.inGracePeriod + " for " + toPathString(), e);
                  }
                }
                return null;
              });
            }
          }
        }
      }
    }

    // A rejected request already set its removal time above from the rejection time, so
    // certificate-based times are not applied to it.
    if (!getRequestState().equals(BSigningRequestState.rejected))
    {
      if (getRequestState().equals(BSigningRequestState.pending))
      {
        // A pending request keeps the later of the certificate removal time and submission plus
        // period: submitted at S with a 1-day period and no certificate gives S plus 1 day.
        BAbsTime requestExpirationTime = getRequestSubmittedTime().add(getUnfulfilledRequestExpirationPeriod());
        if (computedAutoRemovalTime == null || computedAutoRemovalTime.getMillis() < requestExpirationTime.getMillis())
        {
          computedAutoRemovalTime = requestExpirationTime;
        }
      }

      // A complete request with no certificate keeps its current auto-removal time.
      if (computedAutoRemovalTime != null && !getAutoRemovalTime().equals(computedAutoRemovalTime))
      {
        final BAbsTime newAutoRemovalTime = computedAutoRemovalTime;
        AccessController.doPrivileged((PrivilegedAction<Void>)() ->
        {
          setAutoRemovalTime(newAutoRemovalTime);
          return null;
        });
      }
    }
  }

  /*
   * make sure we aren't attempting an illegal combination of certificate and request state
   */
  private static void checkPermittedState(BSigningCertificateState certState, BSigningRequestState requestState)
    throws SigningServiceException
  {
    // Looks up the request states allowed for this certificate state and throws a localized error
    // if the pair isn't listed.
    if (!permittedStates.get(certState).contains(requestState))
    {
      throw new SigningServiceException("signingService", "signing.service.state.illegal", certState, requestState);
    }
  }
  
  private BRelTime getUnfulfilledRequestExpirationPeriod()
  {
    // Outside a BSigningRecordStore the property's default period is used instead.
    BComplex p = getParent();
    if (p instanceof BSigningRecordStore)
    {
      return ((BSigningRecordStore)p).getUnfulfilledRequestExpirationPeriod();
    }
    return (BRelTime)BSigningRecordStore.unfulfilledRequestExpirationPeriod.getDefaultValue();
  }

  private BRelTime getExpiredCertificateGracePeriod()
  {
    BComplex p = getParent();
    if (p instanceof BSigningRecordStore)
    {
      return ((BSigningRecordStore)p).getExpiredCertificateGracePeriod();
    }
    return (BRelTime)BSigningRecordStore.expiredCertificateGracePeriod.getDefaultValue();
  }

  // Writes each value straight through set() with SKIP_UPDATE_CX, so transition rules are not
  // checked and changed() does not call updateProperties. requesterId is kept so the same
  // requester can still be matched.
  public static void resetRecord(BCertificateSigningRecord record)
  {
    for (Property prop : record.getFrozenPropertiesArray())
    {
      if (!requesterId.equals(prop))
      {
        // don't set requester ID as it is important for tracking a particular requester, so we can track station rebuilds
        record.set(prop, prop.getDefaultValue(), SKIP_UPDATE_CX);
      }
    }
  }

  // Maps each certificate state to the request states it may be paired with: none allows pending
  // or rejected, active and inGracePeriod allow all three, and expired allows only complete.
  private static final Map<BSigningCertificateState, Set<BSigningRequestState>> permittedStates = new HashMap<>();

  static
  {
    permittedStates.put(BSigningCertificateState.none, Collections.unmodifiableSet(new HashSet<>(Arrays.asList(BSigningRequestState.pending, BSigningRequestState.rejected))));
    permittedStates.put(BSigningCertificateState.active, Collections.unmodifiableSet(new HashSet<>(Arrays.asList(BSigningRequestState.pending, BSigningRequestState.rejected, BSigningRequestState.complete))));
    permittedStates.put(BSigningCertificateState.inGracePeriod, Collections.unmodifiableSet(new HashSet<>(Arrays.asList(BSigningRequestState.pending, BSigningRequestState.rejected, BSigningRequestState.complete))));
    permittedStates.put(BSigningCertificateState.expired, Collections.singleton(BSigningRequestState.complete));
  }
  
  /* Static Icons */
  private static final BIcon PENDING_ICON = BIcon.std("shield.png");
  // The active, rejected/expired and grace icons each overlay a coloured certificate badge on the
  // pending shield.
  private static final BIcon ACTIVE_ICON = BIcon.make(PENDING_ICON, BIcon.std("badges/certificateGreen.png"));
  private static final BIcon REJECTED_OR_EXPIRED_ICON = BIcon.make(PENDING_ICON, BIcon.std("badges/certificateRed.png"));
  private static final BIcon GRACE_PERIOD_ICON = BIcon.make(PENDING_ICON, BIcon.std("badges/certificateYellow.png"));
  
  // These are lexicon keys; the summary gets station name and status, the error adds the message,
  // and expiring-soon adds the days remaining.
  private static final String SUMMARY_TEXT = "signing.record.summary.text";
  private static final String ERROR_TEXT = "signing.record.error.text";
  private static final String EXPIRING_SOON_TEXT = "signing.record.expiring.soon.text";

  // Passed as a marker to set so changed() skips updateProperties; it matches only itself by
  // identity, and hashCode comes from its fixed toString text.
  public static final Context SKIP_UPDATE_CX = new BasicContext()
  {
    @Override
    public boolean equals(Object obj)
    {
      return (this == obj);
    }
    
    @Override
    public int hashCode()
    {
      return toString().hashCode();
    }

    @Override
    public String toString()
    {
      return "CertificateSigningRecord.skipUpdate";
    }
  };

}
