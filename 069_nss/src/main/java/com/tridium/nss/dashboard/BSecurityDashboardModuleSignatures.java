/*
 * Builds the module-signatures section of the security dashboard. It adds one item for the
 * configured module verification mode, then one item for each signature status in the map from
 * ModuleSecurityInfoProvider. The mode and the provider are fixed when the object is constructed;
 * the default constructor reads them from Nre and SecurityInitializer. Each item's severity
 * depends on where the mode stands relative to DEFAULT, and on whether a status is acceptable
 * under that mode.
 */
package com.tridium.nss.dashboard;

import com.tridium.crypto.core.cert.JarSignatureRegistry;
import com.tridium.install.ModuleSignatureStatusEnum;
import com.tridium.nre.security.ISecurityInfoProvider;
import com.tridium.nre.security.ModuleVerificationMode;
import com.tridium.nre.security.SecurityInitializer;
import com.tridium.sys.Nre;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.dashboard.BISecurityDashboardProviderAgent;
import javax.baja.security.dashboard.BSecurityItemStatus;
import javax.baja.security.dashboard.LexiconFormatInfo;
import javax.baja.security.dashboard.SecurityDashboardItem;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSecurityDashboardModuleSignatures defines the BISecurityDashboardProviderAgent
 * for the verification mode and status of Module signatures on the system.
 */
@NiagaraType(agent = @AgentOn(types = { "nss:SecurityService" }))
public class BSecurityDashboardModuleSignatures
  extends BObject
  implements BISecurityDashboardProviderAgent
{
  /*-
  class BSecurityDashboardModuleSignatures
  {
  properties
  {
  }
  actions
  {
  }
  }
  -*/

  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BSecurityDashboardModuleSignatures.class);

  // Fixed at construction, and used both to display the mode and to judge each signature status.
  private final ModuleVerificationMode verificationMode;
  private final ModuleSecurityInfoProvider securityInfoProvider;

  /**
   * Default Constructor
   */
  public BSecurityDashboardModuleSignatures()
  {
    // The security info provider is fetched inside a privileged block, so it is obtained with this
    // class's permissions.
    this(Nre.getJarSignatureRegistry(),
         Nre.getModuleVerificationMode(),
         AccessController.doPrivileged((PrivilegedAction<ISecurityInfoProvider>)() ->
           SecurityInitializer.getInstance().getSecurityInfoProvider()));
  }

  /**
   * Constructor, allows a custom {@link ModuleVerificationMode} to be set.
   *
   * @param signatureRegistry the signature registry to check for local trust.
   * @param verificationMode the verification mode lexicon value to display.
   * @param secInfoProvider ISecurityInfoProvider for loaded certificates.
   */
  public BSecurityDashboardModuleSignatures(JarSignatureRegistry signatureRegistry,
                                            ModuleVerificationMode verificationMode,
                                            ISecurityInfoProvider secInfoProvider)
  {
    securityInfoProvider = new ModuleSecurityInfoProvider(signatureRegistry, secInfoProvider);
    this.verificationMode = verificationMode;
  }

  @Override
  public LexiconFormatInfo getSecurityDashboardSectionHeader(Context cx)
  {
    return LexiconFormatInfo.make(TYPE, "securityDashboard.moduleSignatures.sectionHeader");
  }

  @Override
  public BOrd getSecurityDashboardSectionHyperlinkOrd()
  {
    return null;
  }

  public int getSecurityDashboardItemsVersion()
  {
    return 1;
  }

  // The verification-mode item always comes first; the signature items follow in the iteration
  // order of the EnumMap, which is the enum's declaration order.
  public List<SecurityDashboardItem> getSecurityDashboardItems(Context cx)
  {
    List<SecurityDashboardItem> items = new ArrayList<>();

    addVerificationModeItem(items);
    addSignatureStatusItems(items);

    return items;
  }

  private void addVerificationModeItem(List<SecurityDashboardItem> items)
  {
    BSecurityItemStatus status;
    // Modes ordered below DEFAULT give a warning and high gives OK; any other mode from DEFAULT
    // upward gives info.
    if (verificationMode.compareTo(ModuleVerificationMode.DEFAULT) < 0)
    {
      status = BSecurityItemStatus.securityStatusWarning;
    }
    else if (verificationMode == ModuleVerificationMode.high)
    {
      status = BSecurityItemStatus.securityStatusOK;
    }
    else
    {
      status = BSecurityItemStatus.securityStatusInfo;
    }

    // The summary shows the current mode, while the description always names the DEFAULT mode for
    // comparison.
    items.add(SecurityDashboardItem.make(
      LexiconFormatInfo.make(TYPE, "securityDashboard.moduleSignatures.verificationMode",
                                                   verificationMode.toString()),
      LexiconFormatInfo.make(TYPE, "securityDashboard.moduleSignatures.verificationMode.description",
                                                    ModuleVerificationMode.DEFAULT.toString()),
      status));
  }

  private void addSignatureStatusItems(List<SecurityDashboardItem> items)
  {
    // Holds one entry per status that has modules, with the list of names of the modules in that
    // status.
    EnumMap<ModuleSignatureStatusEnum, List<String>> statusMap = securityInfoProvider.makeModuleStatusMap();

    for (Map.Entry<ModuleSignatureStatusEnum, List<String>> entry : statusMap.entrySet())
    {
      ModuleSignatureStatusEnum signatureStatus = entry.getKey();

      LexiconFormatInfo summary;
      BSecurityItemStatus itemStatus;
      // OK reports only a count: with 40 OK modules the summary argument is 40. Every other status
      // lists module names joined by ", ".
      if (signatureStatus == ModuleSignatureStatusEnum.OK)
      {
        summary = LexiconFormatInfo.make(TYPE, "securityDashboard.moduleSignatures." + signatureStatus,
                                                           entry.getValue().size());
        itemStatus = BSecurityItemStatus.securityStatusOK;
      }
      else if (signatureStatus == ModuleSignatureStatusEnum.UNKNOWN)
      {
        summary = LexiconFormatInfo.make(TYPE, "securityDashboard.moduleSignatures." + signatureStatus,
                                                         String.join(", ", entry.getValue()));
        itemStatus = BSecurityItemStatus.securityStatusInfo;
      }
      else if (signatureStatus.isAcceptable(verificationMode))
      {
        summary = LexiconFormatInfo.make(TYPE, "securityDashboard.moduleSignatures." + signatureStatus,
                                                         String.join(", ", entry.getValue()));
        itemStatus = BSecurityItemStatus.securityStatusWarning;
      }
      else
      {
        summary = LexiconFormatInfo.make(TYPE, "securityDashboard.moduleSignatures." + signatureStatus,
                                                          String.join(", ", entry.getValue()));
        itemStatus = BSecurityItemStatus.securityStatusAlert;
      }

      // The description key is the summary key plus ".description"; both are built from the
      // status's toString, so each status needs matching lexicon entries.
      items.add(SecurityDashboardItem.make(TYPE, summary,
                                                           "securityDashboard.moduleSignatures." + signatureStatus +
                                                             ".description",
        itemStatus));
    }
  }
}
