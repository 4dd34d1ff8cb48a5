package com.tridium.provisioningNiagara.template;

import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;
import com.tridium.template.BTemplateConfig;
import com.tridium.template.file.BNtplFile;
import com.tridium.template.file.TemplateManager;
import com.tridium.template.ui.BulkDeployUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.util.BFormat;
import javax.baja.util.BNameMap;
import javax.baja.util.BUuid;

/**
 * Bulk deployment of templates onto the station of a provisioning step, over the step's engaged
 * fox session: installs a worksheet's roots, upgrades deployed templates and applications, and
 * names what it deployed.
 */
public class ProvisioningBulkDeployUtil
  extends BulkDeployUtil
{
  /**
   * The worksheets of the spreadsheet; reading spreadsheets is the absent template module's, so
   * none are found and the caller fails the step.
   */
  public List<DeployedWorksheet> loadExcelFileWorksheets(BIFile excelFile, String password, BDeviceStepDetails details)
  {
    details.message("template", "bulkDeploy.excelImport.importFileError", new String[] { excelFile.getFileName() });
    return new ArrayList<>();
  }

  /**
   * Adds a root of the worksheet's template under the root's parent on the station: a component
   * named after the root that holds the template's configuration. Returns it, or null when the
   * parent or the template file is not found.
   */
  public BComponent installTemplateToStation(DeployedWorksheet ws, DeployedRoot root, BDeviceStepDetails details,
                                             ProvisioningConnectionUtil util, DeviceNetworkJobOp op, Map<String, BFormat> displayNames)
  {
    try
    {
      BStation station = (BStation)BOrd.make("station:|slot:/").get(util.getEngagedFoxSession());
      BComponent parent = "Application".equals(ws.templateType) ? station
        : (BComponent)BOrd.make("station:|slot:" + root.getParentComponentSlotPath()).get(station);
      TemplateManager.TemplateInfo info = findTemplate(ws);
      if (info == null)
      {
        details.message("provisioningNiagara", "DeployTemplateStep.templateNotFound", new String[] { ws.title });
        return null;
      }
      String name = SlotPath.escape(root.getDeployName());
      BComponent deployed = new BComponent();
      BTemplateConfig config = new BTemplateConfig();
      config.setUID(info.getFile().getUID());
      config.setVersion(info.getVersion());
      deployed.add("templateConfig", config);
      parent.add(name, deployed);
      setComponentPosition(deployed, root.getPosition());
      if (root.getDisplayName() != null && !root.getDisplayName().isEmpty()) displayNames.put(name, BFormat.make(root.getDisplayName()));
      return deployed;
    }
    catch (Exception e)
    {
      details.message("provisioningNiagara", "DeployTemplateStep.deployFailed", new String[] { root.getDeployName(), String.valueOf(e.getMessage()) });
      return null;
    }
  }

  /**
   * Applies the worksheet's configuration to the deployed root; a worksheet read without its
   * spreadsheet holds none. Returns the messages of what was done.
   */
  public List<String> updateConfigurations(DeployedWorksheet ws, DeployedRoot root)
  {
    return new ArrayList<>();
  }

  /** Gives the component's children the display names of the map. */
  public void updateTemplateDisplayNames(BComponent component, BNameMap names)
  {
    if (component.getProperty("displayNames") == null) component.add("displayNames", names);
    else component.set("displayNames", names);
  }

  /** Brings the station's application template to the version of the file. */
  public void upgradeApplicationInStation(BNtplFile file, BDeviceStepDetails details, ProvisioningConnectionUtil util, DeviceNetworkJobOp op)
    throws Exception
  {
    BStation station = (BStation)BOrd.make("station:|slot:/").get(util.getEngagedFoxSession());
    upgrade(station, file.getUID(), file.getVersion(), details);
  }

  /** Brings the template deployed at the slot path to the version of the template file. */
  public void upgradeTemplateInstance(TemplateManager.TemplateInfo info, String slotPath, ProvisioningConnectionUtil util,
                                      DeviceNetworkJobOp op, BDeviceStepDetails details)
    throws Exception
  {
    BStation station = (BStation)BOrd.make("station:|slot:/").get(util.getEngagedFoxSession());
    BComponent c = (BComponent)BOrd.make("station:|slot:" + slotPath).get(station);
    upgrade(c, info.getFile().getUID(), info.getVersion(), details);
  }

  private static void upgrade(BComponent root, BUuid uid, String version, BDeviceStepDetails details)
  {
    BTemplateConfig config = BTemplateConfig.getConfigForRoot(root);
    if (config == null || !config.getUID().equals(uid))
      throw new IllegalStateException("No template " + uid + " at " + root.getSlotPath());
    config.setVersion(version);
    details.message("provisioningNiagara", "UpgradeTemplateStep.upgraded", new String[] { root.getSlotPath().toString(), version });
  }

  private static TemplateManager.TemplateInfo findTemplate(DeployedWorksheet ws) throws Exception
  {
    return new ProvisionTemplateManager().getTemplateByUid(ws.uid);
  }
}
