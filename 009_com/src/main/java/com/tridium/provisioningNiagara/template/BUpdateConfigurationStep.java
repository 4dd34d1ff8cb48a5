/*
 * Runs as a batch device job step against one Niagara station. It loads worksheets from a
 * spreadsheet file, and for each deployed root whose device target matches the station it finds
 * the already deployed template instance over the station connection. For each instance found it
 * removes the worksheet's template links and relations, applies the updated configuration values,
 * repositions it and collects display name changes. Display names are gathered per parent
 * component across all worksheets and applied only after every root is processed. The connection
 * helper made in doRun is disengaged in a finally block, and the step fails only when at least one
 * root was attempted and none succeeded.
 */
package com.tridium.provisioningNiagara.template;

import com.tridium.nd.BNiagaraStation;
import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;
import com.tridium.template.BTemplateConfig;
import com.tridium.template.UpgradeUtil;
import com.tridium.template.ui.BulkDeployUtil;
import com.tridium.template.ui.BulkDeployUtil.DeployedRoot;
import com.tridium.template.ui.BulkDeployUtil.DeployedWorksheet;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BStation;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.BNameMap;
import javax.baja.util.Lexicon;

/**
 * The UpdateConfigurationStep for ND provisioning from Workbench
 * A step for updating values of properties and component names
 *
 */
@NiagaraType
@NiagaraProperties({
  // excelFileOrd names the spreadsheet read in doRun; encodingPassword is read only when
  // isPasswordProtected is true (see getSpreadsheetPassword).
  @NiagaraProperty(
    name = "excelFileOrd",
    type = "BOrd",
    defaultValue = "BOrd.DEFAULT"
  ),
  @NiagaraProperty(
    name = "isPasswordProtected",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "encodingPassword",
    type = "BPassword",
    defaultValue = "BPassword.DEFAULT"
  )
})
public class BUpdateConfigurationStep extends BDeviceJobStep {
  /*+ ------------------------------------------------------------ BEGIN MANIFEST -------------------------------------------------------------- +*/
  //<editor-fold defaultstate="collapsed" desc="Manifest">
  
  // Properties
  
  /**
   * Slot for the <b>excelFileOrd</b> property.
   * @see com.tridium.provisioningNiagara.template.BUpdateConfigurationStep#getExcelFileOrd
   * @see com.tridium.provisioningNiagara.template.BUpdateConfigurationStep#setExcelFileOrd
   */
  public static final Property excelFileOrd = newProperty(0, BOrd.DEFAULT, null);
  
  /**
   * Get the <b>excelFileOrd</b> property.
   * @see com.tridium.provisioningNiagara.template.BUpdateConfigurationStep#excelFileOrd
   */
  public BOrd getExcelFileOrd() { return (BOrd)get(excelFileOrd); }
  
  /**
   * Set the <b>excelFileOrd</b> property.
   * @see com.tridium.provisioningNiagara.template.BUpdateConfigurationStep#excelFileOrd
   */
  public void setExcelFileOrd(BOrd v) { set(excelFileOrd, v, null); }
  
  /**
   * Slot for the <b>isPasswordProtected</b> property.
   * @see com.tridium.provisioningNiagara.template.BUpdateConfigurationStep#getIsPasswordProtected
   * @see com.tridium.provisioningNiagara.template.BUpdateConfigurationStep#setIsPasswordProtected
   */
  public static final Property isPasswordProtected = newProperty(0, false, null);
  
  /**
   * Get the <b>isPasswordProtected</b> property.
   * @see com.tridium.provisioningNiagara.template.BUpdateConfigurationStep#isPasswordProtected
   */
  public boolean getIsPasswordProtected() { return getBoolean(isPasswordProtected); }
  
  /**
   * Set the <b>isPasswordProtected</b> property.
   * @see com.tridium.provisioningNiagara.template.BUpdateConfigurationStep#isPasswordProtected
   */
  public void setIsPasswordProtected(boolean v) { setBoolean(isPasswordProtected, v, null); }
  
  /**
   * Slot for the <b>encodingPassword</b> property.
   * @see com.tridium.provisioningNiagara.template.BUpdateConfigurationStep#getEncodingPassword
   * @see com.tridium.provisioningNiagara.template.BUpdateConfigurationStep#setEncodingPassword
   */
  public static final Property encodingPassword = newProperty(0, BPassword.DEFAULT, null);
  
