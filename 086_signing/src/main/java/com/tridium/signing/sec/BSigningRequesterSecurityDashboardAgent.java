package com.tridium.signing.sec;

import com.tridium.platcrypto.signing.BAbstractSigningRequester;
import com.tridium.platcrypto.signing.BRequesterState;
import com.tridium.signing.SigningServiceUtils;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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
import javax.baja.sys.BComplex;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A reader of the BAbstractSigningRequester state for the purpose of reporting an item (or items) with associated
 * security state in the security dashboard.
 */

@NiagaraType(agent = @AgentOn(types = {"platCrypto:AbstractSigningRequester"}))
public class BSigningRequesterSecurityDashboardAgent extends BObject implements BISecurityDashboardProviderAgent
{
/*-
 class com.tridium.signing.sec.BSigningRequesterSecurityDashboardAgent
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
  public static final Type TYPE = Sys.loadType(BSigningRequesterSecurityDashboardAgent.class);
/*+ ------------ END AUTOREFACTOR MANAGED CODE - DO NOT EDIT --------------- */
//endregion =============== END AUTOREFACTOR MANAGED CODE - DO NOT EDIT =========

/*@ $com.tridium.signing.sec.BSigningRequesterSecurityDashboardAgent.definition(43145628.278188;2) */

  /// REQUESTER MEMBER -------------------------------------------------------------------------------------

  private BAbstractSigningRequester requester;
  private SecurityDashboardItemBuilder builder;
  /// SECURITY DASHBOARD AGENT -----------------------------------------------------------------------------
  //
  // Properties of the security dashboard SECTION itself ---------------------------------------------
  //
  // This is the title BOX of the section in the security dashboard.
  //
  public static final String SECTION_HEADER = "securityDashboard.requester.sectionHeader";

  private static final int SECURITY_DASHBOARD_ITEMS_VERSION = 1;
  // These are the various items that we report back depending on what states we encounter.

  public static final String ONBOARD_FAILED_SUMMARY = "securityDashboard.requester.onboard.summary";
  public static final String ONBOARD_FAILED_DESC = "securityDashboard.requester.onboard.desc";

  public static final String RENEW_FAILED_SUMMARY = "securityDashboard.requester.renew.summary";
  public static final String RENEW_FAILED_DESC = "securityDashboard.requester.renew.desc";

  public static final String CERT_MISSING_SUMMARY = "securityDashboard.requester.cert.missing.summary";
  public static final String CERT_MISSING_DESC = "securityDashboard.requester.cert.missing.desc";

  // We check our own certificate to see if it is approaching or exceeded it's expiration
  public static final String CERT_EXP_SOON_SUMMARY = "securityDashboard.requester.cert.expiring.summary";
  public static final String CERT_EXP_SOON_DESCRIPTION = "securityDashboard.requester.cert.expiring.desc";

  public static final String CERT_EXP_SUMMARY = "securityDashboard.requester.cert.exp.summary";
  public static final String CERT_EXP_DESCRIPTION = "securityDashboard.requester.cert.exp.desc";

  // Okay variant
  public static final String OK_SUMMARY = "securityDashboard.requester.ok.summary";
  public static final String OK_DESC = "securityDashboard.requester.ok.desc";

  // Not yet onboarded, and no fault reported so far.
  public static final String INFO_SUMMARY = "securityDashboard.requester.info.summary";
  public static final String INFO_DESC = "securityDashboard.requester.info.desc";

  @Override
  public void setSecurityDashboardItemsSource(BIObject obj) {
    requester = (BAbstractSigningRequester) obj.as(BAbstractSigningRequester.class);
    builder = new SecurityDashboardItemBuilder(this);
  }

  @Override
  public LexiconFormatInfo getSecurityDashboardSectionHeader(Context cx) {
    final String headerParam;
    if (requester == null) {
      headerParam = SigningServiceUtils.UNKNOWN;
    } else{
      // Try to construct a nice title for the requester, including it's parent if applicable:
      final BComplex req = (BComplex) requester.getRequesterComponent();
      final StringBuilder sb = new StringBuilder();
      if (req.getParent() != null) {
        sb.append(req.getParent().getDisplayName(cx)).append('/');
      }
      sb.append(req.getDisplayName(cx));
      headerParam = sb.toString();
    }
    return LexiconFormatInfo.make(BSigningRequesterSecurityDashboardAgent.TYPE, SECTION_HEADER, headerParam);
  }

  @Override
  public BOrd getSecurityDashboardSectionHyperlinkOrd() {
    return requester.getNavOrd().relativizeToSession();
  }

  @Override
  public int getSecurityDashboardItemsVersion() {
    return SECURITY_DASHBOARD_ITEMS_VERSION;
  }

