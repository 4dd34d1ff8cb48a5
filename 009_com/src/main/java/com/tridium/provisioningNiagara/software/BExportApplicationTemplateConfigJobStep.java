/*
 * Exports the application template configuration of each selected station in a device network into
 * one Excel workbook in the station's template cache. doRun walks the devices and opens a template
 * for each station over a Fox session via getTemplateFromStation. It then picks an encryption
 * password and passes all templates to BulkDeployUtil for the export. Each Fox session that yields
 * a template is recorded in engagedSessions and stays engaged until closeTemplates closes the
 * templates and disengages those sessions. The password-check path and the export paths each call
 * closeTemplates before returning.
 */
package com.tridium.provisioningNiagara.software;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.nd.BNiagaraStation;
import com.tridium.provisioningNiagara.BProvisioningNiagaraNetworkExt;
import com.tridium.template.api.NiagaraTemplate;
import com.tridium.template.ui.BulkDeployUtil;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BNetworkJobStep;
import javax.baja.batchJob.driver.BNetworkStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BStation;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A {@link BNetworkJobStep} which exports application template configurations
 * from all stations in a network and download it as an Excel document
 */
@NiagaraType
@NiagaraProperty(
  name = "configPassword",
  type = "BPassword",
  defaultValue = "BPassword.DEFAULT"
)
@NiagaraProperty(
  name = "alwaysEncrypt",
  type = "BBoolean",
  defaultValue = "BBoolean.FALSE"
)
public class BExportApplicationTemplateConfigJobStep
  extends BNetworkJobStep
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  /** Slot for the {@code configPassword} property. */
  public static final Property configPassword = newProperty(0, BPassword.DEFAULT, null);

  /** Get the {@code configPassword} property. */
  public BPassword getConfigPassword() { return (BPassword)get(configPassword); }

  /** Set the {@code configPassword} property. */
  public void setConfigPassword(BPassword v) { set(configPassword, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "alwaysEncrypt"
  ////////////////////////////////////////////////////////////////

  /** Slot for the {@code alwaysEncrypt} property. */
  public static final Property alwaysEncrypt = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  /** Get the {@code alwaysEncrypt} property. */
  public boolean getAlwaysEncrypt() { return getBoolean(alwaysEncrypt); }

  /** Set the {@code alwaysEncrypt} property. */
  public void setAlwaysEncrypt(boolean v) { setBoolean(alwaysEncrypt, v, null); }

  //endregion Property "alwaysEncrypt"

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExportApplicationTemplateConfigJobStep.class);

  /**
   * Default constructor
   */
  public BExportApplicationTemplateConfigJobStep()
  {
  }

  /**
   * Constructor
   */
  public BExportApplicationTemplateConfigJobStep(BPassword password, boolean alwaysEncrypt)
  {
    setConfigPassword(password);
    setAlwaysEncrypt(alwaysEncrypt);
  }

  /**
   * Fox sessions kept engaged while their templates are open, released by closeTemplates.
   */
  private final List<BFoxSession> engagedSessions = new ArrayList<>();

  /**
   * Templates are gathered first so that the sensitive-data flag covers all of them before a
   * password is chosen. A station that cannot be reached or has no template is skipped, and only
   * its own sub-step ends failed. checkCanceled runs before each station, so a cancel stops any
   * further connections.
   */
  @Override
  protected void doRun(BBatchJobService svc, BNetworkStepDetails details, BDeviceNetwork nw, BDevice[] devices, DeviceNetworkJobOp op) throws Exception
  {
    List<NiagaraTemplate> templates = new ArrayList<>();
    boolean hasSensitiveData = false;
    for (int i = 0; i < devices.length; i++)
    {
      checkCanceled();
      BDevice device = devices[i];
      NiagaraTemplate template = getTemplateFromStation(devices[i], details);
      if (template != null)
      {
        hasSensitiveData |= template.hasSensitiveDataConfig();
        templates.add(template);
      }
    }
    // With zero templates no session was recorded in engagedSessions, so returning here without
    // closeTemplates leaves nothing engaged.
    if (templates.isEmpty()) // Special case: When no templates are found, report success anyway. This is an information only job
    {
      details.message("provisioningNiagara", "ExportApplicationTemplateConfigJobStep.noTemplatesFound");
      details.complete(BJobState.success);
      return;
    }

    // A password is used only when at least one template holds sensitive data or alwaysEncrypt is
    // set. For example, two templates without sensitive data and alwaysEncrypt false give null,
    // and the workbook is written unencrypted. The stored value is read inside doPrivileged and
    // wrapped in a new BPassword.
    BPassword password = (hasSensitiveData || getAlwaysEncrypt()) ? BPassword.make(AccessController.doPrivileged((PrivilegedAction<String>) getConfigPassword()::getValue)) : null;
    // validate("") returning true means the configured password matches an empty string. An export
    // that must be encrypted therefore fails instead of running without a real password, and the
    // templates are closed first so their sessions are released.
    if (password != null && password.validate(""))
    {
      details.failed("provisioningNiagara", "ExportApplicationTemplateConfigJobStep.passwordRequired");
      details.complete(BJobState.failed);
      closeTemplates(templates);
      return;
    }

    // The timestamp, to the second, becomes the file name, so exports made in different seconds
    // get distinct files.
    String dateTime = new SimpleDateFormat("dd-MM-yyyy_HHmmss").format(new Date());

    // The workbook is placed under templateCache in the station home (the ^ prefix) with an xlsx
    // extension.
    FilePath exportFilePath = new FilePath("^templateCache/" + dateTime + '.' +  "xlsx");
    try
    {
      BIFile exportFile = BFileSystem.INSTANCE.makeFile(exportFilePath);
      StringBuilder replyMessage = new StringBuilder();
      BulkDeployUtil bulkDeployUtil = new BulkDeployUtil();
      // A null result signals failure, and the reason is appended to replyMessage. That text is
      // copied into the step details, and the file created for the export is then deleted.
      File resultCheck = bulkDeployUtil.exportApplicationTemplateToExcel(exportFile, password, templates, replyMessage);
      if (resultCheck == null)
      {
        details.message(replyMessage.toString());
        details.failed("provisioningNiagara", "ExportApplicationTemplateConfigJobStep.exportFailed");
        details.complete(BJobState.failed);
        BFileSystem.INSTANCE.delete(exportFilePath);
      }
      closeTemplates(templates);
    } catch (Exception ex)
    {
      // Any exception during file creation or export fails the step the same way and also deletes
      // the export file.
      details.failed("provisioningNiagara", "ExportApplicationTemplateConfigJobStep.exportFailed");
      details.complete(BJobState.failed);
      closeTemplates(templates);
      BFileSystem.INSTANCE.delete(exportFilePath);
    }
  }

  /**
   * Reports a start and an end for the station in the step details and returns the opened
   * template, or null when the station can't be engaged or yields no template. The device is cast
   * to BNiagaraStation, so the network is expected to hold Niagara stations.
   */
  private NiagaraTemplate getTemplateFromStation(BDevice device, BNetworkStepDetails details)
  {
    BNiagaraStation niagaraStation = (BNiagaraStation)device;
    details.start("provisioningNiagara", "ExportApplicationTemplateConfigJobStep.retrievingTemplateConfig", niagaraStation.getDisplayName(null));
    BFoxSession foxSession = (BFoxSession)BProvisioningNiagaraNetworkExt.getFoxProxySession(niagaraStation);
    try
    {
      // If engaging fails, the station is reported with the exception message and skipped; no
      // disengage is needed because nothing was engaged.
      foxSession.engageNoRetry("ExportTemplateConfig");
    }
    catch (Exception ex)
    {
      details.endFailed("provisioningNiagara", "ExportApplicationTemplateConfigJobStep.stationConnectionFailed", new String[]{niagaraStation.getDisplayName(null), ex.getMessage()});
      return null;
    }
    try
    {
      // Resolves the remote station's root component through the engaged Fox session, and the
      // template is opened from that root.
      BStation station = (BStation)BOrd.make("station:|slot:/").get(foxSession);
      try
      {
        NiagaraTemplate template = NiagaraTemplate.open(station);
        // The session is recorded only once the template has opened, and on every failure below it
        // is disengaged at once. This keeps engage and disengage paired under the same
        // "ExportTemplateConfig" key.
        engagedSessions.add(foxSession);
        details.endSuccess();
        return template;
      } catch (Exception ex)
      {
        foxSession.disengage("ExportTemplateConfig");
        details.endFailed("provisioningNiagara", "ExportApplicationTemplateConfigJobStep.noTemplate", new String[]{niagaraStation.getDisplayName(null)});
        return null;
      }
    }
    catch (Exception ex)
    {
      foxSession.disengage("ExportTemplateConfig");
      details.endFailed("provisioningNiagara", "ExportApplicationTemplateConfigJobStep.noTemplate", new String[]{niagaraStation.getDisplayName(null), ex.getMessage()});
      return null;
    }
  }

  /**
   * Closes every template and then disengages every session recorded by getTemplateFromStation.
   * Clearing the list afterwards lets the step run again without disengaging a session twice.
   */
  private void closeTemplates(List<NiagaraTemplate> templates)
  {
    for (NiagaraTemplate template : templates)
    {
      template.close();
      template = null;
    }
    for (BFoxSession session : engagedSessions)
    {
      session.disengage("ExportTemplateConfig");
    }
    engagedSessions.clear();
  }
}
