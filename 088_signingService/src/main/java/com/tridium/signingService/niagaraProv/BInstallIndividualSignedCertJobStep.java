package com.tridium.signingService.niagaraProv;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.platcrypto.signing.BAbstractSigningRequester;
import com.tridium.platcrypto.signing.BRequesterState;
import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;
import com.tridium.signing.BIndividualSignedCertConfig;
import com.tridium.signing.fox.BFoxSigningRequester;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

/**
 * BInstallIndividualSignedCertJobStep is the job step used to install
 * and automate the onboard for one or many BIndividualSignedCertConfig objects
 * within one or many components across one or many remote stations.
 *
 */

@NiagaraType
@NiagaraProperties(
{
  @NiagaraProperty(
    name = "targetTypeToPerformInstall",
    type = "BTypeSpec",
    defaultValue = "BTypeSpec.make(\"web:WebService\")",
    facets =
      {
        @Facet(name = "BFacets.ALLOW_NULL", value = "false"),
        @Facet(value = "BFacets.make(\"showAbstract\", true)"),
        @Facet(value = "BFacets.make(\"showInterface\", false)"),
        @Facet(name="BFacets.TARGET_TYPE", value = "\"baja:ICertificateAliasAndPasswordContainer\"")
      }
  ),
  @NiagaraProperty(
    name = "optionalRemoteTargetBaseOrd",
    type = "BOrd",
    defaultValue = "BOrd.NULL",
    facets =  { @Facet(value ="BFacets.make(\"rootNode\", \"station:|slot:/\")")}
  ),
  @NiagaraProperty(
    name = "signingServiceStation",
    type = "String",
    defaultValue = "BString.DEFAULT"
  ),
  @NiagaraProperty(
    name = "autoCertAliasFormat",
    type = "BFormat",
    defaultValue = "BFormat.DEFAULT"
  ),
  @NiagaraProperty(
      name = "autoCertPassword",
      type = "BPassword",
      defaultValue = "BPassword.DEFAULT",
      flags = 64,
      facets =
          {
              @Facet(name = "BFacets.FIELD_EDITOR", value = "BString.make(\"workbench:DefaultPasswordFE\")"),
              @Facet(name = "BFacets.UX_FIELD_EDITOR", value = "BString.make(\"webEditors:DefaultPasswordEditor\")"),
              @Facet(name = "BPassword.PLACEHOLDER_TEXT", value = "\"%lexicon(workbench:default.password.placeholder.label)%\"")
          }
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

public class BInstallIndividualSignedCertJobStep
    extends BDeviceJobStep
{
  private static final String DEFAULT_COMMENT = Lexicon.make("platCrypto").getText("signingRequester.defaultOnboardingComment");

  public static final Property targetTypeToPerformInstall = newProperty(0, BTypeSpec.make( "web:WebService"), BFacets.make(
          BFacets.make(BFacets.make(
                  BFacets.make( BFacets.make( "allowNull", false), BFacets.make("showAbstract", true)),
                  BFacets.make("showInterface", false)),
          BFacets.make("targetType", "baja:ICertificateAliasAndPasswordContainer"))));
  public BTypeSpec getTargetTypeToPerformInstall() { return (BTypeSpec)get(targetTypeToPerformInstall); }
  public void setTargetTypeToPerformInstall(BTypeSpec v) { set(targetTypeToPerformInstall, v, null); }

  public static final Property optionalRemoteTargetBaseOrd = newProperty(0, BOrd.NULL, BFacets.make("rootNode", "station:|slot:/"));
  public BOrd getOptionalRemoteTargetBaseOrd() { return (BOrd) get(optionalRemoteTargetBaseOrd); }
  public void setOptionalRemoteTargetBaseOrd(BOrd v) { set(optionalRemoteTargetBaseOrd, v, null); }

  public static final Property signingServiceStation = newProperty(0, BString.DEFAULT, null);
  public String getSigningServiceStation() { return getString(signingServiceStation);}
  public void setSigningServiceStation(String v) { setString(signingServiceStation, v, null); }

  public static final Property autoCertAliasFormat = newProperty(0, BFormat.DEFAULT, null);
  public BFormat getAutoCertAliasFormat() { return (BFormat) get(autoCertAliasFormat); }
  public void setAutoCertAliasFormat(BFormat v) { set(autoCertAliasFormat, v, null); }

  public static final Property autoCertPassword = newProperty(64, BPassword.DEFAULT,
      BFacets.make(BFacets.make(BFacets.make("fieldEditor", BString.make("workbench:DefaultPasswordFE")),
                               BFacets.make("uxFieldEditor", BString.make("webEditors:DefaultPasswordEditor"))),
                  BFacets.make("placeholderText", "%lexicon(workbench:default.password.placeholder.label)%")));
  public BPassword getAutoCertPassword() { return (BPassword) get(autoCertPassword); }
  public void setAutoCertPassword(BPassword v) { set(autoCertPassword, v, null); }

  public static final Property signingServiceOnboardingComment = newProperty(0, BString.make(DEFAULT_COMMENT), null);
  public String getSigningServiceOnboardingComment() { return getString(signingServiceOnboardingComment); }
  public void setSigningServiceOnboardingComment(String v) { setString(signingServiceOnboardingComment, v, null); }

  public static final Property behaviorIfConfigAlreadyExists = newProperty(0, BExistingBehavior.skipExisting, null);
  public BExistingBehavior getBehaviorIfConfigAlreadyExists() { return (BExistingBehavior) get(behaviorIfConfigAlreadyExists); }
  public void setBehaviorIfConfigAlreadyExists(BExistingBehavior v) { set(behaviorIfConfigAlreadyExists, v, null); }

//region Type
  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BInstallIndividualSignedCertJobStep.class);
//endregion Type

//region Constructor
  public BInstallIndividualSignedCertJobStep()
  {
    setAutoCertAliasFormat(DEFAULT_AUTO_CERT_ALIAS_FORMAT);
  }
//endregion Constructor

//region Runtime
  /**
   * Run method for the step, which does the actual work.
   *
   * @param svc the job service
   * @param job the job step details for the step
   * @param device the device being processed by the step
   * @param op the device network job operation
   *
   * @throws Exception if provisioning the device fails
   */
  @Override
  protected void doRun(BBatchJobService svc, BDeviceStepDetails job, BDevice device, DeviceNetworkJobOp op)
      throws Exception
  {
    String signingServiceStation = getSigningServiceStation();
    validate(signingServiceStation);
    BTypeSpec targetType = getTargetTypeToPerformInstall();
    BOrd remoteTargetBaseOrd = getOptionalRemoteTargetBaseOrd();
    BFormat autoAlias = getAutoCertAliasFormat();
    // A custom alias equal to the lexicon default, or one that is blank after trimming, is folded
    // to BFormat.DEFAULT so every later check only has to compare against BFormat.DEFAULT.
    if (autoAlias.equals(DEFAULT_AUTO_CERT_ALIAS_FORMAT) || autoAlias.getFormat().trim().isEmpty())
    {
      // When the default or no alias is specified, let the BIndividualSignedCertConfig
      // itself decide what the default alias will be.
      autoAlias = BFormat.DEFAULT;
    }
    // The stored password is read through doPrivileged and rewrapped. A default password stays
    // BPassword.DEFAULT so the remote config keeps its own default rather than receiving an
    // explicit empty value.
    BPassword autoPassword = getAutoCertPassword().isDefault() ? BPassword.DEFAULT :
        BPassword.make(AccessController.doPrivileged((PrivilegedAction<String>) getAutoCertPassword()::getValue));
    String autoOnboardComment = getSigningServiceOnboardingComment();
    BExistingBehavior existingBehavior = getBehaviorIfConfigAlreadyExists();

    if (LOG.isLoggable(Level.FINE))
    {
      // The lambda below needs an effectively final copy, because autoAlias may have been
      // reassigned above.
      BFormat finalAutoAlias = autoAlias;
      LOG.fine(() ->
          String.format("Installing Individual Signed Cert Config with the following settings:\n  Target Station = %s\n  " +
                  "TargetTypeToPerformInstall = %s\n  OptionalRemoteTargetBaseOrd = %s\n  SigningServiceStation = %s\n  " +
                  "AutoCertAliasFormat = %s\n  SigningServiceOnboardingComment = %s\n" +
                  "  behaviorIfConfigAlreadyExists = %s",
              device.getName(),
              targetType.getResolvedType().getDisplayName(null),
              remoteTargetBaseOrd,
              signingServiceStation,
              finalAutoAlias.getFormat(),
              autoOnboardComment,
              existingBehavior.getDisplayTag(null)));
    }

    //// Indicate job summary in job details.
    String settingSummary = LEX.getText("InstallIndividualSignedCertConfig.settingSummary",
        targetType.getResolvedType().getDisplayName(null),
        remoteTargetBaseOrd,
        signingServiceStation,
        autoAlias.getFormat(),
        autoOnboardComment,
        existingBehavior.getDisplayTag(null));
    job.message(LEX_MODULE, "signedCertProvisioning.installConfigJobSummary",
        BIndividualSignedCertConfig.TYPE.getDisplayName(null),
        device.getName(),
        settingSummary);



    // Attempt to connect to the device
    try (ProvisioningConnectionUtil provUtil = new ProvisioningConnectionUtil(device, job))
    {
      // The session is engaged here and always disengaged in the finally block, even when the
      // install throws, before the connection util itself is closed.
      BFoxSession session = provUtil.getEngagedFoxSession();
      try
      {
        // Resolving the station root through the fox session yields a proxy station. Every later
        // get, set and add acts on the remote station through this proxy space.
        BStation remoteStation = (BStation) BOrd.make("station:|slot:/").get(session);
        performConfigInstall(job, remoteStation, targetType, remoteTargetBaseOrd, signingServiceStation,
            autoAlias, autoPassword, autoOnboardComment, existingBehavior);
      }
      finally
      {
        provUtil.disengageFoxSession();
      }
    }
    catch (Exception ex)
    {
      // Any failure, including a partial one rethrown by performConfigInstall, marks the whole
      // device step failed and is rethrown. job.success is reached only when nothing was thrown.
      LOG.log(Level.WARNING, "An unexpected error occurred provisioning device " + device.getName()
              + ": " + ex.getMessage(),
          LOG.isLoggable(Level.FINE) ? ex : null); // Only log the full stack trace when debugging.
      job.failed(LEX_MODULE, "signedCertProvisioning.installConfigJobFailure",
          BIndividualSignedCertConfig.TYPE.getDisplayName(null),
          device.getName());
      throw ex;
    }

    //// Indicate finished in job details.
    job.success(LEX_MODULE, "signedCertProvisioning.installConfigJobComplete",
        BIndividualSignedCertConfig.TYPE.getDisplayName(null),
        device.getName());
  }
//endregion Runtime

  /**
   * Install or renew the individual signed certificate configs on the remote station.
   *
   * @param details the device step details
   * @param remoteStation the target station
   * @param targetType the base type for the component hosting the BIndividualSignedCertConfig = the config's parent
   * @param remoteTargetBaseOrd the base ord to search from
   * @param signingServiceStation the signing service station name
   * @param autoAlias the auto alias format, or BFormat.DEFAULT to use the default
   * @param autoPassword the auto password, or BPassword.DEFAULT to use the default
   * @param autoOnboardComment the auto onboard comment
   * @param existingBehavior the behavior if the config already exists (skip, override, onboard or renew)
   */
  private static void performConfigInstall(BDeviceStepDetails details, BStation remoteStation,
                                           BTypeSpec targetType, BOrd remoteTargetBaseOrd,
                                           String signingServiceStation, BFormat autoAlias, BPassword autoPassword,
                                           String autoOnboardComment, BExistingBehavior existingBehavior)
  {

    // get remote station name
    String remoteStationName = remoteStation.getStationName();

    // update the proxy space to reflect any changes made on the remote station.
    syncProxySpace(remoteStation);

    // resolve the target components
    Set<BComponent> targetComponents;
    // A target resolution failure aborts the whole device, unlike per-component failures below,
    // because there is nothing to iterate over.
    try
    {
      targetComponents = getTargetComponents(remoteStation, targetType, remoteTargetBaseOrd);
    }
    catch (Throwable throwable)
    {
      String[] arguments = {remoteStationName};
      details.failed(LEX_MODULE, "InstallIndividualSignedCertConfig.targetResolutionFailure", arguments);
      throw new LocalizableRuntimeException(LEX_MODULE, "InstallIndividualSignedCertConfig.targetResolutionFailure",
          arguments, throwable);
    }

    String individualSignedCertConfigTypeName = BIndividualSignedCertConfig.TYPE.getDisplayName(null);
    details.message(LEX_MODULE, "InstallIndividualSignedCertConfig.foundTargetComponents",
        String.valueOf(targetComponents.size()), individualSignedCertConfigTypeName, remoteStationName);

    // Only the first failure is kept and rethrown after the loop. Later failures are reported
    // through details.failed but do not stop the remaining components.
    RuntimeException firstFailure = null;

    // Install or renew/auto-onboard individual signed certificates
    for (BComponent targetComponent : targetComponents)
    {
      // Try/catch here allows us to gather all successes and failures until the job is complete
      try
      {
        // Components are leased before their children are read, so the children are loaded in the
        // proxy space.
        targetComponent.lease();
        String targetComponentPath = targetComponent.toDisplayPathString(null);

        boolean configExisted = false; // Assume it did not exist.
        BIndividualSignedCertConfig signedCertConfig;
        BIndividualSignedCertConfig[] existingConfigs = (BIndividualSignedCertConfig[]) targetComponent
            .getChildren(BIndividualSignedCertConfig.class);

        // Determine if a BIndividualSignedCertConfig exists, and act according to existingBehavior if it does.
        if (existingConfigs != null && existingConfigs.length > 0)
        {
          // skipExisting is tested first. An existing config is then left completely untouched,
          // and no onboard or status wait happens for it.
          if (BExistingBehavior.skipExisting.equals(existingBehavior))
          {
            // Skipping this config, since we're skipping any existing configs and this config exists.
            details.message(LEX_MODULE, "signedCertProvisioning.skippedConfig",
                individualSignedCertConfigTypeName, remoteStationName,
                targetComponentPath);
            continue;
          }

          // In all other cases, we're either overriding, renewing, or auto-onboarding an existing config.
          configExisted = true;
          // When a component holds several configs, only the first one is processed.
          signedCertConfig = existingConfigs[0];
        }
        else
        {
          // If we are renewing or onboarding, yet no config exists, they are not found and no work needs to be done.
          if (BExistingBehavior.onboardExisting.equals(existingBehavior) ||
              BExistingBehavior.renewExisting.equals(existingBehavior))
          {
            details.message(LEX_MODULE, "signedCertProvisioning.noConfigToProcess",
                individualSignedCertConfigTypeName, remoteStationName,
                targetComponentPath);
            // onboardExisting and renewExisting never create a config. A component without one is
            // reported and skipped.
            continue;
          }
          else
          {
            // Otherwise, we are overriding, and need to create it.
            signedCertConfig = new BIndividualSignedCertConfig();
            // The trailing "?" lets the add pick a unique slot name if that name is already taken.
            // The sync and re-read that follow fetch the config back as it appears in the proxy
            // space, replacing the local instance passed to add.
            targetComponent.add("IndividualSignedCertConfig?", signedCertConfig);
            syncProxySpace(targetComponent);
            signedCertConfig = ((BIndividualSignedCertConfig[]) targetComponent
                .getChildren(BIndividualSignedCertConfig.class))[0];
          }
        }
        // Leasing keeps the config's properties current while its requester and certificate are
        // read and set.
        signedCertConfig.lease();

        BAbstractSigningRequester evaluatedSigningRequester;
        BAbsTime lastSuccessBeforeProcessing;
        BAbsTime lastFailureBeforeProcessing;

        // If renewing or onboarding an existing config, don't adjust any settings.
        if (BExistingBehavior.onboardExisting.equals(existingBehavior) ||
            BExistingBehavior.renewExisting.equals(existingBehavior))
        {
          details.message(LEX_MODULE, "signedCertProvisioning.preserveExistingConfig",
              individualSignedCertConfigTypeName, remoteStationName, targetComponentPath);
          // The prior lastSuccess and lastFailure timestamps are captured before any action.
          // checkSignedCertConfigStatus treats only values later than these as this run's outcome.
          evaluatedSigningRequester = signedCertConfig.getSigningRequester();
          evaluatedSigningRequester.lease();
          lastSuccessBeforeProcessing = evaluatedSigningRequester.getLastSuccess();
          lastFailureBeforeProcessing = evaluatedSigningRequester.getLastFailure();

          if (BExistingBehavior.renewExisting.equals(existingBehavior))
          {
            signedCertConfig.renew();
            details.message(LEX_MODULE, "signedCertProvisioning.renewedConfig",
                signedCertConfig.toDisplayPathString(null), remoteStationName);
          }
          else // onboard
          {
            // Keep the existing requester and settings, just auto-onboard with the default alias
            signedCertConfig.autoOnboard(BFormat.DEFAULT);
          }
        }
        else // Overriding or creating - adjust all settings
        {
          // Set the signing requester type to use BFoxSigningRequester
          if (!(signedCertConfig.getSigningRequester() instanceof BFoxSigningRequester))
          {
            // Changing the requester type replaces the requester component. The sync is needed
            // before the cast on the next line, or the proxy could still hold the old requester.
            signedCertConfig.setSigningRequesterType(BFoxSigningRequester.TYPE.getTypeSpec());
            syncProxySpace(targetComponent);
          }
          BFoxSigningRequester foxSigningRequester = (BFoxSigningRequester) signedCertConfig.getSigningRequester();
          evaluatedSigningRequester = foxSigningRequester;
          foxSigningRequester.lease();
          lastSuccessBeforeProcessing = foxSigningRequester.getLastSuccess();
          lastFailureBeforeProcessing = foxSigningRequester.getLastFailure();

          // Set the signing service station on the requester from the input argument.
          foxSigningRequester.setSigningServiceStation(signingServiceStation);

          // Configure the comment and password for the onboard from the input arguments.
          signedCertConfig.setAutoOnboardComment(autoOnboardComment);
          // The password is written even when it is BPassword.DEFAULT, which resets any custom
          // password on an overridden config.
          signedCertConfig.getCertToSignAndApply().setPassword(autoPassword);

          // Announce signed cert config set up details.
          String setupMsgKey = configExisted ?
                               "signedCertProvisioning.overrodeConfig" :
                               "signedCertProvisioning.installedNewConfig";
          details.message(LEX_MODULE, setupMsgKey,
              individualSignedCertConfigTypeName, remoteStationName, targetComponentPath);

          // In the case of overwriting an existing config, use the recommended auto alias
          // instead of the default alias format.
          BFormat autoOnboardAlias = autoAlias;
          // With no custom alias, a new config lets the config pick its default alias. An
          // overridden config uses USE_RECOMMENDED_AUTO_ALIAS instead, so it does not fall back to
          // the default alias.
          if (configExisted && autoAlias.equals(BFormat.DEFAULT))
          {
            autoOnboardAlias = BIndividualSignedCertConfig.USE_RECOMMENDED_AUTO_ALIAS;
          }
          signedCertConfig.autoOnboard(autoOnboardAlias);
        }

        // Renewal already reported its own message above. Every other path did an auto-onboard, so
        // the onboard message applies to it.
        if (!BExistingBehavior.renewExisting.equals(existingBehavior))
        {
          details.message(LEX_MODULE, "signedCertProvisioning.autoOnboardedConfig",
              signedCertConfig.toDisplayPathString(null), remoteStationName);
        }

        // Determine success/failure
        try
        {
          checkSignedCertConfigStatus(signedCertConfig, evaluatedSigningRequester, lastSuccessBeforeProcessing,
              lastFailureBeforeProcessing, remoteStationName, existingBehavior, details);
        }
        catch (RuntimeException ex)
        {
          // A status failure is kept but not reported a second time through details.failed,
          // because checkSignedCertConfigStatus already logged it as a message.
          if (firstFailure == null)
          {
            firstFailure = ex;
          }
        }
      }
      catch (Throwable exception)
      {
        // Report the failure for this component and remember the first failure
        String[] arguments = {individualSignedCertConfigTypeName, remoteStationName,
            targetComponent.toDisplayPathString(null)};
        details.failed(LEX_MODULE, "signedCertProvisioning.failedConfigInstall", arguments);
        if (firstFailure == null)
        {
          firstFailure = new LocalizableRuntimeException(LEX_MODULE, "signedCertProvisioning.failedConfigInstall",
              arguments, exception);
        }
      }
    }

    if (firstFailure != null)
    {
      throw firstFailure;
    }

  }

  // Returns the deduplicated set of proxy components of targetType, searched from the base ORD if
  // one is given, otherwise from the station root. The base component itself is included when it
  // matches, because the BQL query covers only its descendants. An empty set is possible and leads
  // to no work.
  private static Set<BComponent> getTargetComponents(BStation remoteStation, BTypeSpec targetType, BOrd remoteTargetBaseOrd)
  {
    Set<BComponent> targetComponents = new HashSet<>();
    BObject base = remoteStation;

    // If a remote target base ord is provided, use it as the base of the BQL search
    if (!remoteTargetBaseOrd.isNull())
    {
      try
      {
        // An unresolvable base ORD is logged and rethrown rather than falling back to the station
        // root, so the search is never silently widened.
        BObject remoteTargetBase = remoteTargetBaseOrd.get(remoteStation);
        if (remoteTargetBase != null)
        {
          base = remoteTargetBase;
          // Check if the remote target base ord is of the target type. If so, add to list.
          if (remoteTargetBase.getType().is(targetType.getTypeInfo()))
          {
            targetComponents.add(remoteTargetBase.asComponent());
          }
        }
      }
      catch (Throwable throwable)
      {
        LOG.log(Level.WARNING, String.format(
                "Remote Target Base ORD '%s' cannot be resolved to a component on station %s",
                remoteTargetBaseOrd, remoteStation.getStationName()),
            LOG.isLoggable(Level.FINE) ? throwable : null);
        throw throwable;
      }
    }

    // Execute BQL query and populate target components list
    String queryString = "bql:select ordInSession from " + targetType;
    // The query returns ordInSession values, and each one is resolved again against the station. A
    // HashSet removes a base component that the query also returned.
    BITable<?> targetComponentOrds = (BITable<?>) BOrd.make(queryString).get(base);
    Column ordColumn = targetComponentOrds.getColumns().get(0);
    try (TableCursor<?> cursor = targetComponentOrds.cursor())
    {
      while (cursor.next())
      {
        BOrd targetOrd = BOrd.make((cursor.cell(ordColumn)).toString());
        BComponent component = targetOrd.get(remoteStation).asComponent();
        targetComponents.add(component);
      }
    }
    return targetComponents;
  }

  static void validate(String signingServiceStation)
  {
    // Only an empty name is rejected. A whitespace-only name passes this check.
    if (signingServiceStation.isEmpty())
    {
      throw new LocalizableRuntimeException(
          LEX_MODULE, "signedCertProvisioning.noSigningServiceStation");
    }
  }

  // A sync failure is only logged, never thrown, so callers go on with a possibly stale proxy
  // view.
  static void syncProxySpace(BComponent proxyComponent)
  {
    // Get ComponentSpace to sync(), ensuring that any changes made on the remote station are reflected in the proxy space.
    try
    {
      proxyComponent.getComponentSpace().sync();
    }
    catch (Exception ex)
    {
      LOG.log(Level.WARNING, "An unexpected error occurred updating the proxy space: " + ex.getMessage(),
          LOG.isLoggable(Level.FINE) ? ex : null); // Only log the full stack trace when debugging.
    }
  }

  // Waits up to WAIT_TIME_FOR_SIGNED_CERT_STATUS ms, polling every 250 ms, for a newer lastSuccess
  // or lastFailure, or for the approvalInProgress state. It then reports success, in progress, or
  // failure, and throws only on failure. Reaching approvalInProgress or timing out with neither
  // timestamp advanced both count as in progress, not failure.
  static void checkSignedCertConfigStatus(BComponent signedCertConfig, BAbstractSigningRequester requester,
                                          BAbsTime lastSuccessBeforeProcessing, BAbsTime lastFailureBeforeProcessing,
                                          String remoteStationName, BExistingBehavior existingBehavior,
                                          BDeviceStepDetails details)
  {
    requester.lease();

    // Wait for the lastSuccess or lastFailure of the requester to update, the state to reach approvalInProgress, or 5 seconds to elapse.
    long startTicks = Clock.ticks();
    while (requester.getLastSuccess().getMillis() <= lastSuccessBeforeProcessing.getMillis()
        && requester.getLastFailure().getMillis() <= lastFailureBeforeProcessing.getMillis()
        && !(requester.getRequesterState().equals(BRequesterState.approvalInProgress))
        && ((Clock.ticks() - startTicks) < WAIT_TIME_FOR_SIGNED_CERT_STATUS))
    {
      try
      {
        Thread.sleep(250);
        // Each poll syncs the proxy space so that remote updates to the requester become visible.
        // Interrupts and sync errors are swallowed and only end a single poll.
        requester.getComponentSpace().sync();
      }
      catch (Exception ignored) {}
    }

    // Get the current success and failure values after the loop
    BAbsTime currentSuccess = requester.getLastSuccess();
    BAbsTime currentFailure = requester.getLastFailure();

    boolean renewal = BExistingBehavior.renewExisting.equals(existingBehavior);
    // If a successful update was captured from the requester, success, otherwise report failed or currently in progress.
    if (currentSuccess.getMillis() > lastSuccessBeforeProcessing.getMillis())
    {
      // log success
      String msgKey = renewal ? "signedCertProvisioning.renewSuccess" : "signedCertProvisioning.onboardSuccess";
      details.message(LEX_MODULE, msgKey,
          signedCertConfig.toDisplayPathString(null), remoteStationName,
          requester.getRequesterState().getDisplayTag(null));
    }
    else
    {
      // Success takes precedence. A newer failure counts only when no newer success was seen.
      if (currentFailure.getMillis() > lastFailureBeforeProcessing.getMillis())
      {
        // log failure
        String msgKey = renewal ? "signedCertProvisioning.renewFailure" : "signedCertProvisioning.onboardFailure";
        String[] arguments = {signedCertConfig.toDisplayPathString(null), remoteStationName,
            requester.getRequesterState().getDisplayTag(null), requester.getFaultCause()};
        details.message(LEX_MODULE, msgKey, arguments);
        throw new LocalizableRuntimeException(LEX_MODULE, msgKey, arguments);
      }
      else
      {
        // Neither lastSuccess nor lastFailure changed during the wait:
        // the request is still in progress.
        String msgKey = renewal ? "signedCertProvisioning.renewInProgress" : "signedCertProvisioning.onboardInProgress";
        details.message(LEX_MODULE, msgKey,
            signedCertConfig.toDisplayPathString(null), remoteStationName,
            requester.getRequesterState().getDisplayTag(null));
      }
    }


  }

  private static final Lexicon LEX =
      Lexicon.make(BInstallIndividualSignedCertJobStep.class);

  private static final String LEX_MODULE = "signingService";

  // This is built from the lexicon. doRun treats a configured format equal to it as "no custom
  // alias".
  private static final BFormat DEFAULT_AUTO_CERT_ALIAS_FORMAT = BFormat.make(
      LEX.getText("InstallIndividualSignedCertConfig.defaultAutoCertAliasFormat"));

  private static final Logger LOG = Logger.getLogger("signingService.niagara.provisioning");

  // The value is in milliseconds and is compared against the Clock.ticks() difference.
  private static final long WAIT_TIME_FOR_SIGNED_CERT_STATUS = 5000L;
}
