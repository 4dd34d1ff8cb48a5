package com.tridium.signing.sec;

import com.tridium.signing.BCertificateSigningRecord;
import com.tridium.signing.SigningServiceUtils;
import com.tridium.signing.profile.BSigningRecordStore;
import com.tridium.signing.profile.BSimpleSigningProfile;
import com.tridium.signing.profile.ExpiringRecordsReport;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;
import java.util.logging.Level;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.crypto.CertManagerFactory;
import javax.baja.security.crypto.ICryptoManager;
import javax.baja.security.dashboard.BISecurityDashboardProviderAgent;
import javax.baja.security.dashboard.BSecurityItemStatus;
import javax.baja.security.dashboard.LexiconFormatInfo;
import javax.baja.security.dashboard.SecurityDashboardItem;
import javax.baja.security.dashboard.SecurityDashboardItemBuilder;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The security dashboard agent for SimpleSigningProfile which reports certificate state.
 * On behalf of the {@link BSimpleSigningProfile}, reports Expired, Pending Expiration, Expired/In Grace Period,
 * and CA (signing CA) expiration information.
 */
@NiagaraType(agent = @AgentOn(types = { "signingService:SimpleSigningProfile" }))
public final class BSigningProfileSecurityDashboardAgent extends BObject implements  BISecurityDashboardProviderAgent
{
/*-
 class com.tridium.signing.sec.BSigningProfileSecurityDashboardAgent
 {
   properties
   {
   }
   actions
   {
   }
 }
 -*/
/*+ -------------- BEGIN AUTOREFACTOR MANAGED CODE - DO NOT EDIT --------------- */
//region =============== BEGIN AUTOREFACTOR MANAGED CODE - DO NOT EDIT =========
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSigningProfileSecurityDashboardAgent.class);
/*+ ------------ END AUTOREFACTOR MANAGED CODE - DO NOT EDIT --------------- */
//endregion =============== END AUTOREFACTOR MANAGED CODE - DO NOT EDIT =========
/*@ $com.tridium.signing.sec.BSigningProfileSecurityDashboardAgent.definition(43145628.278188;2) */

  /// PROFILE MEMBER --------------------------------------------------------------------------------------

  private BSimpleSigningProfile profile;
  private SecurityDashboardItemBuilder builder;

  /// SECURITY DASHBOARD AGENT ----------------------------------------------------------------------------

  //
  // Properties of the security dashboard SECTION itself --------------------
  //
  // This is the title BOX of the section in the security dashboard.
  //
  public static final String SECTION_HEADER = "securityDashboard.signing.profile.sectionHeader";

  @Override
  public void setSecurityDashboardItemsSource(BIObject obj) {
    profile = (BSimpleSigningProfile) obj.as(BSimpleSigningProfile.class);
    builder = new SecurityDashboardItemBuilder(this);
  }

  @Override
  public LexiconFormatInfo getSecurityDashboardSectionHeader(Context cx) {
    String profNm = profile != null ? profile.getDisplayName(cx) : SigningServiceUtils.UNKNOWN;
    return LexiconFormatInfo.make(BSigningProfileSecurityDashboardAgent.TYPE, SECTION_HEADER, profNm);
  }

  @Override
  public BOrd getSecurityDashboardSectionHyperlinkOrd() {
    return profile.getCertificateStore().getNavOrd().relativizeToSession();
  }

  private static final int SECURITY_DASHBOARD_ITEMS_VERSION =  1;

  @Override
  public int getSecurityDashboardItemsVersion() { return SECURITY_DASHBOARD_ITEMS_VERSION; }

  //
  // KEYS for the expected security dashboard ITEMS.   -----------------
  //
  // The ALERT and WARNING icon variants:
  public static final String CA_EXP_SUMMARY = "securityDashboard.ca.expired";
  public static final String CA_EXP_DESCRIPTION = "securityDashboard.ca.desc";
  public static final String CA_EXP_SOON_SUMMARY = "securityDashboard.ca.expiring";
  public static final String CA_EXP_SOON_DESCRIPTION = "securityDashboard.ca.expiring.desc";
  // The okay variant
  public static final String CA_OK_SUMMARY = "securityDashboard.ca.ok";
  public static final String CA_OK_DESCRIPTION = "securityDashboard.ca.ok.desc";
  // The missing variant (in the event the alias is not found in the keystore)
  public static final String CA_MISSING_SUMMARY = "securityDashboard.ca.missing";
  public static final String CA_MISSING_DESCRIPTION = "securityDashboard.ca.missing.desc";

  // The expiring certs properties:
  // The okay variants:
  public static final String NOT_EXP_SUMMARY = "securityDashboard.not.expiring.summary";
  public static final String NOT_EXP_DESCRIPTION = "securityDashboard.not.expiring.desc";
  // the warning variants:
  public static final String PENDING_EXP_SUMMARY = "securityDashboard.pending.expiring.summary";
  public static final String PENDING_EXP_DESCRIPTION = "securityDashboard.pending.expiring.desc";
  public static final String PENDING_EXP_DETAILS = "signing.store.pendingExpCertSummary";
  // The alert variants:
  public static final String GRACE_SUMMARY = "securityDashboard.grace.summary";
  public static final String GRACE_DESCRIPTION = "securityDashboard.grace.desc";
  public static final String GRACE_DETAILS = "signing.store.gracePeriodCertSummary";
  // ...and further report if we had any certs recently removed.
  public static final String EXPIRED_SUMMARY = "securityDashboard.expired.summary";
  public static final String EXPIRED_DESCRIPTION = "securityDashboard.expired.desc";
  public static final String EXPIRED_DETAILS = "signing.store.expiredCertRemovedSummary";
  // ..or just report that this profile has no certificates: (info dashboard item)
  public static final String NONE_SUMMARY = "securityDashboard.no.certs.summary";
  public static final String NONE_DESCRIPTION = "securityDashboard.no.certs.desc";
  /**
   * Only issue a warning if the CA certificate representing the signing CA for the profile
   * has fewer than this number of days left before expiration.
   * The default is 30 days, but it may be overridden by setting the system property
   * "signing.securityDashboard.ca.threshold.days"
   */
  public static final int CA_WARNING_THRESHOLD_DAYS =
      Integer.parseInt(
          AccessController.doPrivileged((PrivilegedAction<String>) () ->
              System.getProperty("signing.securityDashboard.ca.threshold.days", "30")));


  /**
   * For our certificate store, ASK the store if it has certificate
   * records that are:<br>
   *
   *   a) NOT Expiring Soon<br>
   *   b) Pending Expiration (soon)<br>
   *   c) Expired/Grace Period<br>
   *   d) Recently Removed<br>
   *   e) <i>or just to say that we've no certificates anywhere to manage yet...</i>
   *
   * @return the list of  {@link SecurityDashboardItem} to report, if any.
   */
  @Override
  public List<SecurityDashboardItem> getSecurityDashboardItems(Context cx) {
    final List<SecurityDashboardItem> dashItems = new ArrayList<>();
    if (profile != null) {
      // Check the signing CA (with a non-default alias) if applicable:
      checkCA(dashItems);
      // then report health of certs branching from this CertStore,
      // summarizing each non-empty subset of records.
      final BSigningRecordStore store = profile.getCertificateStore();
      final BRelTime window = store.getProximityToCertificateExpirationForAlerts();
      final ExpiringRecordsReport report = new ExpiringRecordsReport(store);

      addItem(dashItems, BSecurityItemStatus.securityStatusOK, false,
          report.getCertsNotExpiringSoon(), NOT_EXP_SUMMARY, NOT_EXP_DESCRIPTION,
          window, null );
      // (report on those pending expiration, inside the alert proximity period)
      addItem(dashItems, BSecurityItemStatus.securityStatusWarning, false,
          report.getCertsPendingExpiration(), PENDING_EXP_SUMMARY, PENDING_EXP_DESCRIPTION,
          window, PENDING_EXP_DETAILS );
      // report any in the grace period:
      addItem(dashItems, BSecurityItemStatus.securityStatusAlert, false,
          report.getExpiredCertsInGracePeriod(), GRACE_SUMMARY, GRACE_DESCRIPTION,
          store.getExpiredCertificateGracePeriod(), GRACE_DETAILS );
      // report any recently removed.
      final List<BCertificateSigningRecord> removed = store.recentlyRemovedCerts();
      addItem(dashItems, BSecurityItemStatus.securityStatusAlert, true,
          removed, EXPIRED_SUMMARY, EXPIRED_DESCRIPTION,
          null, EXPIRED_DETAILS );
      // no records at all, and none removed
      if (removed.isEmpty() && report.noRecords()) {
        dashItems.add(builder.makeInfo(NONE_SUMMARY, NONE_DESCRIPTION));
      }
    }
    return Collections.unmodifiableList(dashItems);
  }

  /**
   * For the given records, build an item with the status, summary and description, and add it to the items.
   *
   * @param dashItems the dash board items to add this set to
   * @param status which icon
   * @param isPastTense force PAST TENSE wording?...such as Expired Certs REMOVED, etc.
   * @param recs set of records; nothing is added if empty
   * @param keySummary lex key for the summary, taking the record count and the certificate wording.
   * @param keyDesc lex key for the description.
   * @param param additional macro variable to interpolate into the description, or null
   * @param logKeyDetails lex key for the per-record details appended to the description, or null for none.
   */
  private void addItem(List<SecurityDashboardItem> dashItems, BSecurityItemStatus status, boolean isPastTense, Collection<BCertificateSigningRecord> recs,
                       String keySummary, String keyDesc, Object param, String logKeyDetails)
  {
    if (!recs.isEmpty()) {
      final int sz = recs.size();
      final boolean multiples = sz > 1;
      final String certNoun = getCertificateWordingLex(multiples, isPastTense);
      // assemble the details summary from the records, if a details key is given.
      final StringJoiner sj = new StringJoiner("\r\n");
      int i = 1;
      for (BCertificateSigningRecord rec : recs) {
        if (rec != null  &&  logKeyDetails != null) {
          sj.add(SigningServiceUtils.makeExpiringCertSummary(logKeyDetails, i++, rec));
        }
      }
      // creating the items
      SecurityDashboardItemBuilder.ItemBuild bld = builder.make(status)
          .withSummary(keySummary, sz, SigningServiceUtils.LEX.getText(certNoun));
      List<Object> args = new ArrayList<>();
      if (param != null) {
        args.add(param);
      }
      if (logKeyDetails != null) {
        args.add(sj.toString());
      }
      dashItems.add(bld.withDescription(keyDesc, args.toArray()));
    }
  }

  /**
   * Reports on the signing CA certificate for the profile's CA alias, unless the alias is
   * empty or "default": missing, expired, nearing expiration, or okay.
   * @param dashItems the Dashboard Items
   */
  private void checkCA(List<SecurityDashboardItem> dashItems) {
    // create the STATUS item describing the signing CA:
    final String caAlias = profile.getCaAliasAndPassword().getAlias();
    if (!caAlias.isEmpty() && !caAlias.equals("default")) {
      try {
        final ICryptoManager x509Manager = CertManagerFactory.getInstance();
        X509Certificate cert = x509Manager.getKeyStore().getCertificate(caAlias);
        if (cert == null) {
          dashItems.add(builder.makeAlert()
              .withSummary(CA_MISSING_SUMMARY)
              .withDescription(CA_MISSING_DESCRIPTION, caAlias ) );
        } else {
          checkCA(dashItems, cert, caAlias);
        }
      } catch (Exception e) {
        SigningServiceUtils.LOG.log(Level.WARNING, "Security Dashboard failed to check CA cert for profile "+profile.getName(), e);
      }
    }
  }

  /////////////////////////////////////////////////////////////////
  //  Check the signing CA expiration
  /////////////////////////////////////////////////////////////////

  private void checkCA(List<SecurityDashboardItem> dashItems, X509Certificate certificate, String alias) {
    // calculate the time left before cert expiration.
    final long delta = certificate.getNotAfter().getTime() - BAbsTime.now().getMillis();
    final BRelTime rt = BRelTime.make(delta);
    final int days = rt.getDays();
    if (delta < 0L) {
      dashItems.add(builder.makeAlert()
          .withSummary(CA_EXP_SUMMARY)
          .withDescription(CA_EXP_DESCRIPTION, alias));
    } else if (days < CA_WARNING_THRESHOLD_DAYS) {
      dashItems.add(builder.makeWarning()
               .withSummary(CA_EXP_SOON_SUMMARY, alias, days)
               .withDescription(CA_EXP_SOON_DESCRIPTION, alias));
    } else {
      dashItems.add(builder.makeOk(CA_OK_SUMMARY, CA_OK_DESCRIPTION));
    }
  }

  /**
   * Compute the string lex key of the summary sentence fragment with
   * singular / plural, past / present sensitivites.
   * @param isMulti whether more than one record is described
   * @param isPast whether to use the past tense
   * @return the lex key key for certificate/certificates + past/present form
   */
  private static String getCertificateWordingLex(boolean isMulti, boolean isPast)
  {
    StringBuilder sb = new StringBuilder("securityDashboard.certificate");
    if (isMulti) {
      sb.append('s');
    }
    return sb.append(isPast ? ".past" : ".present").toString();
  }
}
