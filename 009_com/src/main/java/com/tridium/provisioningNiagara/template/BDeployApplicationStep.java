package com.tridium.provisioningNiagara.template;

import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;
import com.tridium.template.ui.BulkDeployUtil;

import java.util.HashMap;

import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.file.BIFile;
import javax.baja.job.BJobState;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.BNameMap;

/**
 * Deploys the application templates of a spreadsheet onto each station; a worksheet of a
 * component template fails the step (the template step deploys those).
 */
@NiagaraType
public class BDeployApplicationStep
  extends BAbstractDeployStep
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeployApplicationStep.class);

  public BDeployApplicationStep() {}

  public BDeployApplicationStep(BIFile srcFile)
  {
    // The step keeps only the file's ord. The file is resolved again when the step runs.
    setExcelFileOrd(srcFile.getOrdInSession());
  }

  @Override
  protected boolean installTemplate(BulkDeployUtil.DeployedWorksheet deployedWorksheet, BulkDeployUtil.DeployedRoot deployedRoot,
                                    ProvisioningBulkDeployUtil bulkDeploy, BDeviceStepDetails details,
                                    ProvisioningConnectionUtil util, DeviceNetworkJobOp op,
                                    HashMap<BComponent, BNameMap> displayNames)
  {
    // A worksheet of any other template type fails the details. This ends the deploy loop for the
    // station, including roots of later worksheets.
    if (!"Application".contentEquals(deployedWorksheet.templateType))
    {
      details.failed("provisioningNiagara", "DeployApplicationStep.applicationFileError", new String[] { deployedWorksheet.title });
      details.complete(BJobState.failed);
      return false;
    }
    // Each root gets its own empty format map, so nothing carries over between roots.
    deployedRoot.setDeployedTemplate(bulkDeploy.installTemplateToStation(deployedWorksheet, deployedRoot, details, util, op, new HashMap<String, BFormat>()));
    // A root counts as deployed only if a template came back.
    return deployedRoot.getDeployedTemplate() != null;
  }
}
