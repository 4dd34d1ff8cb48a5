package com.tridium.provisioningNiagara.template;

import com.tridium.nd.BNiagaraStation;
import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;
import com.tridium.template.ui.BulkDeployUtil.DeployedRoot;
import com.tridium.template.ui.BulkDeployUtil.DeployedWorksheet;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.List;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.file.BIFile;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNameMap;
import javax.baja.util.Lexicon;

/**
 * Deploys the templates of a bulk deployment spreadsheet onto each station of the job: each root
 * of each worksheet that targets the station is handed to installTemplate, then the display names
 * gathered are given to the parents of what was deployed.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "excelFileOrd", type = "BOrd", defaultValue = "BOrd.DEFAULT"),
  @NiagaraProperty(name = "isPasswordProtected", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "encodingPassword", type = "BPassword", defaultValue = "BPassword.DEFAULT")
})
public abstract class BAbstractDeployStep
  extends BDeviceJobStep
{
  public static final Property excelFileOrd = newProperty(0, BOrd.DEFAULT, null);
  public BOrd getExcelFileOrd() { return (BOrd)get(excelFileOrd); }
  public void setExcelFileOrd(BOrd v) { set(excelFileOrd, v, null); }

  public static final Property isPasswordProtected = newProperty(0, false, null);
  public boolean getIsPasswordProtected() { return getBoolean(isPasswordProtected); }
  public void setIsPasswordProtected(boolean v) { setBoolean(isPasswordProtected, v, null); }

  public static final Property encodingPassword = newProperty(0, BPassword.DEFAULT, null);
  public BPassword getEncodingPassword() { return (BPassword)get(encodingPassword); }
  public void setEncodingPassword(BPassword v) { set(encodingPassword, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractDeployStep.class);

  /**
   * Deploys one root of the worksheet on the station; returns whether it was deployed.
   */
  protected abstract boolean installTemplate(DeployedWorksheet deployedWorksheet, DeployedRoot deployedRoot,
                                             ProvisioningBulkDeployUtil bulkDeploy, BDeviceStepDetails details,
                                             ProvisioningConnectionUtil util, DeviceNetworkJobOp op,
                                             HashMap<BComponent, BNameMap> displayNames);

  @Override
  protected void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op)
    throws Exception
  {
    BNiagaraStation station = (BNiagaraStation)device;
    // Checked before the spreadsheet is resolved and loaded, which may take a while.
    checkCanceled(station);
    BIFile excelFile = (BIFile)getExcelFileOrd().resolve().get();
    // Only .xlsx or .xls files are accepted, in any case. A null file is reported as "(null)".
    if (excelFile == null || !(excelFile.getExtension().equalsIgnoreCase("xlsx") || excelFile.getExtension().equalsIgnoreCase("xls")))
    {
      details.failed("provisioningNiagara", "DeployTemplateStep.excelFileError", new String[] { excelFile != null ? excelFile.getFileName() : "(null)" });
      details.complete(BJobState.failed);
      return;
    }

    ProvisioningBulkDeployUtil bulkDeploy = new ProvisioningBulkDeployUtil();
    // The password value is read inside a privileged action. It is null when the file is not
    // protected.
    String password = getIsPasswordProtected() ? AccessController.doPrivileged((PrivilegedAction<String>)getEncodingPassword()::getValue) : null;
    List<DeployedWorksheet> worksheets = bulkDeploy.loadExcelFileWorksheets(excelFile, password, details);
    // A null or empty worksheet list fails with the template module's import error.
    if (worksheets == null || worksheets.isEmpty())
    {
      details.failed("template", "bulkDeploy.excelImport.importFileError", new String[] { excelFile.getFileName() });
      details.complete(BJobState.failed);
      return;
    }

    // One connection util serves every root on this station. The finally block disengages its fox
    // session even on an early return or exception.
    ProvisioningConnectionUtil util = new ProvisioningConnectionUtil(device, details);
    int attempts = 0, successes = 0;
    try
    {
      HashMap<BComponent, BNameMap> displayNames = new HashMap<>();
      for (DeployedWorksheet ws : worksheets)
      {
        for (DeployedRoot root : ws.deployedRoots)
        {
          String target = root.getDeviceTarget();
          // An empty target means every station. Otherwise this is a substring test: a target of
          // "North1,North2" selects North1 and North2, and any other station whose name appears in
          // it.
          if (target != null && !target.isEmpty() && !target.contains(station.getStationName())) continue;
          checkCanceled(station);
          attempts++;
          if (installTemplate(ws, root, bulkDeploy, details, util, op, displayNames)) successes++;
          // If a subclass has ended the details, the whole deploy stops here. The gathered display
          // names are then not applied.
          if (!details.getState().isRunning()) return;
        }
      }
      // Display names are applied once per parent, after all roots, rather than after each deploy.
      displayNames.forEach(bulkDeploy::updateTemplateDisplayNames);
    }
    finally
    {
      util.disengageFoxSession();
    }

    // The step fails only when every attempt failed. Zero matching roots counts as success, and so
    // do 3 attempts with 1 success.
    if (attempts > 0 && successes == 0)
      details.failed(new LocalizableRuntimeException("provisioningNiagara", "DeployTemplateStep.allDeploysFailed"));
    else
      details.success();
  }

  @Override
  public String toString(Context cx)
  {
    // The lexicon key is the concrete type name plus ".display", with the spreadsheet ord as the
    // argument.
    return lex.getText(getType().getTypeName() + ".display", new Object[] { getExcelFileOrd().encodeToString() });
  }

  protected static final Lexicon lex = Lexicon.make("provisioningNiagara");
}
