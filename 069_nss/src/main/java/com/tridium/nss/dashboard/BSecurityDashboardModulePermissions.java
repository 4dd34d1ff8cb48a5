/*
 * Builds the module-permissions section of the security dashboard. On each request it sorts every
 * managed module that declares Niagara permissions by the risk level of its permission groups and
 * by whether its signature counts as trusted, then turns each nonempty group of modules into one
 * dashboard item. Trust comes from the signature status map of ModuleSecurityInfoProvider: OK,
 * signer self-signed and timestamp self-signed count as trusted, unless the module is also listed
 * under certificate path validation failure. getSecurityDashboardItems creates seven sorted sets
 * and fetchPermissionGroupRiskLevels fills them. Modules that fail to load go into their own set,
 * which is reported as info.
 */
package com.tridium.nss.dashboard;

import com.tridium.crypto.core.cert.JarSignatureRegistry;
import com.tridium.install.ModuleSignatureStatusEnum;
import com.tridium.nre.security.ISecurityInfoProvider;
import com.tridium.nre.security.policy.NiagaraPermissionGroup;
import com.tridium.nre.security.policy.NiagaraPolicyUtil;
import com.tridium.sys.module.DefaultModulesFileManager;
import com.tridium.sys.module.ManagedModuleFile;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.dashboard.BISecurityDashboardProviderAgent;
import javax.baja.security.dashboard.LexiconFormatInfo;
import javax.baja.security.dashboard.SecurityDashboardItem;
import javax.baja.security.dashboard.SecurityDashboardItemBuilder;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSecurityDashboardModulePermissions defines the BISecurityDashboardProviderAgent for module permissions.
 */
