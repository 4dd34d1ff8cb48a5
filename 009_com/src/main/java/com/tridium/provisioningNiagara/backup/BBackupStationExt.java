package com.tridium.provisioningNiagara.backup;

import com.tridium.batchJob.BBatchJobStepLogFile;
import com.tridium.provisioningNiagara.BProvisioningStationExt;
import com.tridium.provisioningNiagara.software.BInstallStep;
import com.tridium.util.TimeFormat;

import java.util.ArrayList;
import java.util.List;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.BIJobStepSummary;
import javax.baja.batchJob.BJobStepDetails;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.provisioningNiagara.BNiagaraNetworkJob;
import javax.baja.provisioningNiagara.backup.BProvisioningBackupStep;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.IterableCursor;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BBackupStationExt is a station mixin for backing up the station.
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "niagaraDriver:NiagaraStation" }
  )
)
@NiagaraProperty(
  name = "lastBackupTime",
  type = "BAbsTime",
  defaultValue = "BAbsTime.NULL",
  flags = Flags.READONLY
)
@NiagaraTopic(
  name = "backupCreated",
  eventType = "BOrd"
)
public class BBackupStationExt
  extends BProvisioningStationExt
{
/*- class meta info -*/

  public static final Type TYPE = Sys.loadType(BBackupStationExt.class);
  // One icon instance is shared by every extension, because getIcon always returns this field.
  private static final BIcon icon = BIcon.std("backup.png");

/*- properties -*/

  /**
   * Slot for the {@code lastBackupTime} property.
   * The last time the station was backed up.
   * @see #getLastBackupTime
   * @see #setLastBackupTime
   */
  public static final Property lastBackupTime = newProperty(Flags.READONLY, BAbsTime.NULL, null);

  /**
   * Get the {@code lastBackupTime} property.
   * The last time the station was backed up.
   * @see #lastBackupTime
   */
  public BAbsTime getLastBackupTime() { return (BAbsTime)get(lastBackupTime); }

  /**
   * Set the {@code lastBackupTime} property.
   * The last time the station was backed up.
   * @see #lastBackupTime
   */
  public void setLastBackupTime(BAbsTime v) { set(lastBackupTime, v, null); }

/*- class runtime info -*/

  /**
   * Event for the {@code backupCreated} topic.
   * @see BBackupStationExt
   */
  public static final Topic backupCreated = newTopic(0, null);

/*- class definitions -*/

  /**
   * Convenience method to fire a {@code backupCreated} event.
   * @param event Topic event to fire.
   */
  public void fireBackupCreated(BOrd event)
  {
    // The topic is fired with a null context; the event carries the ord of the created backup.
    fire(backupCreated, event, null);
  }

/*- class logic -*/

  public Type getType()
  {
    return TYPE;
  }
  
  // Lists this station's backup files: backup steps whose deviceId equals the station name, kept
  // only if they succeeded and their file still resolves. Returns an empty array when none
  // qualify.
  public BIFile[] listBackupFiles()
    throws Exception
  {
    BBatchJobService ser = (BBatchJobService) BOrd.make("service:batchJob:BatchJobService").get(this);
    ser.lease(3);
    List<BIFile> files = new ArrayList<>();
    // The try-with-resources closes the cursor on every path, including the return inside it and
    // any thrown exception.
    try (IterableCursor<?> cursor =
      ser.getJobQueryManager().listStepSummaries(BProvisioningBackupStep.TYPE, "deviceId",
        BString.make(getNiagaraStation().getStationName()), this))
    {
      while (cursor.next())
      {
        try
        {
          // a backup that failed its default checks has plain device step details and no file
          BJobStepDetails details = BBatchJobStepLogFile.find((BIJobStepSummary) cursor.get(), this).getDetails();

          // Steps that are not BBackupStepDetails, or did not end in success, never contribute a
          // file.
          if (details instanceof BBackupStepDetails && details.getState() == BJobState.success)
          {
            try
            {
              // A file ord that no longer resolves, for example after the details were disposed
              // and the file deleted, is skipped rather than failing the whole listing.
              files.add((BIFile) ((BBackupStepDetails)details).getBackupFileOrd().get(this));
            } catch (UnresolvedException uE)
            {
              // ignored
            }
          }
        } catch (UnresolvedException uE)
        {
          // ignored
        }
      }
      return files.toArray(new BIFile[0]);
    }
  }

  // Builds a one-step network job that installs the given file on this station, then submits it
  // and returns the submitted job.
  public BBatchJob startRestore(BIFile f, Context cx)
    throws Exception
  {
    BNiagaraNetworkJob localJob = new BNiagaraNetworkJob(getNiagaraStation().getStationName());
    localJob.addStep(new BInstallStep(f, false));
    BBatchJobService svc = (BBatchJobService) BOrd.make("service:batchJob:BatchJobService").get(this);
    return svc.submitJob(localJob, cx);
  }

  public String getDisplayNameInParent(Context cx)
  {
    return Lexicon.make(TYPE.getModule(), cx).getText("BackupStationExt");
  }

  // Builds the ord for a new backup file without creating the file. The result has the form
  // ^^provisioningNiagara/stationData/<station>/backups/backup_<station>_YYMMDD_HHmm.dist. The
  // timestamp only goes down to minutes, so two backups in the same minute get the same ord.
  public BOrd newBackupFileOrd()
    throws Exception {
    String stationName = getNiagaraStation().getStationName();

    FilePath dir = new FilePath("^^provisioningNiagara/stationData");
    dir = dir.merge(stationName);
    dir = dir.merge("backups");

    return BOrd.make(dir.merge("backup_" + stationName + "_" +
      TimeFormat.format(BAbsTime.now(), "YYMMDD_HHmm") + ".dist"));
 
  }

  public BIcon getIcon()
  {
    return icon;
  }
}
