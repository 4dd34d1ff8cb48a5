/*
 * Builds, for the security dashboard, a map from each module signature status to the part names of
 * the installed modules that have that status, with names in part-name order. The no-argument
 * constructor takes the NRE jar signature registry and fetches the security info provider inside a
 * privileged action; the other constructor accepts both directly. makeModuleStatusMap first
 * rebuilds the shared validator's trust anchors from the crypto manager and lets the registry
 * reload. It then checks each module's signers and failure cause, and finally saves the registry.
 */
package com.tridium.nss.dashboard;

import com.tridium.crypto.core.cert.CertificateChainValidator;
import com.tridium.crypto.core.cert.JarSignatureRegistry;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.install.ModuleSignatureStatusEnum;
import com.tridium.nre.security.ISecurityInfoProvider;
import com.tridium.nre.security.SecurityInitializer;
import com.tridium.sys.Nre;

import java.io.File;
import java.security.AccessController;
import java.security.CodeSigner;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.util.SortUtil;
import javax.baja.registry.ModuleInfo;
import javax.baja.sys.Sys;

/**
 * Determines the signature status of every module installed on the station.
 */
public class ModuleSecurityInfoProvider
{
  public ModuleSecurityInfoProvider()
  {
    // The provider lookup runs under AccessController.doPrivileged, so it is checked against this
    // class's own permissions rather than those of the code that calls the constructor.
    this(Nre.getJarSignatureRegistry(),
        AccessController.doPrivileged((PrivilegedAction<ISecurityInfoProvider>)
        () -> SecurityInitializer.getInstance().getSecurityInfoProvider()));
  }

  public ModuleSecurityInfoProvider(JarSignatureRegistry signatureRegistry,
      ISecurityInfoProvider secInfoProvider)
  {
    this.signatureRegistry = signatureRegistry;
    this.secInfoProvider = secInfoProvider;
  }

  /**
   * @return a map of module signing status to list of module names, sorted in
   * alphabetical order by "module part name".
   * @see ModuleInfo#getModulePartName()
   */
  protected EnumMap<ModuleSignatureStatusEnum, List<String>> makeModuleStatusMap()
  {
    CoreCryptoManager cryptoManager = CoreCryptoManager.get(secInfoProvider);
    // Anchors are rebuilt on every call, so the validation below uses trust anchors taken from the
    // crypto manager at call time.
    certValidator.rebuildTrustAnchors(cryptoManager);

    EnumMap<ModuleSignatureStatusEnum, List<String>> statusMap =
        new EnumMap<>(ModuleSignatureStatusEnum.class);

    signatureRegistry.checkReload();

    // The array is sorted in place before the loop, so each status list fills in part-name order
    // without sorting again.
    ModuleInfo[] modules = Sys.getRegistry().getModules();

    // sort the modules by their module part name
    SortUtil.sort(modules, modules, Comparator.comparing(ModuleInfo::getModulePartName));

    for (ModuleInfo module : modules)
    {
      // A failure on one module is logged, that module is left out of every list, and the loop
      // goes on with the rest.
      try
      {
        File file = Nre.bootEnv.findModuleFile(module.getModuleName(),
          module.getRuntimeProfile().name());
        List<CodeSigner> signers = signatureRegistry.getCodeSigners(file);
        String signatureError = signatureRegistry.getSignatureFailureCause(file);
        // One module may yield several statuses, so its name can appear under more than one key,
        // while a status with no modules gets no key at all.
        List<ModuleSignatureStatusEnum> statuses = ModuleSignatureStatusEnum.getSignatureStatus(
            signers, signatureError, certValidator);
        for (ModuleSignatureStatusEnum status : statuses)
        {
          statusMap.computeIfAbsent(status, k -> new ArrayList<>())
              .add(module.getModulePartName());
        }
      }
      catch (Exception e)
      {
        LOGGER.warning("Failed to check module signature: " + e);
        // The warning carries only the exception text; the full stack trace is logged only when
        // FINE is enabled.
        if (LOGGER.isLoggable(Level.FINE))
        {
          LOGGER.log(Level.FINE, "Cause:", e);
        }
      }
    }

    // save the JarSignatureRegistry
    signatureRegistry.save();

    return statusMap;
  }

  /**
   * Held for the life of the instance and reset by each makeModuleStatusMap call, so calls on one
   * instance share its anchors.
   */
  private final CertificateChainValidator certValidator = new CertificateChainValidator();

  private final JarSignatureRegistry signatureRegistry;
  private final ISecurityInfoProvider secInfoProvider;
  protected static final Logger LOGGER = Logger.getLogger("securityDashboard");
}