@NiagaraType(agent = @AgentOn(types = {"nss:SecurityService"}))
public final class BSecurityDashboardModulePermissions
  extends BObject
  implements BISecurityDashboardProviderAgent
{
  /*-
  class BSecurityDashboardModulePermissions
  {
  properties
  {
  }
  actions
  {
  }
  }
  -*/

//region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BSecurityDashboardModulePermissions.class);

//endregion Type

  private static final String SEVERE_PERMISSIONS_SUMMARY = "securityDashboard.severeModulePermissionGroup.summary";
  // Summary lexicon keys, each paired with one set below; the summary's argument is that set's
  // toString, so a set holding "a" and "b" is passed as "[a, b]".
  private static final String MODERATE_PERMISSIONS_SUMMARY = "securityDashboard.moderateModulePermissionGroup.summary";
  private static final String MILD_PERMISSIONS_SUMMARY = "securityDashboard.mildModulePermissionGroup.summary";
  private static final String OK_SEVERE_PERMISSIONS_SUMMARY = "securityDashboard.okSevereModulePermissionGroup.summary";
  private static final String OK_MODERATE_PERMISSIONS_SUMMARY = "securityDashboard.okModerateModulePermissionGroup.summary";
  private static final String OK_MILD_PERMISSIONS_SUMMARY = "securityDashboard.okMildModulePermissionGroup.summary";
  private static final String BAD_SIGNATURE_MODULE_SUMMARY="securityDashboard.badSignatureModulePermissionGroup.summary";
  // Every item this agent builds shares this one description key.
  private static final String DESCRIPTION_KEY = "securityDashboard.modulePermissionGroup.description";


  // Created once in the constructor and reused for every item that getSecurityDashboardItems
  // builds.
  private SecurityDashboardItemBuilder dashboardItemBuilder;

  // Source of the per-module signature status map used to decide which modules are trusted.
  private final ModuleSecurityInfoProvider securityInfoProvider;

  /**
   * Default Constructor
   */
  public BSecurityDashboardModulePermissions()
  {
    // Uses the provider's own default registry and security info, unlike the two-argument
    // constructor below.
    securityInfoProvider = new ModuleSecurityInfoProvider();
    dashboardItemBuilder = new SecurityDashboardItemBuilder(TYPE);
  }

  /**
   * Constructor, allows a custom {@link JarSignatureRegistry} and {@link ISecurityInfoProvider} to be set.
   *
   * @param signatureRegistry the signature registry to check for local trust.
   * @param secInfoProvider ISecurityInfoProvider for loaded certificates.
   */
  public BSecurityDashboardModulePermissions(JarSignatureRegistry signatureRegistry,
                                             ISecurityInfoProvider secInfoProvider)
  {
    // Lets the trust check run against a supplied registry and certificate provider instead of the
    // defaults.
    securityInfoProvider = new ModuleSecurityInfoProvider(signatureRegistry, secInfoProvider);
    dashboardItemBuilder = new SecurityDashboardItemBuilder(TYPE);
  }

  @Override
  public LexiconFormatInfo getSecurityDashboardSectionHeader(Context cx)
  {
    return LexiconFormatInfo.make(TYPE, "securityDashboard.modulePermissionGroup.sectionHeader");
  }

  @Override
  public BOrd getSecurityDashboardSectionHyperlinkOrd()
  {
    // The section carries the default ord rather than a specific link target.
    return BOrd.DEFAULT;
  }

  public int getSecurityDashboardItemsVersion()
  {
    return 1;
  }

  // Recomputes everything on each call, so the result reflects the modules and signatures present
  // at that moment.
  public List<SecurityDashboardItem> getSecurityDashboardItems(Context cx)
  {
    // TreeSets keep module names sorted in the summaries and drop duplicates, since one module
    // with several groups at the same level is added once per group.
    Set<String> severePermissionGroupModulesSet = new TreeSet<>();
    Set<String> okSeverePermissionGroupModuleSet = new TreeSet<>();
    Set<String> moderatePermissionGroupModulesSet = new TreeSet<>();
    Set<String> okModeratePermissionGroupModuleSet = new TreeSet<>();
    Set<String> mildPermissionGroupModulesSet = new TreeSet<>();
    Set<String> okMildPermissionGroupModulesSet = new TreeSet<>();
    Set<String> badModules = new TreeSet<>();

    List<SecurityDashboardItem> items = new ArrayList<>();
    Optional<DefaultModulesFileManager> managerOptional = DefaultModulesFileManager.get();

    // Without the modules file manager no module can be inspected, so the else branch returns a
    // single info item instead.
    if (managerOptional.isPresent())
    {
      //determine the trust levels for each module signature
      EnumMap<ModuleSignatureStatusEnum, List<String>> moduleStatusMap = securityInfoProvider.makeModuleStatusMap();
      // getOrDefault with an empty list means a status absent from the map simply adds no modules.
      Set<String> trustedModules = new TreeSet<>();
      trustedModules.addAll(moduleStatusMap.getOrDefault(ModuleSignatureStatusEnum.OK, new ArrayList<>()));
      trustedModules.addAll(moduleStatusMap.getOrDefault(ModuleSignatureStatusEnum.SIGNER_SELF_SIGNED, new ArrayList<>()));
      trustedModules.addAll(moduleStatusMap.getOrDefault(ModuleSignatureStatusEnum.TIMESTAMP_SELF_SIGNED, new ArrayList<>()));

      //remove modules that failed cert validation if they happen to be in the trusted list.
      List<String> noCertPathModules = moduleStatusMap.getOrDefault(
        ModuleSignatureStatusEnum.CERT_PATH_VALIDATION_FAILURE, new ArrayList<>());
      // Distrust wins over trust: a module listed under both SIGNER_SELF_SIGNED and
      // CERT_PATH_VALIDATION_FAILURE is removed here, so its SEVERE group ends up in the warning
      // set rather than the OK set.
      noCertPathModules.forEach(trustedModules::remove);

      // Fills the six risk sets and badModules in place; trustedModules is only read.
      fetchPermissionGroupRiskLevels(severePermissionGroupModulesSet,
        okSeverePermissionGroupModuleSet,
        moderatePermissionGroupModulesSet,
        okModeratePermissionGroupModuleSet,
        mildPermissionGroupModulesSet,
        okMildPermissionGroupModulesSet,
        trustedModules,
        badModules,
        managerOptional.get());

      // Items are added in a fixed order: warnings for severe, moderate and mild, then OK items
      // for mild, moderate and severe, then the info item for unloadable modules. A module with
      // groups at several levels shows up in more than one item.
      if (!severePermissionGroupModulesSet.isEmpty())
      {
        items.add(dashboardItemBuilder
          .makeWarning()
          .withSummary(SEVERE_PERMISSIONS_SUMMARY, severePermissionGroupModulesSet.toString())
          .withDescription(DESCRIPTION_KEY));
      }

      if (!moderatePermissionGroupModulesSet.isEmpty())
      {
        items.add(dashboardItemBuilder
          .makeWarning()
          .withSummary(MODERATE_PERMISSIONS_SUMMARY, moderatePermissionGroupModulesSet.toString())
          .withDescription(DESCRIPTION_KEY));
      }

      if (!mildPermissionGroupModulesSet.isEmpty())
      {
        items.add(dashboardItemBuilder
          .makeWarning()
          .withSummary(MILD_PERMISSIONS_SUMMARY, mildPermissionGroupModulesSet.toString())
          .withDescription(DESCRIPTION_KEY));
      }

      if (!okMildPermissionGroupModulesSet.isEmpty())
      {
        items.add(dashboardItemBuilder
          .makeOk()
          .withSummary(OK_MILD_PERMISSIONS_SUMMARY, okMildPermissionGroupModulesSet.toString())
          .withDescription(DESCRIPTION_KEY));
      }

      if (!okModeratePermissionGroupModuleSet.isEmpty())
      {
        items.add(dashboardItemBuilder
          .makeOk()
          .withSummary(OK_MODERATE_PERMISSIONS_SUMMARY, okModeratePermissionGroupModuleSet.toString())
          .withDescription(DESCRIPTION_KEY));
      }

      if (!okSeverePermissionGroupModuleSet.isEmpty())
      {
        items.add(dashboardItemBuilder
          .makeOk()
          .withSummary(OK_SEVERE_PERMISSIONS_SUMMARY, okSeverePermissionGroupModuleSet.toString())
          .withDescription(DESCRIPTION_KEY));
      }

      // Modules that could not be loaded are reported as info, not as warnings, because their
      // permissions could not be determined.
      if(!badModules.isEmpty())
      {
        items.add(dashboardItemBuilder
          .makeInfo()
          .withSummary(BAD_SIGNATURE_MODULE_SUMMARY, badModules.toString())
          .withDescription(DESCRIPTION_KEY));
      }

      //All modules have Low or undefined levels
      if (items.isEmpty())
      {
        // Reached only when all seven sets are empty, for example when no module declares
        // permissions or every group has a level the switch ignores.
        items.add(SecurityDashboardItem.makeOk(TYPE, "securityDashboard.noModulePermissionGroup.summary", DESCRIPTION_KEY));
      }
    }
    else //manager not available
    {
      // The warning goes to the log, while the dashboard gets an info item saying the data could
      // not be retrieved.
      LOGGER.warning("Failed to retrieve requested module permissions, DefaultModulesFileManager is unavailable.");
      items.add(dashboardItemBuilder.makeInfo("securityDashboard.modulePermissionGroup.unableToRetrieve.summary", DESCRIPTION_KEY));
    }

    return items;
  }

  // For each permission-declaring module it loads the module, resolves its code source, and reads
  // every permission group from the Niagara policy. Each SEVERE, MODERATE or MILD group adds the
  // module's part name to the trusted or untrusted set for that level.
  private static void fetchPermissionGroupRiskLevels(Set<String> severePermissionGroupModules,
                                                     Set<String> okSeverePermissionGroupModuleSet,
                                                     Set<String> moderatePermissionGroupModules,
                                                     Set<String> okModeratePermissionGroupModuleSet,
                                                     Set<String> mildPermissionGroupModules,
                                                     Set<String> okMildPermissionGroupModulesSet, Set<String> trustedModules,
                                                     Set<String> badModules,
                                                     DefaultModulesFileManager modulesFileManager)
  {
    DefaultModulesFileManager.ModuleFileSet modules = modulesFileManager.init(false);
    for(ManagedModuleFile module : modules)
    {
      String modulePartName = module.getModulePartName();
      // Modules without Niagara permissions are skipped entirely and appear in no set.
      if (module.hasNiagaraPermissions())
      {
        try
        {
          // Only a module that loads is looked up in the policy; a failure here sends it to
          // badModules instead.
          Sys.loadModule(module.getModuleName());
        }
        catch (Exception e)
        {
          //a module that cannot be loaded has no determinable permissions, so record it and skip it
          LOGGER.fine("Cannot determine permissions for module: " + modulePartName +
          ".  Module could not be loaded.");
          badModules.add(modulePartName);
          continue;
        }

        String moduleUrl;
        try
        {
          // The canonical code-source string is the key used to look up the module's permission
          // groups in the policy.
          moduleUrl = NiagaraPolicyUtil.canonicalizeCodeSource(module.getFile().getPath());
        }
        catch (IOException e)
        {
          // An IOException drops the module silently: it is added neither to badModules nor to any
          // risk set.
          continue;
        }

        // Runs the policy lookup in a privileged block, so it uses this class's permissions rather
        // than those of the code that called the dashboard.
        Set<NiagaraPermissionGroup> groups = AccessController.doPrivileged((PrivilegedAction<Set<NiagaraPermissionGroup>>)
          () -> NiagaraPolicyUtil.getAllPermissionGroups(moduleUrl));

        // Every group is checked, so one module can land in several sets, for example the severe
        // warning set and the mild warning set.
        for (NiagaraPermissionGroup group : groups)
        {
          switch (group.getRiskLevel())
          {
            case SEVERE:
              // The same trust test is used for all three levels: trusted modules go to the OK set
              // for that level, and all others go to the warning set.
              if (trustedModules.contains(modulePartName))
              {
                okSeverePermissionGroupModuleSet.add(modulePartName);
              }
              else
              {
                severePermissionGroupModules.add(modulePartName);
              }
              break;

            case MODERATE:
              if (trustedModules.contains(modulePartName))
              {
                okModeratePermissionGroupModuleSet.add(modulePartName);
              }
              else
              {
                moderatePermissionGroupModules.add(modulePartName);
              }
              break;

            case MILD:
              if (trustedModules.contains(modulePartName))
              {
                okMildPermissionGroupModulesSet.add(modulePartName);
              }
              else
              {
                mildPermissionGroupModules.add(modulePartName);
              }
              break;
            // Risk levels other than SEVERE, MODERATE and MILD add nothing, which is why a module
            // with only such groups can leave every set empty.
            default:
              break;
          }
        }
      }
    }
  }

  // Shared by this agent's warnings and fine-level messages about modules that cannot be loaded.
  protected static final Logger LOGGER = Logger.getLogger("securityDashboard");
}
