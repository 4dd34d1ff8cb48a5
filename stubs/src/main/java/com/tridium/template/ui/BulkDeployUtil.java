// Stand-in for the host framework's template module (absent): the worksheets and roots of a bulk deployment, and placing a deployed template; the spreadsheet reading and writing of the module are not rebuilt.
package com.tridium.template.ui;

import com.tridium.template.api.NiagaraTemplate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.baja.file.BIFile;
import javax.baja.security.BPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.util.BUuid;

public class BulkDeployUtil
{
  /** One worksheet: a template (its type, title and uid), its input, output and relation slots, and where it goes. */
  public static class DeployedWorksheet
  {
    public String templateType = "";
    public String title = "";
    public BUuid uid = BUuid.DEFAULT;
    public List<String> inputDefs = new ArrayList<>();
    public List<String> outputDefs = new ArrayList<>();
    public List<String> relationDefs = new ArrayList<>();
    public List<DeployedRoot> deployedRoots = new ArrayList<>();
  }

  /** One row of a worksheet: the station, parent slot path and name a template is deployed under. */
  public static class DeployedRoot
  {
    public DeployedRoot(String deviceTarget, String parentComponentSlotPath, String deployName, String displayName, String position)
    {
      this.deviceTarget = deviceTarget;
      this.parentComponentSlotPath = parentComponentSlotPath;
      this.deployName = deployName;
      this.displayName = displayName;
      this.position = position;
    }

    public String getDeviceTarget() { return deviceTarget; }
    public String getParentComponentSlotPath() { return parentComponentSlotPath; }
    public String getDeployName() { return deployName; }
    public String getDisplayName() { return displayName; }
    public String getPosition() { return position; }
    public BComponent getDeployedTemplate() { return deployedTemplate; }
    public void setDeployedTemplate(BComponent c) { deployedTemplate = c; }

    private final String deviceTarget, parentComponentSlotPath, deployName, displayName, position;
    private BComponent deployedTemplate;
  }

  /** Puts a "wsAnnotation" slot of the position ("x,y,w") on the component, as the wire sheet reads it. */
  public static void setComponentPosition(BComponent c, String position)
  {
    if (position == null || position.isEmpty()) return;
    if (c.getProperty("wsAnnotation") == null) c.add("wsAnnotation", BString.make(position));
    else c.set("wsAnnotation", BString.make(position));
  }

  /** Writing the templates to a spreadsheet is the absent module's: reports that and returns null. */
  public File exportApplicationTemplateToExcel(BIFile file, BPassword password, List<NiagaraTemplate> templates, StringBuilder reply)
  {
    reply.append("Spreadsheet export is not available");
    return null;
  }
}
