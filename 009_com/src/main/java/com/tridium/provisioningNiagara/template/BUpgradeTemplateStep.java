/*
 * Upgrades the template instances on one station so they match a template file. It resolves the
 * templateFileOrd property to a BNtplFile and looks up the station's cached template info by that
 * file's title and vendor. It then asks the station's BTemplateStationExt to compare against the
 * cached ntp file, and upgrades each reported instance through ProvisioningBulkDeployUtil over one
 * shared ProvisioningConnectionUtil. Each lookup or resolution failure marks the details as
 * failed, completes them with the failed state and returns before any connection is opened.
 */
package com.tridium.provisioningNiagara.template;

import com.tridium.install.BVersion;
import com.tridium.nd.BNiagaraStation;
import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;
import com.tridium.template.file.BNtplFile;
import com.tridium.template.file.TemplateManager;

import java.util.Collections;
import java.util.Set;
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
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * This step upgrades all template instances to the template file referred by it.
 */
@NiagaraType
/*
 The template file used to upgrade Template instances.
 */
@NiagaraProperty(
  name = "templateFileOrd",
  type = "BOrd",
  defaultValue = "BOrd.DEFAULT"
)
public class BUpgradeTemplateStep
  extends BDeviceJobStep
{
  //region Properties

  public static final Property templateFileOrd = newProperty(0, BOrd.DEFAULT,
    null);
  
  public BOrd getTemplateFileOrd() {
        return (BOrd) get(templateFileOrd);
  }
  
  public void setTemplateFileOrd(BOrd v) {
        set(templateFileOrd, v, null);
  }

  //endregion Properties

  //region Type

  @Override
    public Type getType() { return TYPE; }
    @SuppressWarnings("hiding")
    public static final Type TYPE = Sys.loadType(BUpgradeTemplateStep.class);

  //endregion Type

  //region Constructors

  /**
   * Default Constructor
   */
  public BUpgradeTemplateStep()
  { 
    super();
  }

  /**
   * srcFile must be non-null, because its ord in session is read at once and becomes the ord that
   * doRun resolves.
   */
  public BUpgradeTemplateStep(BIFile srcFile) {
    this.setTemplateFileOrd(srcFile.getOrdInSession());
  }

  //endregion Constructors
  //region Job Methods
  protected void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op)
    throws Exception
  {

    // Check if the job was canceled before running the task
    BNiagaraStation station = (BNiagaraStation) device;
    // The cast above throws ClassCastException when device is not a BNiagaraStation, so the step
    // only runs against stations.
    checkCanceled(station);

    ProvisionTemplateManager templateManager = new ProvisionTemplateManager();
    BOrd ord = getTemplateFileOrd();
    // A null ord, or the BOrd.DEFAULT instance, skips everything and goes to the final else
    // branch, which fails with templateOrdNull.
    if(ord!=null && ord != BOrd.DEFAULT) {

      log.log(PROVISION_LOG_LEVEL, "Locate template file at " + ord.encodeToString());
      // A null result and a non-ntpl object are kept apart as two failures with their own lexicon
      // keys, and both report the encoded ord.
      Object obj = ord.resolve().get();
      if(obj==null) {
        // Mark it as failure
        details.failed("provisioningNiagara", "UpgradeTemplateStep.templateOrdError", new String[]{ord.encodeToString()});
        details.complete(BJobState.failed);
        return;
      }

      if(!(obj instanceof BNtplFile)) {
        // Mark it as failure
        details.failed("provisioningNiagara", "UpgradeTemplateStep.templateFileError", new String[]{ord.encodeToString()});
        details.complete(BJobState.failed);
        return;
      }

      BNtplFile ntplFile = (BNtplFile)obj;
      // Locate the cached version of the template file in the station.
      // If the template info for the template file cannot be located it is a failure
      TemplateManager.TemplateInfo fileInfo = templateManager.getTemplate(ntplFile.getTitle(), ntplFile.getVendor());
      log.log(PROVISION_LOG_LEVEL, "Template file version " + ntplFile.getVersion() + " and vendor " + ntplFile.getVendor());
      // Without cached template info there is no ntp file ord to compare against, so the step
      // fails and names the template title.
      if(fileInfo==null) {
        details.failed("provisioningNiagara", "UpgradeTemplateStep.templateInfoError", new String[] {ntplFile.getTitle()});
        details.complete(BJobState.failed);
        return;
      }

      String templateNtpName = fileInfo.getName();
      String templateVersionVal = fileInfo.getVersion();
      String uid = fileInfo.getUid();
      BOrd ntpOrd = fileInfo.getNtpFileOrd();

      BTemplateStationExt ext = (BTemplateStationExt)station.getMixIn(BTemplateStationExt.TYPE);
      // This will give the slot path and the type
      BVector vect = ext.compare(ntpOrd);
      // A null or empty comparison result means no instance is affected, and this counts as a
      // failure that reports the title and the cached template version.
      if(vect==null || vect.getPropertiesArray().length <= 0 ) {

        // No template instances to upgrade
        details.failed("provisioningNiagara", "UpgradeTemplateStep.templateVersionError", new String[]{ntplFile.getTitle(), templateVersionVal});
        details.complete(BJobState.failed);
        return;

      } else {
        // upgrade all the affected template instances
        Property[] props = vect.getPropertiesArray();
        ProvisioningBulkDeployUtil util = new ProvisioningBulkDeployUtil();
        // The connection is closed by try-with-resources after the loop, even if an upgrade
        // throws. An exception is logged at WARNING and rethrown, so details.success is never
        // reached.
        try(ProvisioningConnectionUtil connectionUtil = new ProvisioningConnectionUtil(device, details)) {
          for(int i=0;i < props.length;i++) {
            Property prop = props[i];
            String slotPathName = prop.getName();
            BValue value = vect.get(prop);
            // Only entries whose value is a BVersion are upgraded and others are skipped without a
            // message. The property name is an escaped slot path, which is unescaped for both the
            // message and the upgrade call.
            if(value instanceof BVersion) {
              details.message("provisioningNiagara", "UpgradeTemplateStep.upgradeInitiateDetails", new String[] {ntplFile.getTitle(),
                SlotPath.unescape(slotPathName)});
              util.upgradeTemplateInstance(fileInfo, SlotPath.unescape(slotPathName), connectionUtil, op, details);
            }
          }
        } catch (Exception ex) {
          log.log(Level.WARNING, lexValue("unexpectedError"), ex);
          throw ex;
        }
        // Success is recorded even when no entry held a BVersion and nothing was upgraded.
        details.success();
      }
    } else {

      details.failed("provisioningNiagara", "UpgradeTemplateStep.templateOrdNull");
      details.complete(BJobState.failed);

    }

  }

  /**
   * Icon for this job step
   */
  @Override
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("files/ntpl.png");

  //endregion


  @Override
  public String toString( Context cx)
  {
    // The display text is built from the lexicon entry UpgradeTemplateFactory.display filled with
    // the encoded template ord.
    return lex.getText("UpgradeTemplateFactory.display", new Object[] {getTemplateFileOrd().encodeToString()});
  }

  public Set<BDevice> getParallelExecutionConflicts( BBatchJobService svc, BDevice target, Set<BDevice> executing, DeviceNetworkJobOp op )
  {
    // The conflict set contains only the target device.
    return Collections.singleton(target);
  }

  /**
   * At FINE, the locate and version messages are written only when the provisioningNiagara logger
   * is enabled for that level.
   */
  Level PROVISION_LOG_LEVEL = Level.FINE;
  public static final Lexicon lex = Lexicon.make("provisioningNiagara");
  public static final Logger log = Logger.getLogger("provisioningNiagara");

}
