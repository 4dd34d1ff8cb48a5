/*
 * A batch job step that, for each target device, connects to the device's station over Fox and
 * works on a combined signed cert config under the station's security service: it creates,
 * overrides, onboards or renews that config. doRun reads and checks the step's properties, copies
 * them into locals and reports a summary. It then engages a Fox session through
 * ProvisioningConnectionUtil and calls performConfigInstall with the remote station root.
 * performConfigInstall picks its path from behaviorIfConfigAlreadyExists and from whether a config
 * already exists. It records the signing requester's last success and failure times, triggers the
 * action, and passes those times to
 * BInstallIndividualSignedCertJobStep.checkSignedCertConfigStatus.
 */
package com.tridium.signingService.niagaraProv;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.platcrypto.signing.BAbstractSigningRequester;
import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;
import com.tridium.signing.BCombinedSignedCertConfig;
import com.tridium.signing.fox.BFoxSigningRequester;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;

/**
 * Step which installs a Combined Signed Cert Config on the target station and auto-onboards
 * or renews its certificate.
 *
 */
@NiagaraType
@NiagaraProperties({
  // Each entry here matches one of the static Property fields below, with the same default and,
  // for autoCertPassword, the same facets and flags.
  @NiagaraProperty(
    name = "applyToFoxService",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "applyToWebService",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "applyToPlatform",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "signingServiceStation",
    type = "String",
    defaultValue = "BString.DEFAULT"
  ),
  @NiagaraProperty(
    name = "autoCertAliasFormat",
    type = "BFormat",
    defaultValue = "BFormat.make(\"%sys().station.stationName%-combined\")"
  ),
  @NiagaraProperty(
    name = "autoCertPassword",
    type = "BPassword",
    defaultValue = "BPassword.DEFAULT",
    facets = {
      @Facet(name = "BFacets.FIELD_EDITOR", value = "BString.make(\"workbench:DefaultPasswordFE\")"),
      @Facet(name = "BFacets.UX_FIELD_EDITOR", value = "BString.make(\"webEditors:DefaultPasswordEditor\")"),
      @Facet(name = "BPassword.PLACEHOLDER_TEXT", value = "\"%lexicon(workbench:default.password.placeholder.label)%\"")
    },
    flags = 64
  ),
  @NiagaraProperty(
    name = "signingServiceOnboardingComment",
    type = "String",
    defaultValue = "BString.make(DEFAULT_COMMENT)"
  ),
  @NiagaraProperty(
    name = "behaviorIfConfigAlreadyExists",
    type = "BExistingBehavior",
    defaultValue = "BExistingBehavior.skipExisting"
  )
})
public class BInstallCombinedSignedCertJobStep
  extends BDeviceJobStep
{

  ////////////////////////////////////////////////////////////////
  // Private Constants
  ////////////////////////////////////////////////////////////////

  private static final String DEFAULT_COMMENT =
      Lexicon.make("platCrypto").getText("signingRequester.defaultOnboardingComment");

  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////

  /**
   * Whether to apply the signed certificate to the Fox service.
   */
  public static final Property applyToFoxService = newProperty(0, false, null);
  // Copied onto the config's applyToFoxService only on the override and new-install paths; onboard
  // and renew keep the config's own value.
  public boolean getApplyToFoxService() { return getBoolean(applyToFoxService); }
  public void setApplyToFoxService(boolean v) { setBoolean(applyToFoxService, v, null); }

  /**
   * Whether to apply the signed certificate to the Web service.
   */
  public static final Property applyToWebService = newProperty(0, false, null);
  // Same rule as applyToFoxService: written to the config only on override or new install.
  public boolean getApplyToWebService() { return getBoolean(applyToWebService); }
  public void setApplyToWebService(boolean v) { setBoolean(applyToWebService, v, null); }

  /**
   * Whether to apply the signed certificate to the platform.
   */
  public static final Property applyToPlatform = newProperty(0, false, null);
  // Same rule as the other apply flags: onboard and renew leave the config's platform setting
  // alone.
  public boolean getApplyToPlatform() { return getBoolean(applyToPlatform); }
  public void setApplyToPlatform(boolean v) { setBoolean(applyToPlatform, v, null); }

  /**
   * This stationName of signing service station which sends the certificates.
   */
  public static final Property signingServiceStation = newProperty(0, BString.DEFAULT, null);
  // doRun validates this name and writes it to the Fox signing requester on override or new
  // install. The step dialog prefills it with the local station name when that station has a
  // signing service.
  public String getSigningServiceStation() { return getString(signingServiceStation); }
  public void setSigningServiceStation(String v) { setString(signingServiceStation, v, null); }

  /**
   * The Alias format
   */
  public static final Property autoCertAliasFormat = newProperty(0, BFormat.make("%sys().station.stationName%-combined"), null);
  // Passed to autoOnboard on the override and new-install paths. The default format yields the
  // station name followed by -combined.
  public BFormat getAutoCertAliasFormat() { return (BFormat)get(autoCertAliasFormat); }
  public void setAutoCertAliasFormat(BFormat v) { set(autoCertAliasFormat, v, null); }

  /**
   * The password for the certificate to sign and apply.
   */
  public static final Property autoCertPassword = newProperty(64, BPassword.DEFAULT,
    BFacets.make(
      BFacets.make(
        // Standard Workbench Field Editor
        BFacets.make(BFacets.FIELD_EDITOR, BString.make("workbench:DefaultPasswordFE")),
        // Ux Field Editor
        BFacets.make(BFacets.UX_FIELD_EDITOR, BString.make("webEditors:DefaultPasswordEditor"))),
      // Placeholder text
      BFacets.make(BPassword.PLACEHOLDER_TEXT, "%lexicon(workbench:default.password.placeholder.label)%")));
  // Written to the config's cert to sign and apply, on override or new install only. doRun
  // rebuilds a non-default value from its plain text, and a default value stays BPassword.DEFAULT.
  public BPassword getAutoCertPassword() { return (BPassword)get(autoCertPassword); }
  public void setAutoCertPassword(BPassword v) { set(autoCertPassword, v, null); }

  /**
   * The Signing Service onboarding comment to be applied to automatically onboarded
   * certificate requests.
   */
  public static final Property signingServiceOnboardingComment = newProperty(0, BString.make(DEFAULT_COMMENT), null);
  // Defaults to the onboarding comment text from the platCrypto lexicon. It is written to the
  // config only on override or new install.
  public String getSigningServiceOnboardingComment() { return getString(signingServiceOnboardingComment); }
  public void setSigningServiceOnboardingComment(String v) { setString(signingServiceOnboardingComment, v, null); }

  /**
   * What to do if a Combined Signed Cert Config already exists on the remote station.
   */
  public static final Property behaviorIfConfigAlreadyExists = newProperty(0, BExistingBehavior.skipExisting, null);
  // Selects the branch that performConfigInstall takes after checking for existing configs.
  public BExistingBehavior getBehaviorIfConfigAlreadyExists() { return (BExistingBehavior) get(behaviorIfConfigAlreadyExists); }
  public void setBehaviorIfConfigAlreadyExists(BExistingBehavior v) { set(behaviorIfConfigAlreadyExists, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInstallCombinedSignedCertJobStep.class);

  ////////////////////////////////////////////////////////////////
  // Methods
  ////////////////////////////////////////////////////////////////

  protected void doRun(BBatchJobService svc, final BDeviceStepDetails details,
                       BDevice device, DeviceNetworkJobOp op)
    throws Exception
  {
    // Stash the target signing service station name, since we use it more than once
    final String signingServiceStation = getSigningServiceStation();
    // Validate input
    BInstallIndividualSignedCertJobStep.validate(signingServiceStation);

    // Stash the signed cert alias format, since we use it more than once
    final BFormat autoAlias = getAutoCertAliasFormat();
    // An alias format equal to BFormat.DEFAULT, or made only of whitespace, is rejected before any
    // connection is opened.
    if (BFormat.DEFAULT.equals(autoAlias) || autoAlias.getFormat().trim().isEmpty())
    {
      throw new LocalizableRuntimeException(LEX_MODULE, "signedCertConfig.invalid.alias");
    }

    // Stash the remaining properties of interest in final variables for use in the lambda
    final boolean applyToFox = getApplyToFoxService();
    final boolean applyToWeb = getApplyToWebService();
    final boolean applyToPlatform = getApplyToPlatform();
    // The plain text is read inside doPrivileged and wrapped with BPassword.make. A default
    // password passes through unchanged as BPassword.DEFAULT.
    final BPassword autoPassword = getAutoCertPassword().isDefault() ? BPassword.DEFAULT :
        BPassword.make(AccessController.doPrivileged((PrivilegedAction<String>)getAutoCertPassword()::getValue));
    final String autoOnboardComment = getSigningServiceOnboardingComment();
    final BExistingBehavior existingBehavior = getBehaviorIfConfigAlreadyExists();

    // Create/update and process the target station's combined signed cert config.
    if (LOG.isLoggable(Level.FINE))
    {
      // The string is built lazily by the supplier and only behind the FINE check. The password is
      // left out of the logged settings.
      LOG.fine(() -> String.format("Installing Combined Signed Cert Config with the following settings:\n" +
              "  Target Station = %s\n" +
              "  ApplyToFoxService = %s\n" +
              "  ApplyToWebService = %s\n" +
              "  ApplyToPlatform = %s\n" +
              "  SigningServiceStation = %s\n" +
              "  AutoCertAliasFormat = %s\n" +
              "  SigningServiceOnboardingComment = %s\n" +
              "  behaviorIfConfigAlreadyExists = %s",
          device.getName(), applyToFox, applyToWeb, applyToPlatform, signingServiceStation,
          autoAlias.getFormat(), autoOnboardComment, existingBehavior.getDisplayTag(null)));
    }
    // A localized summary of the settings, with booleans shown by their display tags, embedded in
    // the opening job message below.
    String settingSummary = LEX.getText("InstallCombinedSignedCertConfig.settingSummary",
        new Object[] { BBoolean.make(applyToFox).getDisplayTag(null),
            BBoolean.make(applyToWeb).getDisplayTag(null),
            BBoolean.make(applyToPlatform).getDisplayTag(null),
            signingServiceStation, autoAlias.getFormat(), autoOnboardComment, existingBehavior.getDisplayTag(null)});
    details.message(LEX_MODULE, "signedCertProvisioning.installConfigJobSummary",
        new String[] { BCombinedSignedCertConfig.TYPE.getDisplayName(null), device.getName(), settingSummary });
    // try-with-resources closes the connection utility on every exit. The inner finally disengages
    // the Fox session first, even when the install throws.
    try (ProvisioningConnectionUtil connUtil = new ProvisioningConnectionUtil(device, details))
    {
      BFoxSession session = connUtil.getEngagedFoxSession();
      try
      {
        // Resolves the remote station's root component through the engaged session;
        // performConfigInstall works only on this proxy.
        BStation remoteStation = (BStation)BOrd.make("station:|slot:/").get(session);
        performConfigInstall(details, remoteStation,
            applyToFox, applyToWeb, applyToPlatform, signingServiceStation,
            autoAlias, autoPassword, autoOnboardComment, existingBehavior);
      }
      finally
      {
        connUtil.disengageFoxSession();
      }
    }
    catch (Exception e)
    {
      // Any failure, including the localized exceptions raised in performConfigInstall, is logged,
      // with its stack trace only at FINE. It is then marked failed on the details and rethrown,
      // so the job sees the step fail.
      LOG.log(Level.WARNING, "An unexpected error occurred provisioning device "
        + device.getName() + ": " + e.getMessage(), LOG.isLoggable(Level.FINE) ? e : null);
      details.failed(LEX_MODULE, "signedCertProvisioning.installConfigJobFailure",
        new String[] { BCombinedSignedCertConfig.TYPE.getDisplayName(null), device.getName() });
      throw e;
    }
    // Also reached when performConfigInstall returned early, for a skipped config or a missing
    // config to onboard or renew, so those cases end as success.
    details.success(LEX_MODULE, "signedCertProvisioning.installConfigJobComplete",
      new String[] { BCombinedSignedCertConfig.TYPE.getDisplayName(null), device.getName() });
  }

  /**
   * Perform the installation of the Combined Signed Cert Config using the remote station's connection.
   */
  private static void performConfigInstall(BDeviceStepDetails details,
                                           BStation remoteStation,
                                           boolean applyToFox,
                                           boolean applyToWeb,
                                           boolean applyToPlatform,
                                           String signingServiceStation,
                                           BFormat autoAlias,
                                           BPassword autoPassword,
                                           String autoOnboardComment,
                                           BExistingBehavior existingBehavior)
  {
    // Captured up front because every message and failure argument below names the station.
    final String remoteStationName = remoteStation.getStationName();
    // The proxy space is synced, and the station and its services container are leased, before the
    // security service is resolved.
    BInstallIndividualSignedCertJobStep.syncProxySpace(remoteStation);
    remoteStation.lease();
    remoteStation.getServices().lease();

    BComponent targetComponent;
    try
    {
      // A failure to resolve the target, including a failed cast, is reported on the details and
      // wrapped in a localized exception carrying the station name.
      targetComponent = getRemoteSecurityService(remoteStation);
    }
    catch (Throwable e)
    {
      String[] arguments = { remoteStationName };
      details.failed(LEX_MODULE, "InstallCombinedSignedCertConfig.targetResolutionFailure", arguments);
      throw new LocalizableRuntimeException(LEX_MODULE,
          "InstallCombinedSignedCertConfig.targetResolutionFailure", arguments, e);
    }

    final String combinedSignedCertConfigTypeName = BCombinedSignedCertConfig.TYPE.getDisplayName(null);

    BAbstractSigningRequester requester;
    BAbsTime lastSuccessBeforeProcessing;
    BAbsTime lastFailureBeforeProcessing;
    BCombinedSignedCertConfig combinedSignedCertConfig;
    try
    {
      // The target is leased before its children are read for existing configs.
      targetComponent.lease();

      final String targetComponentPath = targetComponent.toDisplayPathString(null);

      // We will modify the existing config but for now we will assume that we will need a new instance.
      boolean configExisted = false;
      // Decision: if a config exists and the behavior is skip, report and return; if one exists
      // with any other behavior, reuse it; if none exists and the behavior is onboard or renew,
      // report and return; if none exists and the behavior is skip or override, create one. For
      // example, overrideExisting on a station with no config installs a new one.
      BCombinedSignedCertConfig[] existingConfigs =
          targetComponent.getChildren(BCombinedSignedCertConfig.class);
      if (existingConfigs != null && existingConfigs.length > 0)
      {
        if (BExistingBehavior.skipExisting.equals(existingBehavior))
        {
          details.message(LEX_MODULE, "signedCertProvisioning.skippedConfig",
              new String[]{ combinedSignedCertConfigTypeName, remoteStationName, targetComponentPath });
          return;
        }

        // Only used to choose between the overrode and installed-new messages. When several
        // configs exist, only the first is reused.
        configExisted = true;
        // Just grab the first one if there happens to be more than one existing child,
        // Still want to try to reuse whatever exists.
        combinedSignedCertConfig = existingConfigs[0];
      }
      // Nothing to onboard or renew if no config exists
      else if (BExistingBehavior.onboardExisting.equals(existingBehavior) ||
          BExistingBehavior.renewExisting.equals(existingBehavior))
      {
        details.message(LEX_MODULE, "signedCertProvisioning.noConfigToProcess",
            new String[]{ combinedSignedCertConfigTypeName, remoteStationName, targetComponentPath });
        return;
      }
      else
      {
        // The new config is added under the security service, the proxy space is resynced, and the
        // child is fetched again, so later calls act on the transferred instance. No config
        // existed before, so index 0 is the new one.
        combinedSignedCertConfig = new BCombinedSignedCertConfig();
        targetComponent.add("CombinedSignedCertConfig?", combinedSignedCertConfig);
        BInstallIndividualSignedCertJobStep.syncProxySpace(targetComponent);
        // Find the new child in its post transfer state.
        existingConfigs = targetComponent.getChildren(BCombinedSignedCertConfig.class);
        combinedSignedCertConfig = existingConfigs[0];
      }

      // Leased before its requester and settings are read or changed.
      combinedSignedCertConfig.lease();

      if (BExistingBehavior.onboardExisting.equals(existingBehavior) ||
          BExistingBehavior.renewExisting.equals(existingBehavior))
      {
        // Onboard and renew keep the config's own settings. The requester's last success and
        // failure times are recorded before acting and passed to checkSignedCertConfigStatus at
        // the end.
        details.message(LEX_MODULE, "signedCertProvisioning.preserveExistingConfig",
            new String[]{ combinedSignedCertConfigTypeName, remoteStationName, targetComponentPath });

        requester = combinedSignedCertConfig.getSigningRequester();
        requester.lease();
        lastSuccessBeforeProcessing = requester.getLastSuccess();
        lastFailureBeforeProcessing = requester.getLastFailure();

        if (BExistingBehavior.renewExisting.equals(existingBehavior))
        {
          // Renew the certificate
          combinedSignedCertConfig.renew();

          details.message(LEX_MODULE, "signedCertProvisioning.renewedConfig",
              new String[]{combinedSignedCertConfig.toDisplayPathString(null), remoteStationName});
        }
        else
        {
          // Onboard the existing config without changing its configuration
          combinedSignedCertConfig.autoOnboard(BFormat.DEFAULT);
        }
      }
      else
      {
        // If needed, we will set the new type on the existing config.
        if (!(combinedSignedCertConfig.getSigningRequester() instanceof BFoxSigningRequester))
        {
          // Changing this to fox signing requester replaces the existing
          // signingRequester component slot in the combinedSignedCertConfig.
          combinedSignedCertConfig.setSigningRequesterType(BFoxSigningRequester.TYPE.getTypeSpec());

          // The original signingRequester component was replaced,
          // so we need to resync our proxied view of the station.
          BInstallIndividualSignedCertJobStep.syncProxySpace(targetComponent);
        }

        // This cast holds because any other requester type was replaced by a Fox requester just
        // above and the proxy was resynced.
        BFoxSigningRequester foxSigningRequester = (BFoxSigningRequester)combinedSignedCertConfig.getSigningRequester();
        requester = foxSigningRequester;
        requester.lease();
        lastSuccessBeforeProcessing = requester.getLastSuccess();
        lastFailureBeforeProcessing = requester.getLastFailure();

        // Override or new install: the step's settings are written onto the config and its
        // requester, replacing whatever an existing config had.
        combinedSignedCertConfig.setApplyToFoxService(applyToFox);
        combinedSignedCertConfig.setApplyToWebService(applyToWeb);
        combinedSignedCertConfig.setApplyToPlatform(applyToPlatform);
        foxSigningRequester.setSigningServiceStation(signingServiceStation);
        combinedSignedCertConfig.setAutoOnboardComment(autoOnboardComment);
        combinedSignedCertConfig.getCertToSignAndApply().setPassword(autoPassword);

        // Moment of truth: Try the autoOnboard process
        details.message(LEX_MODULE, (configExisted ?
            "signedCertProvisioning.overrodeConfig" :
            "signedCertProvisioning.installedNewConfig"),
            new String[]{ combinedSignedCertConfigTypeName, remoteStationName, targetComponentPath });
        // Uses the step's alias format, unlike the onboard path, which passes BFormat.DEFAULT.
        combinedSignedCertConfig.autoOnboard(autoAlias);
      }

      // Report the auto onboard unless the config was renewed.
      if (!BExistingBehavior.renewExisting.equals(existingBehavior))
      {
        // Renew already sent its own message, so this one is reported only for the onboard,
        // override and new-install paths.
        details.message(LEX_MODULE, "signedCertProvisioning.autoOnboardedConfig",
            new String[]{ combinedSignedCertConfig.toDisplayPathString(null), remoteStationName });
      }
    }
    catch (Throwable e)
    {
      // Any throwable from leasing through autoOnboard is reported with the target path and
      // wrapped in a localized exception, which then reaches doRun's own catch.
      String[] arguments = { combinedSignedCertConfigTypeName, remoteStationName,
        targetComponent.toDisplayPathString(null)};
      details.failed(LEX_MODULE, "signedCertProvisioning.failedConfigInstall", arguments);
      throw new LocalizableRuntimeException(LEX_MODULE, "signedCertProvisioning.failedConfigInstall", arguments, e);
    }

    // Runs outside the try, so its failures are not wrapped here. It receives the requester and
    // the times recorded on whichever branch ran.
    BInstallIndividualSignedCertJobStep.checkSignedCertConfigStatus(combinedSignedCertConfig, requester,
        lastSuccessBeforeProcessing, lastFailureBeforeProcessing, remoteStationName,
        existingBehavior, details);
  }

  ////////////////////////////////////////////////////////////////
  // Resolver Helpers
  ////////////////////////////////////////////////////////////////

  private static BComponent getRemoteSecurityService(BStation remoteStation)
  {
    // Resolves the remote station's service registered for baja:ISecurityService; the cast throws
    // if the result is not a BComponent.
    final String resolveOrd = "service:baja:ISecurityService";
    BComponent target = (BComponent)BOrd.make(resolveOrd).get(remoteStation);
    return target;
  }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  private static final Lexicon LEX = Lexicon.make(BInstallCombinedSignedCertJobStep.class);
  // Lexicon module named in every details message and localized exception in this step. LEX above,
  // built from this class, supplies only the setting summary.
  private static final String LEX_MODULE = "signingService";
  // Same logger name as the step dialog uses.
  private static final Logger LOG = Logger.getLogger("signingService.niagara.provisioning");
}