  @Override
  public List<SecurityDashboardItem> getSecurityDashboardItems(Context cx) {
    List<SecurityDashboardItem> items = new ArrayList<>();

    if (requester != null) {
      final BRequesterState state = requester.getRequesterState();
      final String certAKey = requester.getRequesterComponent().getCertAlias();
      if (state.onboardedAtLeastOnce()) {
        final boolean certOk = checkCertificate(certAKey, items);
        if (state == BRequesterState.renewalFailed) {
          // then "exclamation" for trying to renew
          addItem(items, BSecurityItemStatus.securityStatusAlert, RENEW_FAILED_SUMMARY, RENEW_FAILED_DESC, requester.getFaultCause());
        } else if ((state == BRequesterState.onboarded || state == BRequesterState.renewalCsrSubmitted) && certOk) {
          // if we're okay with the cert, then appropriately go green/okay:
          addItem(items, BSecurityItemStatus.securityStatusOK, OK_SUMMARY, OK_DESC, requester.getNextRenewalAttempt());
        }
        // other onboarded states are intentionally not reported
      }  else {
        // Not onboarded yet:
        if (requester.getFaultCause().isEmpty()) {   // no fault so far, just report info
          addItem(items, BSecurityItemStatus.securityStatusInfo, INFO_SUMMARY, INFO_DESC);
        } else {
          addItem(items, BSecurityItemStatus.securityStatusWarning, ONBOARD_FAILED_SUMMARY, ONBOARD_FAILED_DESC, requester.getFaultCause());
        }
      }
    }
    return Collections.unmodifiableList(items);
  }

  /**
   * Reads the cert for the requester from the keystore and adds items if it is missing, expired or about to expire.
   *
   * @param certAlias the alias, if known,  for our cert.
   * @param dashItems the Dashboard Items to possibly add to
   * @return indicates whether OK vs NOT ok.
   */
  private boolean checkCertificate(String certAlias, List<SecurityDashboardItem> dashItems) {
    final int originallyBefore = dashItems.size();
    if (certAlias.isEmpty()) {
      // no cert alias provided for the requester
      addItem(dashItems, BSecurityItemStatus.securityStatusAlert, CERT_MISSING_SUMMARY, CERT_MISSING_DESC, "");
    } else {
      try {
        ICryptoManager x509Manager = CertManagerFactory.getInstance();
        X509Certificate cert = x509Manager.getKeyStore().getCertificate(certAlias);
        if (cert == null) {
          addItem(dashItems, BSecurityItemStatus.securityStatusAlert, CERT_MISSING_SUMMARY, CERT_MISSING_DESC, certAlias);
        } else {
          checkCertValidity(certAlias, cert, dashItems);
        }
      } catch (Exception e) {
        SigningServiceUtils.LOG.log(Level.WARNING, "Security Dashboard failed to check cert for requester", e);
      }
    }
    // "okay" when no error or warning items were added.
    return  originallyBefore == dashItems.size();
  }

  /**
   * Verify that our cert hasn't expired...or is about to, within the advance renewal period.
   * @param certAlias the alias of our cert in our keystore
   * @param certificate the certificate to check
   * @param dashItems the Dashboard Items to possibly add to
   */
  private void checkCertValidity(String certAlias, X509Certificate certificate, List<SecurityDashboardItem> dashItems) {
    final long msRenewalPeriod = requester.getAdvanceRenewal().getMillis();
    final long expiryTime = certificate.getNotAfter().getTime();
    final long delta = expiryTime - BAbsTime.now().getMillis();
    if (delta < 0) {
      addItem(dashItems, BSecurityItemStatus.securityStatusAlert, CERT_EXP_SUMMARY, CERT_EXP_DESCRIPTION, certAlias);
    } else if (msRenewalPeriod > 0  &&   delta < msRenewalPeriod) {
      final BRelTime rt = BRelTime.make(delta);
      final int days = rt.getDays();    // go with coarser granularity of days
      dashItems.add(builder.makeWarning()
          .withSummary(CERT_EXP_SOON_SUMMARY, certAlias, days)
          .withDescription(CERT_EXP_SOON_DESCRIPTION, certAlias));
    }
  }

  /**
   * Helper to use the bldr with our items standards.
   *
   * @param items the items to add to
   * @param status which icon
   * @param summaryKey lex key for the summary
   * @param descriptionKey lex key for the description
   * @param descriptionParams parameters for the description
   */
  private void addItem(List<SecurityDashboardItem> items, BSecurityItemStatus status, String summaryKey, String descriptionKey, Object... descriptionParams) {
    SecurityDashboardItemBuilder.ItemBuild bld = builder.make(status);
    items.add(bld.withSummary(summaryKey)
        .withDescription(descriptionKey, descriptionParams));
  }
}