  /**
   * Get the <b>encodingPassword</b> property.
   * @see com.tridium.provisioningNiagara.template.BUpdateConfigurationStep#encodingPassword
   */
  public BPassword getEncodingPassword() { return (BPassword)get(encodingPassword); }
  
  /**
   * Set the <b>encodingPassword</b> property.
   * @see com.tridium.provisioningNiagara.template.BUpdateConfigurationStep#encodingPassword
   */
  public void setEncodingPassword(BPassword v) { set(encodingPassword, v, null); }
  
  //</editor-fold>
  /*+ ------------------------------------------------------------  END MANIFEST  -------------------------------------------------------------- +*/

  /*+ ------------------------------------------------------------ BEGIN CONSTRUCTORS -------------------------------------------------------------- +*/

  public BUpdateConfigurationStep() {
  }
  
  // Stores the file's session ord so doRun can resolve the same file later, when the job step
  // runs.
  public BUpdateConfigurationStep( BIFile srcFile )
  {
    setExcelFileOrd(srcFile.getOrdInSession());
  }
  
  /*+ ------------------------------------------------------------  END CONSTRUCTORS  -------------------------------------------------------------- +*/

/*+ ------------------------------------------------------------ BEGIN TYPE INFO -------------------------------------------------------------- +*/
  
  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BUpdateConfigurationStep.class);
