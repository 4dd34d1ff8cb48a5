/*
 * Runs as a batch device job step that upgrades an application template in one Niagara station. It
 * resolves the configured ord, checks that it is set, resolves to an object and is a BNtplFile,
 * and then hands the file, step details, connection helper and job op to
 * ProvisioningBulkDeployUtil.upgradeApplicationInStation. Success is reported only if that call
 * returns. The connection helper is opened with try-with-resources, so it is closed on every path,
 * including the early failure returns. Any exception is logged at WARNING and rethrown to the job
 * framework.
 */
package com.tridium.provisioningNiagara.template;

import com.tridium.nd.BNiagaraStation;
import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;
import com.tridium.template.file.BNtplFile;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.file.BIFile;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The UpgradeApplicationStep for ND provisioning from Workbench
 *
 */
@NiagaraType
@NiagaraProperty(
    name = "applicationFileOrd",
    type = "BOrd",
    defaultValue = "BOrd.DEFAULT"
)
  public class BUpgradeApplicationStep extends BDeviceJobStep {
  /*+ ------------------------------------------------------------ BEGIN MANIFEST -------------------------------------------------------------- +*/
  //<editor-fold defaultstate="collapsed" desc="Manifest">
  
  // Properties
  
  /**
   * Slot for the <b>applicationFileOrd</b> property.
   * @see com.tridium.provisioningNiagara.template.BUpgradeApplicationStep#getApplicationFileOrd
   * @see com.tridium.provisioningNiagara.template.BUpgradeApplicationStep#setApplicationFileOrd
   */
  public static final Property applicationFileOrd = newProperty(0, BOrd.DEFAULT, null);
  
  /**
   * Get the <b>applicationFileOrd</b> property.
   * @see com.tridium.provisioningNiagara.template.BUpgradeApplicationStep#applicationFileOrd
   */
  public BOrd getApplicationFileOrd() { return (BOrd)get(applicationFileOrd); }
  
  /**
   * Set the <b>applicationFileOrd</b> property.
   * @see com.tridium.provisioningNiagara.template.BUpgradeApplicationStep#applicationFileOrd
   */
  public void setApplicationFileOrd(BOrd v) { set(applicationFileOrd, v, null); }
  
  //</editor-fold>
  /*+ ------------------------------------------------------------  END MANIFEST  -------------------------------------------------------------- +*/

  /*+ ------------------------------------------------------------ BEGIN CONSTRUCTORS -------------------------------------------------------------- +*/

  public BUpgradeApplicationStep() {
  }
  
  /**
   * Stores the file's session ord so doRun can resolve it when the step runs.
   */
  public BUpgradeApplicationStep( BIFile srcFile )
  {
    setApplicationFileOrd(srcFile.getOrdInSession());
  }
  
  /*+ ------------------------------------------------------------  END CONSTRUCTORS  -------------------------------------------------------------- +*/

/*+ ------------------------------------------------------------ BEGIN TYPE INFO -------------------------------------------------------------- +*/
  
  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BUpgradeApplicationStep.class);
/*+ ------------------------------------------------------------  END TYPE INFO  -------------------------------------------------------------- +*/
  
  @Override
  protected void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp opIn)
      throws Exception
  {
    // The helper is opened before any validation, so it is created and then closed even when the
    // ord is unset.
    try (ProvisioningConnectionUtil util = new ProvisioningConnectionUtil(device, details))
    {
      final BNiagaraStation station = (BNiagaraStation)device;
      checkCanceled(station);
  
      // Compares by reference with BOrd.DEFAULT, so only the default instance itself or null fails
      // here with templateOrdNull.
      if ( (getApplicationFileOrd() == null) || (getApplicationFileOrd() == BOrd.DEFAULT))
      { 
        details.failed("provisioningNiagara", "UpgradeApplicationStep.templateOrdNull");
        details.complete(BJobState.failed);
        return;
      }
      
      log.log(PROVISION_LOG_LEVEL, "Locate application template file at " + getApplicationFileOrd().encodeToString() );
      // A resolve failure throws and reaches the catch below; only a null result is reported as
      // templateOrdError.
      BObject templateObject = getApplicationFileOrd().resolve().get();
      if (templateObject == null)
      {
        details.failed("provisioningNiagara", "UpgradeApplicationStep.templateOrdError", new String[]{getApplicationFileOrd().encodeToString()});
        details.complete(BJobState.failed);
        return;
      }
      
      // Any object that is not an ntpl template file, such as a folder or another file type, fails
      // with templateFileError.
      if (!(templateObject instanceof BNtplFile))
      {
        details.failed("provisioningNiagara", "UpgradeApplicationStep.templateFileError", new String[]{getApplicationFileOrd().encodeToString()});
        details.complete(BJobState.failed);
        return;
      }
      
      BNtplFile templateFile = (BNtplFile)templateObject;
      log.log(PROVISION_LOG_LEVEL, "Application template file version " + templateFile.getVersion() + " and vendor " + templateFile.getVendor());
      final ProvisioningBulkDeployUtil bulkDeploy = new ProvisioningBulkDeployUtil();
      // The upgrade uses the same connection helper and job op; details.success is reached only if
      // this call returns without throwing.
      bulkDeploy.upgradeApplicationInStation( templateFile, details, util, opIn );
      details.success();
    }
    catch (Exception e)
    {
      // The exception is logged and rethrown unchanged, so the job framework sees the failure; the
      // step details are not marked failed here.
      log.log(Level.WARNING, lexValue("unexpectedError", new Object[0]), e);
      throw e;
    }
  }
  
  @Override
  public String toString(Context context)
  {
    // The ord is rendered with the caller's context.
    return getLexicon().getText("UpgradeApplicationStep.description",
                                new Object[]{getApplicationFileOrd().toString(context)});
  }
  
  /**
   * Level at which to log details of the application template file
   */
  private final Level PROVISION_LOG_LEVEL = Level.FINE;
  /**
   * Public and static, and uses the same "provisioningNiagara" logger name as
   * BUpdateConfigurationStep.
   */
  public static final Logger log = Logger.getLogger("provisioningNiagara");
}
