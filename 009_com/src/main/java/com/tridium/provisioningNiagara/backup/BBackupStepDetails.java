package com.tridium.provisioningNiagara.backup;

import com.tridium.nd.BNiagaraStation;
import com.tridium.provisioningNiagara.software.BInstallByOrdStep;
import com.tridium.provisioningNiagara.software.BInstallDistWithPassPhraseStep;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.provisioningNiagara.BNiagaraNetworkJob;
import javax.baja.security.BPassword;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBackupStepDetails
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "backupFileOrd",
  type = "BOrd",
  defaultValue = "BOrd.NULL",
  flags = Flags.READONLY
)
public class BBackupStepDetails extends BDeviceStepDetails
{

/*- class meta info -*/
  public static final Type TYPE = Sys.loadType(BBackupStepDetails.class);

/*- properties -*/
  /**
   * Slot for the {@code backupFileOrd} property.
   * Backup file on the server where the platform was backed up to.
   * @see #getBackupFileOrd
   */
  public static final Property backupFileOrd = newProperty(Flags.READONLY, BOrd.NULL,null);

  /**
   * Get the {@code backupFileOrd} property.
   * Backup file on the server where the platform was backed up to.
   * @see #backupFileOrd
   */
  public BOrd getBackupFileOrd() { return (BOrd)get(backupFileOrd); }


  /**
   * Set the {@code backupFileOrd} property.
   * Backup file on the server where the platform was backed up to.
   * @see #backupFileOrd
   */
  public void setBackupFileOrd(BOrd v) { set(backupFileOrd, v, null); }

/*- class definitions -*/
  /**
   * Default constructor.
   */
  public BBackupStepDetails()
  {
  }

  /**
   * Assigns the future backup file location from the station's BBackupStationExt mixin. Any
   * exception here leaves backupFileOrd as BOrd.NULL, and doDispose then has no file to delete.
   */
  public BBackupStepDetails(BNiagaraStation pDev, BDeviceJobStep pJobStep)
  {
    super(pDev, pJobStep);
    try
    {
      BBackupStationExt ext = (BBackupStationExt) pDev.getMixIn(BBackupStationExt.TYPE);
      setBackupFileOrd(ext.newBackupFileOrd());
    } catch (Exception e)
    {
      // ignored, the backup file ord stays unset
    }
  }

  /**
   * Start a job that will restore the station it was originally backed up from.
   * @param pContext Context to use.
   * @return BOrd to the created batch job.
   */
  public BOrd startRestoreJob(BObject base, BPassword distPassphrase, Context pContext) throws Exception
  {
    // The service is resolved relative to base. The RPC passes the step's log file as base.
    BBatchJobService batch = (BBatchJobService) BOrd.make("service:batchJob:BatchJobService").get(base, pContext);
    batch.lease();

    // The restore job is named after this step's device id, so it targets the same station the
    // backup came from.
    BNiagaraNetworkJob pJob = new BNiagaraNetworkJob(getDeviceId().toString());

    // A non-null, non-default passphrase selects the install step that decrypts with it. A null or
    // default passphrase falls back to a plain install by ord.
    if (Objects.nonNull(distPassphrase) && !distPassphrase.isDefault()) {
      BInstallDistWithPassPhraseStep installStep = new BInstallDistWithPassPhraseStep(getBackupFileOrd());
      installStep.setDistPassphrase(distPassphrase);
      pJob.addStep(installStep);
    } else {
      BInstallByOrdStep installStep = new BInstallByOrdStep(getBackupFileOrd());
      pJob.addStep(installStep);
    }
    return batch.submitJob(pJob, pContext).getNavOrd();
  }

  /**
   * Disposing also deletes the backup file on disk, which is only allowed inside a station VM.
   */
  @Override
  public void doDispose() throws Exception
  {
    if (Sys.getStation() == null)
      throw new IllegalStateException("Cannot dispose outside of station vm");

    if (!getBackupFileOrd().isNull())
    {
      // Deletion runs privileged, so it depends on this code's permissions rather than the
      // caller's. Lookup and IO failures are logged and never stop the dispose.
      AccessController.doPrivileged((PrivilegedAction<Void>) () -> {
        try
        {
          BIFile file = (BIFile) getBackupFileOrd().get();
          Logger.getLogger("provisioningNiagara").info(
            "Deleting backup file " + file.getFilePath().getBody());
          file.delete();
        } catch (UnresolvedException ue)
        {
          Logger.getLogger("provisioningNiagara").severe("Backup file not found: " + getBackupFileOrd());
        } catch (IOException ioe)
        {
          Logger.getLogger("provisioningNiagara").log(
            Level.SEVERE, "Error deleting backup file " + getBackupFileOrd(), ioe);
        }
        return null;
      });
      // The ord is cleared even when deletion failed, so a later dispose does not try to delete
      // the file again.
      setBackupFileOrd(BOrd.NULL);
    }
    super.doDispose();
  }
/*- class logic -*/

  public Type getType()
  {
    return TYPE;
  }

}