/*+ ------------------------------------------------------------  END TYPE INFO  -------------------------------------------------------------- +*/
  
  protected void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op)
    throws Exception
  {
    // The cast assumes this step is only run against BNiagaraStation devices; any other device
    // type throws ClassCastException here.
    final BNiagaraStation station = (BNiagaraStation)device;
    checkCanceled(station);
    
    // The extension check ignores case, so "Config.XLSX" and "old.xls" pass while "data.csv" fails
    // with excelFileError; a null file is reported as "(null)".
    BIFile excelFile = (BIFile)getExcelFileOrd().resolve().get();
    if (excelFile == null || (!excelFile.getExtension().equalsIgnoreCase("xlsx") &&
        !excelFile.getExtension().equalsIgnoreCase("xls")) )
    {
      details.failed("provisioningNiagara", "DeployTemplateStep.excelFileError", new String[]{(excelFile != null) ? excelFile.getFileName() : "(null)"});
      details.complete(BJobState.failed);
      return;
    }
    
    // A file with no file space is rejected here, before its file path is read.
    if (excelFile.getFileSpace() == null)
    {
      details.failed("provisioningNiagara", "DeployTemplateStep.fileSpaceError", new String[]{excelFile.getFileName()});
      details.complete(BJobState.failed);
      return;
    }
    
    FilePath templatePath = excelFile.getFilePath();
    if (log.isLoggable(LOG_LEVEL))
    {
      log.log(LOG_LEVEL, "Excel file path: " + templatePath.toString());
    }
    final ProvisioningBulkDeployUtil bulkDeploy = new ProvisioningBulkDeployUtil();
    // The password is null when the sheet is not protected or could not be read; a null or empty
    // worksheet list fails the whole step with importFileError.
    List<DeployedWorksheet> deployedWorksheets = bulkDeploy.loadExcelFileWorksheets(excelFile, getSpreadsheetPassword(details), details);
  
    if (deployedWorksheets == null || deployedWorksheets.isEmpty())
    {
      details.failed("template", "bulkDeploy.excelImport.importFileError", new String[]{excelFile.getFileName()});
      details.complete(BJobState.failed);
      return;
    }
  
    // The helper made here is disengaged in the finally block below, whether the loop completes or
    // throws.
    ProvisioningConnectionUtil util = new ProvisioningConnectionUtil(device, details);
    // configAttempts counts roots that pass the target check; configSuccesses counts those that
    // reach the end of the loop body. With 3 matching roots of which 1 has no template instance,
    // the counts end as 3 and 2, and the step succeeds.
    int configAttempts = 0, configSuccesses = 0;
    try
    {
      BComponent deployedTemplateComponent;
      BComponent deployedRootComponent;
      // Keyed by parent component, so several roots under one parent end up as a single merged
      // name map and a single update.
      final HashMap<BComponent, BNameMap> displayNames = new HashMap<>();
      for (DeployedWorksheet deployedWorksheet : deployedWorksheets)
      {
          for (DeployedRoot deployedRoot : deployedWorksheet.deployedRoots)
          {
            // Roots aimed at other stations are skipped and do not count as attempts.
            if (!isDeviceTargetValid(deployedRoot, station)) continue;
  
            configAttempts++;
            // Null when the parent is unresolved, the child is missing or not a component, it has
            // no template config, or its UID differs from the worksheet's; such a root counts as
            // an attempt but not a success.
            deployedTemplateComponent = findTemplateInstance(deployedWorksheet, deployedRoot, util);
            if ( deployedTemplateComponent == null)
            {
              details.message("provisioningNiagara", "UpdateConfigurationStep.matchingComponentNotFound",
                              new String[]{station.getStationName(), deployedRoot.getParentComponentSlotPath(), deployedRoot.getDeployName()});
              continue;
            }
            
            // Links and relations defined by the worksheet are removed before the configuration
            // update; a station root, used for Application templates, keeps them.
            if (!(deployedTemplateComponent instanceof BStation))
            {
              UpgradeUtil.deleteTemplateInputLinks(deployedTemplateComponent, deployedWorksheet.inputDefs);
              UpgradeUtil.deleteTemplateOutputLinks(deployedTemplateComponent, deployedWorksheet.outputDefs);
              UpgradeUtil.deleteTemplateInputRelations(deployedTemplateComponent, deployedWorksheet.relationDefs);
              UpgradeUtil.deleteTemplateOutputRelations(deployedTemplateComponent, deployedWorksheet.relationDefs);
            }
  
            details.message("provisioningNiagara", "UpdateConfigurationStep.configuringTemplateComponentDetails",
                            new String[]{station.getStationName(), deployedRoot.getParentComponentSlotPath(), deployedRoot.getDeployName()});
            // The resolved instance is bound to the root here because updateConfigurations
            // receives only the worksheet and the root.
            deployedRoot.setDeployedTemplate(deployedTemplateComponent);
  
            // Each returned string is relayed unchanged as a step message.
            List<String> deployResponses = bulkDeploy.updateConfigurations(deployedWorksheet, deployedRoot);
            if ( !deployResponses.isEmpty())
            {
              for (String response : deployResponses)
              {
                details.message(response);
              }
            }
            
            if (!(deployedTemplateComponent instanceof BStation))
            {
              //
              // tell bulk deploy to reposition the template
              //
              BulkDeployUtil.setComponentPosition( deployedTemplateComponent, deployedRoot.getPosition() );
              
              //
              // Add display name updates to hash to process with the connected station
              //
              final HashMap<String, BFormat> componentDisplayNames = new HashMap<>();
              // Resolves the parent again over the connection; this is the key used in
              // displayNames.
              deployedRootComponent = resolveDeployComponent(deployedWorksheet, deployedRoot, util);
              if ((deployedRoot.getDisplayName() != null) && !deployedRoot.getDisplayName().isEmpty())
              {
                // Uses the same escaping as findTemplateInstance, so the property looked up is the
                // template instance itself.
                String escapedName = SlotPath.escape(deployedRoot.getDeployName());
                try
                {
                  // Any exception from this lookup is reported as displayNameError; the root is
                  // still counted as a success below.
                  componentDisplayNames.put(deployedRootComponent.getProperty(escapedName).getName(), BFormat.make(deployedRoot.getDisplayName()));
                }
                catch (Exception e)
                {
                  details.message("provisioningNiagara", "UpdateConfigurationStep.displayNameError",
                                  new String[]{deployedRoot.getDisplayName(), station.getStationName(), deployedRoot.getParentComponentSlotPath(), deployedRoot.getDeployName()});
                }
              }
              
              if (!componentDisplayNames.isEmpty())
              {
                final BNameMap nameMap = BNameMap.make(componentDisplayNames);
                if (displayNames.containsKey(deployedRootComponent))
                {
                  // When an earlier root under the same parent already added names, the stored map
                  // and the new one are combined with BNameMap.make(existing, new) and replace the
                  // entry.
                  final BNameMap mergedNameMap = BNameMap.make(displayNames.get(deployedRootComponent), nameMap);
                  displayNames.put(deployedRootComponent, mergedNameMap);
                }
                else
                {
                  displayNames.put(deployedRootComponent, nameMap);
                }
              }
            }
            // Reached even when the display name lookup failed, since that failure is only
            // reported.
            configSuccesses++;
          }
      }
      
      //
      // Log the display names rename updates from the hash
      if (!displayNames.isEmpty())
      {
        // Runs inside the try, so an exception during one update skips the remaining updates and
        // is reported by the catch below.
        displayNames.forEach((BComponent key, BNameMap value) -> {
          details.message("provisioningNiagara","UpdateConfigurationStep.updatingDisplayName",
              new String[]{value.encodeToString(),key.toString()});
          bulkDeploy.updateTemplateDisplayNames(key, value);
        });
      }
    }
    catch (Exception e)
    {
      // An exception aborts all remaining roots; the counters keep the values reached so far and
      // decide the result below.
      details.message("provisioningNiagara", "UpdateConfigurationStep.exceptionDeploysFailed", new String[]{station.getStationName(), e.getLocalizedMessage()});
    }
    finally
    {
      util.disengageFoxSession();
    }
  
    // Zero attempts, as when no root targets this station, still yields success. An exception on
    // the first attempted root leaves attempts 1 and successes 0, so the step fails.
    if ( (configAttempts > 0) && (configSuccesses==0))
    {
      details.failed(new LocalizableRuntimeException("provisioningNiagara", "UpdateConfigurationStep.allDeploysFailed"));
    }
    else
    {
      details.success();
    }
  }
  
  @Override
  public BIcon getIcon() { return icon; }
  
  @Override
    public String toString(Context cx) {
        // Shows the spreadsheet ord in its encoded form.
        return lex.getText("UpdateConfigurationFactory.display", new Object[]{getExcelFileOrd().encodeToString()});
    }
  
  // A null or empty target matches every station. Otherwise the target string must contain the
  // station name or the host taken from the station address, using a plain substring test: target
  // "StationA,StationB" matches station "StationA".
  private boolean isDeviceTargetValid(DeployedRoot deployedRoot, BNiagaraStation station)
  {
    String stationName = station.getStationName();
    if (log.isLoggable(LOG_LEVEL))
    {
      log.log(LOG_LEVEL,"Station name: " + stationName);
    }
    // Validation 1 - check if target is defined
    if ((deployedRoot.getDeviceTarget() == null) || deployedRoot.getDeviceTarget().isEmpty())
    {
      // No target specified so import to all stations
      return true;
    }
  
    if (log.isLoggable(LOG_LEVEL))
    {
      log.log(LOG_LEVEL,"Unique device: " + deployedRoot.getDeviceTarget());
    }
  
    // Validation 2 - check if station name matches deviceTarget
    if (deployedRoot.getDeviceTarget().contains(stationName))
    {
      // station name is included in deviceTarget
      return true;
    }
    else
    {
      // Validation 3 - check if host name matches deviceTarget
      String deployDeviceTarget = "";
      // If the address cannot be parsed, the body stays empty and the target is not matched by host
      // name.
      try
      {
        BOrd addressOrd = station.getAddress();
        OrdQuery[] addressQuery = addressOrd.parse();
        deployDeviceTarget = addressQuery[0].getBody();
      }
      catch (Exception e)
      {
        // do nothing, let deployDeviceTarget remain empty
      }
  
      if (log.isLoggable(LOG_LEVEL))
      {
        log.log(LOG_LEVEL,"Host name: " + deployDeviceTarget);
      }
      // An empty host is rejected explicitly, since any string contains the empty string and would
      // otherwise match.
      return !deployDeviceTarget.isEmpty() && deployedRoot.getDeviceTarget().contains(deployDeviceTarget);
    }
  }
  
  // Returns null when the sheet is not protected. Otherwise the stored password is read inside a
  // privileged block; a SecurityException is reported as a warning and null is returned, so
  // loading goes ahead without a password.
  protected String getSpreadsheetPassword( BDeviceStepDetails details )
  {
    if (getIsPasswordProtected())
    {
      try
      {
        return AccessController.doPrivileged((PrivilegedAction<String>)getEncodingPassword()::getValue);
      }
      catch (SecurityException e)
      {
        details.message("template", "bulkDeploy.excelImport.encryptionPassword.warning", new String[]{ getExcelFileOrd().encodeToString() });
        return null;
      }
    }
    
    return null;
  }
  
  // Resolves the parent, then fetches the child named by the escaped deploy name. The result is
  // accepted only if its template config exists and its UID equals the worksheet UID;
  // Objects.equals makes two null UIDs count as equal. Any rejection is logged at WARNING and null
  // is returned.
  private BComponent findTemplateInstance(DeployedWorksheet deployedWorksheet, DeployedRoot deployedRoot, ProvisioningConnectionUtil util) throws Exception
  {
    BComponent deployedTemplateComponent = null;
    final BComponent deployedRootComponent = resolveDeployComponent(deployedWorksheet, deployedRoot, util);
    // For an Application worksheet whose root resolved to the station, the station itself is the
    // template instance.
    if (deployedRootComponent instanceof BStation && "Application".contentEquals(deployedWorksheet.templateType))
    {
      deployedTemplateComponent = deployedRootComponent;
    }
    else if (deployedRootComponent != null)
    {
      // Leases one level deep so the parent's children are loaded before the get by name below.
      deployedRootComponent.lease(DEPTH_FROM_TEMPLATE_TO_PARENT);
      String escapedName = SlotPath.escape(deployedRoot.getDeployName());
      try
      {
        deployedTemplateComponent = deployedRootComponent.get(escapedName).asComponent();
      }
      catch (Exception e)
      {
        // a missing or non-component child leaves the template unresolved
      }
    }
    
    if (deployedTemplateComponent == null)
    {
      log.log(Level.WARNING, lex.getText("bulkDeploy.excelImport.templateNotResolvedError",
          new Object[]{deployedRoot.getDeployName(), deployedWorksheet.title}));
    }
    else
    {
      // Leased deeper before the template config is looked up from this root.
      deployedTemplateComponent.lease(DEPTH_FROM_STATION_TO_APPLICATION_SERVICE_TEMPLATE_CONFIG);
      final BTemplateConfig templateConfig = BTemplateConfig.getConfigForRoot(deployedTemplateComponent);
      if (templateConfig == null)
      {
        log.log(Level.WARNING, lex.getText("bulkDeploy.excelImport.invalidTemplateError",
            new Object[]{deployedTemplateComponent.getName()}));
        deployedTemplateComponent = null;
      }
      else if (!Objects.equals(templateConfig.getUID(), deployedWorksheet.uid))
      {
        log.log(Level.WARNING, lex.getText("bulkDeploy.excelImport.invalidTemplateId",
            new Object[]{deployedTemplateComponent.getName()}));
        deployedTemplateComponent = null;
      }
    }
    return deployedTemplateComponent;
  }
  
  // Fetches the station through the engaged fox session's absolute ord with "station:|slot:/".
  // Application worksheets use the station itself. Every other template type appends the root's
  // parent slot path to the station's slot path ord and resolves it against the station. Returns
  // null, with a WARNING logged, when resolution fails.
  protected BComponent resolveDeployComponent(DeployedWorksheet deployedWorksheet, DeployedRoot deployedRoot, ProvisioningConnectionUtil util)
    throws Exception
  {
    BComponent deployedRootComponent = null;
    final BStation station = (BStation)(BOrd.make(util.getEngagedFoxSession().getAbsoluteOrd(), "station:|slot:/").get());
    switch (deployedWorksheet.templateType)
    {
    case "Application":
      deployedRootComponent = station;
      break;
    case "Device":
    case "Component":
    default:
      BOrd deployRootOrd = BOrd.make(station.getSlotPathOrd() + deployedRoot.getParentComponentSlotPath());
      if (log.isLoggable(IMPORT_LOG_LEVEL))
      {
        log.log(IMPORT_LOG_LEVEL, "deployRootOrd = " + deployRootOrd);
      }
      try
      {
        // An UnresolvedException leaves the result null, which triggers the warning below; other
        // exceptions propagate to the caller.
        deployedRootComponent = deployRootOrd.resolve(station).getComponent();
      }
      catch (UnresolvedException e)
      {
        // do nothing
      }
      break;
    }
    
    if (deployedRootComponent == null)
    {
      log.log(Level.WARNING, lex.getText("bulkDeploy.excelImport.rootNotResolvedError",
          new Object[]{deployedRoot.getDeployName(), deployedWorksheet.title}));
    }
    return deployedRootComponent;
  }
  
  /**
   * Level at which to log diagnostic details of the step
   */
  Level LOG_LEVEL = Level.FINE;
  
  private static final Lexicon lex = Lexicon.make("provisioningNiagara");
  private static final BIcon icon = BIcon.std("files/ntpl.png");
  private static final Logger log = Logger.getLogger("provisioningNiagara");
  // Lease depth applied to a template instance before its template config is read.
  private static final int DEPTH_FROM_STATION_TO_APPLICATION_SERVICE_TEMPLATE_CONFIG = 4;
  // Lease depth applied to a parent component before its child is fetched by name.
  private static final int DEPTH_FROM_TEMPLATE_TO_PARENT = 1;
  /**
   * Level at which to log the resolved deploy root ord
   */
  private static final Level IMPORT_LOG_LEVEL = Level.FINE;
}
