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
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.util.BFormat;
import javax.baja.util.BNameMap;

/**
 * Bulk deployment of templates onto the station of a provisioning step, over the step's engaged
 * fox session: reads the worksheets of a spreadsheet, installs a worksheet's roots, upgrades
 * deployed templates and applications, and names what it deployed.
 */
public class ProvisioningBulkDeployUtil
  extends BulkDeployUtil
{
  /**
   * The worksheets of the spreadsheet; when it cannot be read, the reason is reported and none are
   * found, so the caller fails the step.
   */
  public List<DeployedWorksheet> loadExcelFileWorksheets(BIFile excelFile, String password, BDeviceStepDetails details)
  {
    // The caller gets an empty list, not an exception; the file name and the exception are
    // reported first, so an unreadable or wrong-password file fails the step with a reason.
    try
    {
      return loadExcelFileWorksheets(excelFile, password);
    }
    catch (Exception e)
    {
      details.message("template", "bulkDeploy.excelImport.importFileError", new String[] { excelFile.getFileName() + ": " + e });
      return new ArrayList<>();
    }
  }

  /**
   * Deploys a root of the worksheet's template on the station: an instance of the template file
   * named after the root under the root's parent, or, for an application, the instance's children
   * in the station itself; then the root's position, display name and configuration values.
   * Returns the deployed template, or null when the parent or the template file is not found.
   */
  public BComponent installTemplateToStation(DeployedWorksheet ws, DeployedRoot root, BDeviceStepDetails details,
                                             ProvisioningConnectionUtil util, DeviceNetworkJobOp op, Map<String, BFormat> displayNames)
  {
    try
    {
      // The station is resolved through the engaged fox session on every call, so changes go to
      // the remote station.
      BStation station = (BStation)BOrd.make("station:|slot:/").get(util.getEngagedFoxSession());
      TemplateManager.TemplateInfo info = findTemplate(ws);
      // A worksheet whose uid matches no template file deploys nothing and returns null after the
      // message.
      if (info == null)
      {
        details.message("provisioningNiagara", "DeployTemplateStep.templateNotFound", new String[] { ws.title });
        return null;
      }
      BComponent instance = info.getFile().newInstance();
      BComponent deployed;
      // The constant is on the left, so a null template type counts as not an application.
      if ("Application".equals(ws.templateType))
      {
        deployed = station;
        // The station itself is the deployed template; the new instance only supplies children and
        // tags.
        replaceContent(station, instance);
      }
      else
      {
        // Any exception from here on, including one from resolving the parent or the cast, is
        // reported as deployFailed and returns null.
        BComponent parent = (BComponent)BOrd.make("station:|slot:" + root.getParentComponentSlotPath()).get(station);
        // The escaped name is both the slot name and the key of displayNames, so the display names
        // later match the slots.
        String name = SlotPath.escape(root.getDeployName());
        parent.add(name, instance);
        deployed = instance;
        setComponentPosition(deployed, root.getPosition());
        // A null or empty display name adds no entry, so the slot name shows.
        if (root.getDisplayName() != null && !root.getDisplayName().isEmpty()) displayNames.put(name, BFormat.make(root.getDisplayName()));
      }
      root.setDeployedTemplate(deployed);
      // Configuration messages are reported but do not fail the deploy.
      for (String m : updateConfigurations(ws, root)) details.message(m);
      return deployed;
    }
    catch (Exception e)
    {
      // String.valueOf turns a null exception message into "null" instead of failing inside the
      // handler.
      details.message("provisioningNiagara", "DeployTemplateStep.deployFailed", new String[] { root.getDeployName(), String.valueOf(e.getMessage()) });
      return null;
    }
  }

  /** Gives the component's children the display names of the map; its other children keep theirs. */
  public void updateTemplateDisplayNames(BComponent component, BNameMap names)
  {
    // The first call adds the map; later calls merge it into the existing one.
    if (component.getProperty("displayNames") == null) component.add("displayNames", names);
    else component.set("displayNames", BNameMap.make((BNameMap)component.get("displayNames"), names));
  }

  /**
   * Brings the station's application template to the template file, as a template instance is
   * upgraded: the station's components of the file become those of a new instance, its
   * configuration keeps its values.
   */
  public void upgradeApplicationInStation(BNtplFile file, BDeviceStepDetails details, ProvisioningConnectionUtil util, DeviceNetworkJobOp op)
    throws Exception
  {
    BStation station = (BStation)BOrd.make("station:|slot:/").get(util.getEngagedFoxSession());
    // upgrade throws when the station's root template has another uid than the file.
    upgrade(station, file, details);
  }

  /**
   * Brings the template deployed at the slot path ("slot:/a/b") to the template file: its
   * components become those of a new instance of the file, its configuration keeps its values.
   */
  public void upgradeTemplateInstance(TemplateManager.TemplateInfo info, String slotPath, ProvisioningConnectionUtil util,
                                      DeviceNetworkJobOp op, BDeviceStepDetails details)
    throws Exception
  {
    BStation station = (BStation)BOrd.make("station:|slot:/").get(util.getEngagedFoxSession());
    // The slot path is resolved against the remote station, so it must be a slot ord such as
    // "slot:/a/b".
    upgrade((BComponent)BOrd.make(slotPath).get(station), info.getFile(), details);
  }

  /**
   * Gives the component the child components and tags of the instance in place of its own child
   * components of the same names; its links and other values stay.
   */
  private static void replaceContent(BComponent c, BComponent instance)
  {
    // getPropertiesArray returns an array, so removing from the instance inside the loop skips
    // nothing.
    for (Property p : instance.getPropertiesArray())
    {
      BValue v = instance.get(p);
      // Only components and names with ":" once unescaped (tags) move; other values of c stay as
      // they are.
      if (!(v instanceof BComponent) && !SlotPath.unescape(p.getName()).contains(":")) continue;
      // Taken off the instance first so the value has no parent when it is added to c.
      instance.remove(p);
      // A child of the same name is dropped so the add does not meet a duplicate name.
      if (c.getProperty(p.getName()) != null) c.remove(p.getName());
      c.add(p.getName(), v);
    }
  }

  private static void upgrade(BComponent c, BNtplFile file, BDeviceStepDetails details)
    throws Exception
  {
    BTemplateConfig config = BTemplateConfig.getConfigForRoot(c);
    // Refuses a target without a template config or with another uid, so a template is never
    // replaced by a different one.
    if (config == null || !config.getUID().equals(file.getUID()))
      throw new IllegalStateException("No template " + file.getUID() + " at " + c.getSlotPath());
    BComponent instance = file.newInstance();
    BTemplateConfig newConfig = BTemplateConfig.getConfigForRoot(instance);
    // Only dynamic values whose names the new config still has are carried over; newCopy keeps
    // them from being shared with the old config.
    for (Property p : config.getDynamicPropertiesArray())
      if (newConfig.getProperty(p.getName()) != null) newConfig.set(p.getName(), config.get(p).newCopy());
    // Runs after the copy, so the new configuration values go in with the new components.
    replaceContent(c, instance);
    details.message("provisioningNiagara", "UpgradeTemplateStep.upgraded", new String[] { c.getSlotPath().toString(), file.getVersion() });
  }

  private static TemplateManager.TemplateInfo findTemplate(DeployedWorksheet ws) throws Exception
  {
    // A new manager per lookup, so each search reads the template files as they are now.
    return new ProvisionTemplateManager().getTemplateByUid(ws.uid);
  }
}
