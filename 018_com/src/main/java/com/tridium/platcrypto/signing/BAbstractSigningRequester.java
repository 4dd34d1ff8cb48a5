package com.tridium.platcrypto.signing;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.crypto.core.io.ICoreKeyStore;
import com.tridium.nre.security.SecretChars;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.LocalizableException;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Base of the components that obtain a CA-signed certificate for their parent
 * {@link IRequesterComponent}: the onboard and renew actions run the signing requester tasks,
 * which keep the requester state, and the certificate is kept in the key store under the
 * parent's alias. Subclasses talk to a particular signing service.
 */
@NiagaraType
public abstract class BAbstractSigningRequester
  extends BComponent
{
  ////////////////////////////////////////////////////////////////
  // Properties and actions
  ////////////////////////////////////////////////////////////////

  public static final Property enabled = newProperty(0, true, null);
  /**
   * Filled with a random UUID on start when empty, then kept.
   */
  public static final Property requesterId = newProperty(Flags.READONLY, "", null);
  public static final Property requesterState = newProperty(Flags.READONLY, BRequesterState.DEFAULT, null);
  /**
   * Transient, so the last fault is not kept across restarts.
   */
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public static final Property lastSuccess = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public static final Property lastFailure = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  /**
   * Transient, so started recomputes it through scheduleRenewalCheck.
   */
  public static final Property nextRenewalAttempt = newProperty(Flags.READONLY | Flags.TRANSIENT, BAbsTime.NULL, null);
  /** How long before the certificate expires its renewal starts. */
  public static final Property advanceRenewal = newProperty(0, BRelTime.makeDays(30), null);
  /** How long after a failed renewal it is tried again. */
  public static final Property retryPeriod = newProperty(0, BRelTime.makeHours(1), null);
  public static final Property approvalCheckRetryDelay = newProperty(0, BRelTime.makeMinutes(1), null);
  /**
   * With the 1-minute delay, 1440 attempts allow 24 hours for approval.
   */
  public static final Property maxApprovalCheckAttempts = newProperty(0, 1440, null);
  public static final Property signingCheckRetryDelay = newProperty(0, BRelTime.makeSeconds(30), null);
  /**
   * With the 30-second delay, 2880 attempts allow 24 hours for signing.
   */
  public static final Property maxSigningResultsCheckAttempts = newProperty(0, 2880, null);

  /**
   * The lexicon's default onboarding comment is the action's default argument.
   */
  public static final Action onboard = newAction(0, BString.make(Lexicon.make("platCrypto").getText("signingRequester.defaultOnboardingComment")), null);
  public static final Action renew = newAction(0, null);

  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public String getRequesterId() { return getString(requesterId); }
  public void setRequesterId(String v) { setString(requesterId, v, null); }
  public BRequesterState getRequesterState() { return (BRequesterState)get(requesterState); }
  public void setRequesterState(BRequesterState v) { set(requesterState, v, null); }
  public String getFaultCause() { return getString(faultCause); }
  public BAbsTime getLastSuccess() { return (BAbsTime)get(lastSuccess); }
  public BAbsTime getLastFailure() { return (BAbsTime)get(lastFailure); }
  public BAbsTime getNextRenewalAttempt() { return (BAbsTime)get(nextRenewalAttempt); }
  public BRelTime getAdvanceRenewal() { return (BRelTime)get(advanceRenewal); }
  public BRelTime getRetryPeriod() { return (BRelTime)get(retryPeriod); }
  public long getApprovalCheckRetryDelay() { return ((BRelTime)get(approvalCheckRetryDelay)).getMillis(); }
  public int getMaxApprovalCheckAttempts() { return getInt(maxApprovalCheckAttempts); }
  public long getSigningCheckCheckRetryDelay() { return ((BRelTime)get(signingCheckRetryDelay)).getMillis(); }
  public int getMaxSigningResultsCheckAttempts() { return getInt(maxSigningResultsCheckAttempts); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractSigningRequester.class);

  ////////////////////////////////////////////////////////////////
  // The signing service, implemented by subclasses
  ////////////////////////////////////////////////////////////////

  public abstract void initiateOnboarding(String comment, Context cx)
    throws Exception;

  public abstract BApprovalState checkOnboardingApproval()
    throws Exception;

  public abstract BCertificateParameter[] getCertificateParameterTemplates()
    throws Exception;

  public abstract void submitCertificateSigningRequest(NPKCS10CertificationRequest csr, boolean renewal, Context cx)
    throws Exception;

  /** The signed chain, or null while the signing service has not signed it yet. */
  public abstract X509Certificate[] getCertificateSigningResult(boolean renewal)
    throws Exception;

  /** Whether onboarding waits for an approval that {@link #checkOnboardingApproval} reports. */
  public boolean supportsApprovalCheck()
  {
    return true;
  }

  ////////////////////////////////////////////////////////////////
  // Component
  ////////////////////////////////////////////////////////////////

  @Override
  public void started()
    throws Exception
  {
    generateRequesterId(false);
    // Only an onboarded requester has a certificate to renew; the schedule lives in memory, so it
    // is rebuilt on each start.
    if (getRequesterState().onboardedAtLeastOnce()) scheduleRenewalCheck();
  }

  @Override
  public void stopped()
    throws Exception
  {
    // A stopped requester must not renew, so any pending renewal is cancelled.
    cancelRenewal();
  }

  /** The component whose certificate this requester obtains: its parent. */
  public IRequesterComponent getRequesterComponent()
  {
    // Fails with a ClassCastException when the parent is not an IRequesterComponent.
    return (IRequesterComponent)getParent();
  }

  /** Gives this requester a new id when it has none, or always when forced. */
  public void generateRequesterId(boolean force)
  {
    // Forcing replaces an existing id.
    if (force || getRequesterId().isEmpty()) setRequesterId(UUID.randomUUID().toString());
  }

  public void doOnboard(BString comment, Context cx)
  {
    if (!getEnabled()) throw new LocalizableRuntimeException("platCrypto", "signingRequester.disabled");
    // The task runs on the shared executor, so the action returns before the signing service
    // answers; a null comment becomes empty.
    getExecutorService().submit(new InitiateOnboarding(this, comment == null ? BString.DEFAULT : comment, cx));
  }

  /** Submits a renewal request for the stored certificate's key. */
  public void doRenew(Context cx)
    throws Exception
  {
    if (!getEnabled()) throw new LocalizableRuntimeException("platCrypto", "signingRequester.disabled");
    Optional<X509Certificate> cert = getCertificate(true);
    if (!getRequesterState().onboardedAtLeastOnce() || !cert.isPresent())
    {
      throw new LocalizableRuntimeException("platCrypto", "signingRequester.notOnboarded");
    }
    // The renewal request is built from the stored certificate and its private key.
    NPKCS10CertificationRequest csr = CertUtils.generateCSR(cert.get(), getPrivateKey(true), null);
    getExecutorService().submit(new SubmitRenewalCsr(this, csr, cx));
  }

  ////////////////////////////////////////////////////////////////
  // Task support
  ////////////////////////////////////////////////////////////////

  public ScheduledExecutorService getExecutorService()
  {
    return EXECUTOR;
  }

  /** Records a failed step; onboardingOnly tells a failed onboarding from a failed renewal. */
  public void fail(String cause, Context cx, boolean onboardingOnly)
  {
    set(faultCause, BString.make(cause), cx);
    set(lastFailure, BAbsTime.now(), cx);
    LOG.warning((onboardingOnly ? "Onboarding of " : "Signing requester ") + toPathString() + " failed: " + cause);
  }

  public void success()
  {
    set(faultCause, BString.DEFAULT);
    set(lastSuccess, BAbsTime.now());
  }

  /** The key store holding the requester's certificates. */
  public static ICoreKeyStore getKeyStore(boolean useCoreKeystore)
    throws Exception
  {
    // This build has a single user key store, the crypto core's, so both views are the same.
    return CoreCryptoManager.get().getKeyStore();
  }

  public Optional<X509Certificate> getCertificate(boolean useCoreKeystore)
    throws Exception
  {
    return Optional.ofNullable(getKeyStore(useCoreKeystore).getCertificate(getRequesterComponent().getCertAlias()));
  }

  public PrivateKey getPrivateKey(boolean useCoreKeystore)
    throws Exception
  {
    // try-with-resources accepts a null resource and skips closing it, so a component without a
    // password still works.
    try (SecretChars password = passwordChars())
    {
      return (PrivateKey)getKeyStore(useCoreKeystore).getKey(getRequesterComponent().getCertAlias(), password == null ? null : password.get());
    }
  }

  /** When the stored certificate expires; null time when there is none. */
  public BAbsTime getCertificateExpiration(boolean useCoreKeystore)
    throws Exception
  {
    Optional<X509Certificate> cert = getCertificate(useCoreKeystore);
    return cert.isPresent() ? BAbsTime.make(cert.get().getNotAfter().getTime()) : BAbsTime.NULL;
  }

  /** Keeps the new key and its unsigned certificate until the signed chain arrives. */
  public void storeUnsignedCertificate(PrivateKey key, X509Certificate[] chain)
    throws Exception
  {
    storeEntry(key, chain);
  }

  /** Stores the signed chain with the key whose certificate was sent for signing. */
  public void storeSignedCertificate(X509Certificate[] chain, boolean renewal)
    throws Exception
  {
    Optional<X509Certificate> pending = getCertificate(true);
    // The signed leaf must carry the public key of the pending entry, or the stored private key
    // would be paired with another key's certificate; an empty chain is rejected too.
    if (chain.length == 0 || !pending.isPresent() || !pending.get().getPublicKey().equals(chain[0].getPublicKey()))
    {
      throw new LocalizableException("platCrypto", "signingRequester.signedKeyMismatch",
        new Object[] {getRequesterComponent().getCertAlias()});
    }
    // The private key is the one stored with the unsigned certificate.
    storeEntry(getPrivateKey(true), chain);
  }

  /** Schedules the renewal for the advance renewal period before the certificate expires. */
  public void scheduleRenewalCheck()
    throws Exception
  {
    BAbsTime expires = getCertificateExpiration(true);
    // Without a certificate nothing is scheduled. A certificate expiring in 90 days with the
    // default 30-day advance is renewed in 60 days.
    if (!expires.isNull()) scheduleRenewalCheck(expires.subtract(getAdvanceRenewal()));
  }

  public synchronized void scheduleRenewalCheck(BAbsTime when)
  {
    // Cancelling first keeps at most one pending renewal.
    cancelRenewal();
    set(nextRenewalAttempt, when);
    // A stopped requester only records the time; started schedules it again.
    if (!isRunning()) return;
    // A time already past runs at once.
    long delay = Math.max(0, when.getMillis() - BAbsTime.now().getMillis());
    renewal = EXECUTOR.schedule(() -> {
      try
      {
        doRenew(null);
      }
      catch (Exception e)
      {
        fail(extractErrorMessage(e), null, false);
        setRequesterState(BRequesterState.renewalFailed);
        // Each failure reschedules after the retry period, one hour by default.
        scheduleRenewalCheck(BAbsTime.now().add(getRetryPeriod()));
      }
    }, delay, TimeUnit.MILLISECONDS);
  }

  /** The message of the innermost cause, or its class name when it has none. */
  public static String extractErrorMessage(Throwable t)
  {
    Throwable c = t;
    while (c.getCause() != null && c.getCause() != c) c = c.getCause();
    return c.getLocalizedMessage() != null ? c.getLocalizedMessage() : c.getClass().getSimpleName();
  }

  ////////////////////////////////////////////////////////////////
  // Internals
  ////////////////////////////////////////////////////////////////

  private void storeEntry(PrivateKey key, X509Certificate[] chain)
    throws Exception
  {
    ICoreKeyStore keyStore = getKeyStore(true);
    try (SecretChars password = passwordChars())
    {
      keyStore.setKeyEntry(getRequesterComponent().getCertAlias(), key, password == null ? null : password.get(),
        Arrays.copyOf(chain, chain.length));
    }
    // Saved after every entry, so each stored certificate persists at once.
    keyStore.save();
  }

  private SecretChars passwordChars()
  {
    Optional<BPassword> password = getRequesterComponent().getCertificatePassword();
    // Without a password the entry is stored and read with a null password.
    return password.isPresent() ? password.get().getSecretChars() : null;
  }

  private synchronized void cancelRenewal()
  {
    // cancel(false) lets a renewal that is already running finish.
    if (renewal != null) renewal.cancel(false);
    renewal = null;
  }

  public static final Lexicon LEX = Lexicon.make("platCrypto");
  public static final Logger LOG = Logger.getLogger("platCrypto.signing");

  /**
   * Two daemon threads are shared by all requesters and do not keep the VM alive.
   */
  private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(2, r -> {
    Thread t = new Thread(r, "SigningRequester");
    t.setDaemon(true);
    return t;
  });

  private ScheduledFuture<?> renewal;
}
