package javax.baja.batchJob;

import com.tridium.batchJob.BBatchJobLogFile;
import com.tridium.batchJob.BLocalTimeUtil;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BIFile;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.job.JobCancelException;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.retention.BILastModifiedRetainable;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.BFolder;
import javax.baja.util.Lexicon;

/**
 * BatchJobs are composed of stages. Stages can be
 * prepared and then dispatched.
 *
 * When a BatchJob completes it is written to a
 * job log file.
 */
@NiagaraType
/*
 The user who submitted the job.
 */
@NiagaraProperty(
  name    = "submitUser",
  type    = "String",
  defaultValue = "unknown",
  flags = 1
)
/*
 Whether or not the system sends an alert when a job step fails.
 */
@NiagaraProperty(
  name    = "alertOnStepFailure",
  type    = "boolean",
  defaultValue = "true",
  flags = 1
)
/*
 Whether or not the system sends an alert when a job successfuly completes.
 */
@NiagaraProperty(
  name    = "alertOnJobSuccess",
  type    = "boolean",
  defaultValue = "false",
  flags = 1
)
/*
 This contains all the stages to run. These get
 written into the job log
 */
@NiagaraProperty(
  name    = "stages",
  type    = "BFolder",
  defaultValue = "new BFolder()",
  flags = 1
)
@NiagaraProperty(
  name = "prototypeOrd",
  type = "BOrd",
  defaultValue = "BOrd.NULL",
  flags = 65
)
public class BBatchJob
  extends BJob
  implements BILastModifiedRetainable
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////
  
//region /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

////////////////////////////////////////////////////////////////
// Property "submitUser"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code submitUser} property.
   * The user who submitted the job.
   * @see #getSubmitUser
   * @see #setSubmitUser
   */
  public static final Property submitUser = newProperty(1, "unknown", null);
  
  /**
   * Get the {@code submitUser} property.
   * The user who submitted the job.
   * @see #submitUser
   */
  public String getSubmitUser() { return getString(submitUser); }
  
  /**
   * Set the {@code submitUser} property.
   * The user who submitted the job.
   * @see #submitUser
   */
  public void setSubmitUser(String v) { setString(submitUser, v, null); }

////////////////////////////////////////////////////////////////
// Property "alertOnStepFailure"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code alertOnStepFailure} property.
   * Whether or not the system sends an alert when a job step fails.
   * @see #getAlertOnStepFailure
   * @see #setAlertOnStepFailure
   */
  public static final Property alertOnStepFailure = newProperty(1, true, null);
  
  /**
   * Get the {@code alertOnStepFailure} property.
   * Whether or not the system sends an alert when a job step fails.
   * @see #alertOnStepFailure
   */
  public boolean getAlertOnStepFailure() { return getBoolean(alertOnStepFailure); }
  
  /**
   * Set the {@code alertOnStepFailure} property.
   * Whether or not the system sends an alert when a job step fails.
   * @see #alertOnStepFailure
   */
  public void setAlertOnStepFailure(boolean v) { setBoolean(alertOnStepFailure, v, null); }

////////////////////////////////////////////////////////////////
// Property "alertOnJobSuccess"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code alertOnJobSuccess} property.
   * Whether or not the system sends an alert when a job successfuly completes.
   * @see #getAlertOnJobSuccess
   * @see #setAlertOnJobSuccess
   */
  public static final Property alertOnJobSuccess = newProperty(1, false, null);
  
  /**
   * Get the {@code alertOnJobSuccess} property.
   * Whether or not the system sends an alert when a job successfuly completes.
   * @see #alertOnJobSuccess
   */
  public boolean getAlertOnJobSuccess() { return getBoolean(alertOnJobSuccess); }
  
  /**
   * Set the {@code alertOnJobSuccess} property.
   * Whether or not the system sends an alert when a job successfuly completes.
   * @see #alertOnJobSuccess
   */
  public void setAlertOnJobSuccess(boolean v) { setBoolean(alertOnJobSuccess, v, null); }

////////////////////////////////////////////////////////////////
// Property "stages"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code stages} property.
   * This contains all the stages to run. These get
   * written into the job log
   * @see #getStages
   * @see #setStages
   */
  public static final Property stages = newProperty(1, new BFolder(), null);
  
  /**
   * Get the {@code stages} property.
   * This contains all the stages to run. These get
   * written into the job log
   * @see #stages
   */
  public BFolder getStages() { return (BFolder)get(stages); }
  
  /**
   * Set the {@code stages} property.
   * This contains all the stages to run. These get
   * written into the job log
   * @see #stages
   */
  public void setStages(BFolder v) { set(stages, v, null); }

////////////////////////////////////////////////////////////////
// Property "prototypeOrd"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code prototypeOrd} property.
   * @see #getPrototypeOrd
   * @see #setPrototypeOrd
   */
  public static final Property prototypeOrd = newProperty(65, BOrd.NULL, null);
  
  /**
   * Get the {@code prototypeOrd} property.
   * @see #prototypeOrd
   */
  public BOrd getPrototypeOrd() { return (BOrd)get(prototypeOrd); }
  
  /**
   * Set the {@code prototypeOrd} property.
   * @see #prototypeOrd
   */
  public void setPrototypeOrd(BOrd v) { set(prototypeOrd, v, null); }

//endregion /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBatchJob.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  /**
   * If this job isn't currently mounted, the jobFile
   * will be used to load the job
   */
  private BBatchJobLogFile jobFile = null;
  private BTimeZone startTimeLocalTz = BTimeZone.NULL;
  
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////
  
  public BBatchJob() {}
  
  /**
   * Builds a job holding the given stages, added in array order, each keyed by its escaped stage
   * name, so a later stage with the same name lands on the same slot key as an earlier one.
   */
  public BBatchJob(BJobStage[] stages)
  {
    for (BJobStage stage : stages)
    {
      addStage(stage);
    }
  }
  
  public BBatchJob(BJobStage stage)
  {
    addStage(stage);
  }
  
////////////////////////////////////////////////////////////////
// Public Methods
////////////////////////////////////////////////////////////////

  public static BBatchJob findMounted(BAbsTime startTime, BObject base)
  {
    // Resolves the job service relative to base, so base must sit in a space where the service ord
    // can be reached. The lease keeps the job list current before it is scanned.
    BJobService svc = (BJobService)BOrd.make("service:baja:JobService").get(base);
    svc.lease(2);

    for (BJob job : svc.getJobs())
    {
      // Only running or mounted jobs are searched here, and the first batch job whose start time
      // equals the given one wins. The start time therefore serves as the job's identity.
      if (job instanceof BBatchJob && startTime.equals(job.getStartTime()))
      {
        return (BBatchJob)job;
      }
    }

    // Null means no mounted job matched, not that the job never existed. The log file may still
    // hold it.
    return null;
  }

  public static BBatchJob find(BAbsTime startTime, BObject base)
  {
    return find(null, startTime, base);
  }
  
  /**
   * Prefers the live mounted job and falls back to loading it from its log file. The jobType is
   * passed to the file lookup and may be null.
   */
  public static BBatchJob find(Type jobType, BAbsTime startTime, BObject base)
  {
    BBatchJob mounted = findMounted(startTime, base);
    if (mounted != null) return mounted;
    try
    {
      BBatchJobLogFile file = BBatchJobLogFile.find(jobType, startTime, base);
      return file.getJob();
    }
    catch (Exception e)
    {
      // Both branches log at SEVERE, but the stack trace is attached only when FINE logging is on.
      // This keeps routine misses short in the log.
      if (LOGGER.isLoggable(Level.FINE))
      {
        LOGGER.log(
          Level.SEVERE,
          String.format(
            "Error finding the batch log file for %s with start time of %s",
            base,
            startTime),
          e);
      }
      else
      {
        LOGGER.log(
          Level.SEVERE,
          String.format(
            "Error finding the batch log file for %s with start time of %s",
            base,
            startTime));
      }

      // Any failure to find or read the log file is reported as null, the same result as when no
      // job matched.
      return null;
    }

  }
  
  /**
   * Ords for a completed, unmounted job must resolve against its log file rather than against the
   * detached component.
   */
  public BObject getOrdBase()
  {
    if (jobFile == null)
    {
      return this;
    }
    return jobFile;
  }

  @Override
  public BAbsTime getLastModified()
  {
    // A job that has not ended yet is aged by its start time, so retention can still judge jobs
    // that are in flight.
    return getEndTime().isNull() ? getStartTime() : getEndTime();
  }

  public void addStage(BJobStage stage)
  {
    // Stage names are slot-escaped so that any display name can be used as a property name.
    // getStage escapes the same way, so lookups must pass the raw name.
    getStages().add(SlotPath.escape(stage.getStageName()), stage);
  }
  
  public BJobStage getStage(String stageName)
  {
    Property prop = getStages().getProperty(SlotPath.escape(stageName));
    // Returns null both when the name is unknown and when the slot holds no stage; a slot holding
    // another type throws ClassCastException.
    return prop == null ? null : (BJobStage)getStages().get(prop);
  }
  
  public BJobStage[] getAllStages()
  {
    // Non-stage children of the stages folder are skipped, so the folder may hold other values
    // without breaking iteration.
    return getStages()
      .getProperties()
        .stream()
        .map(p -> getStages().get(p))
        .filter(v -> v instanceof BJobStage)
        .toArray(BJobStage[]::new);
  }

  // Collects the step details of all stages
  public BJobStepDetails[] getJobStepDetails()
  {
    List<BJobStepDetails> result = new ArrayList<>();
    for (BJobStage stage : getAllStages())
    {
      Collections.addAll(result,stage.getJobStepDetails());
    }
    // Details come out grouped by stage, in stage order. An empty folder gives an empty array, not
    // null.
    return result.toArray(new BJobStepDetails[0]);
  }
  
  /**
   * Create an operation facade that will be passed
   * to each stage when the job runs
   */
  public BatchJobOp makeOp(Context cx)
  {
    return new BatchJobOpImpl(cx);
  }

////////////////////////////////////////////////////////////////
// Framework
////////////////////////////////////////////////////////////////
  
  public IJobDispatcher getDispatcher()
  {
    // The job queue always comes from the batch job service, never from whichever job service
    // holds this job.
    BBatchJobService svc = (BBatchJobService)Sys.getService(BBatchJobService.TYPE);
    return svc.getJobQueue();
  }

  public void prepareJob(BObject target)
    throws Exception
  {
    SlotCursor<Property> c = getStages().getProperties();
    // Stages are prepared in slot order. The first exception stops the loop, so later stages are
    // left unprepared.
    while (c.next(BJobStage.class))
    {
      BJobStage stage = ((BJobStage)c.get());
      stage.prepareStage(target);
    }
  }
  
  public boolean isCanceled()
  {
    // Counts a requested cancel as well as a finished one, so steps stop as soon as canceling is
    // set.
    return getJobState() == BJobState.canceling ||
           getJobState() == BJobState.canceled;
  }
  
  
  public void doSubmit(final Context cx)
  {
    if (cx != null)
    {
      // The submitter is recorded only when a context is given. Without one, the previous or
      // default value stays.
      setSubmitUser(String.valueOf(cx.getUser()));
    }
    // Resets state, start time and log before dispatch, so a resubmitted copy does not carry over
    // results from an earlier run. A progress of -1 marks the progress as not yet known.
    setJobState(BJobState.unknown);
    setStartTime(Clock.time());
    setProgress(-1);
    resetLog();
    
    getDispatcher().dispatch(this, cx);
  }
  
  public final void doCancel(final Context cx) throws Exception
  {
    // A running job is only flagged canceling and its stages stop on their own. A queued or idle
    // job is completed as canceled at once. Finished jobs keep their final state, and the
    // dispatcher is told in every case.
    if (getJobState().isRunning())
    {
      setJobState(BJobState.canceling);
    }
    else if (getJobState() != BJobState.success &&
             getJobState() != BJobState.failed)
    {
      complete(BJobState.canceled);
    }
    
    getDispatcher().cancel(this, cx);
  }

  @Override
  public void doRun(Context cx)
  {
    BatchJobOp op = makeOp(cx);
    BBatchJobService svc = (BBatchJobService)Sys.getService(BBatchJobService.TYPE);

    boolean anyFailed = false;
    boolean anyCanceled = false;
    // Every stage runs, even after one has failed or been canceled. Each stage decides from the op
    // and job state whether to do any work.
    for (BJobStage stage : getAllStages())
    {
      BJobState stageState = stage.doRun(svc, this, op);
      if (stageState == BJobState.failed)
      {
        anyFailed = true;
      }
      else if (stageState == BJobState.canceled ||
             stageState == BJobState.canceling)
      {
        anyCanceled = true;
      }
    }
      
    // jobComplete is called on all stages after the run loop. A throwing stage is only logged, so
    // the rest still get their callback.
    for (BJobStage stage : getAllStages())
    {
      try
      {
        stage.jobComplete(op);
      }
      catch (Exception e)
      {
        log().failed("batchJob", "BatchJob.jobCompleteFailed", e);
      }
    }

    // Failure outranks cancellation: one failed stage marks the whole job failed even if others
    // were canceled.
    if (anyFailed)
    {
      log().failed("batchJob", "BatchJob.someStepsFailed");
      complete(BJobState.failed);
    }
    else if (anyCanceled)
    {
      log().failed("batchJob", "BatchJob.jobCanceled");
      complete(BJobState.canceled);
    }
    else
    {
      success();
    }
  }
  
  public void doDispose(Context cx)
  {
    // Disposal is refused while running and outside a station. Resetting the state to unknown
    // comes first, so the job is no longer reported with its completed state during teardown.
    if (getJobState().isRunning())
    {
      throw new IllegalStateException("Cannot dispose while running");
    }

    if (Sys.getStation() == null)
    {
      throw new IllegalStateException("Cannot dispose outside of station vm");
    }

    BBatchJobService svc = (BBatchJobService)Sys.getService(BBatchJobService.TYPE);
    setJobState(BJobState.unknown);

    for (BJobStage stage : getAllStages())
    {
      try
      {
        stage.doDispose(cx);
      }
      catch (Exception e)
      {
        LOGGER.log(Level.SEVERE, "Error disposing stage", e);
      }
    }

    // delete the log file
    try
    {
      // A missing log file shows up as UnresolvedException from find and is logged at FINE. Other
      // delete errors are logged SEVERE and do not stop disposal.
      final BBatchJobLogFile logFile = BBatchJobLogFile.find(this, null);
      try
      {
        if (LOGGER.isLoggable(Level.FINE))
        {
          LOGGER.fine("Deleting log file " + logFile.getFilePath().getBody());
        }
        // The delete runs inside a privileged block, so it does not depend on the permissions of
        // the code that called dispose.
        AccessController.doPrivileged((PrivilegedExceptionAction<Void>) () ->
        {
          logFile.delete();
          return null;
        });
      }
      catch (Exception e)
      {
        LOGGER.log(
          Level.SEVERE,
          "Error deleting log file " + logFile.getFilePath(),
          e);
      }
    }
    catch(UnresolvedException ue)
    {
      LOGGER.log(Level.FINE, "Log file not found", ue);
    }

    // remove the job from the job service
    if (getParent() != null && getParent() instanceof BJobService)
    {
      try
      {
        ((BComponent)getParent()).remove(this);
      }
      catch (Exception ignore) { }
    }

    // delete the job summary
    try
    {
      // The summary is keyed by type and start time, matching the key used when complete writes
      // it.
      svc.getJobSummaryManager().disposeJobSummary(getType(),getStartTime());
    }
    catch (Exception ignore) {}

    svc.notifyDisposed(this);
  }

  /**
   * When the job is complete generate the job log
   * and remove contents from this job.
   */
  @Override
  public void complete(BJobState state)
  {
    // The base class records the final state first. The log file created next therefore captures
    // that state and end time.
    super.complete(state);
    try
    {
      // Save to a file and keep it in this job's jobFile field
      jobFile = BBatchJobLogFile.create(this);

      // The prototype, when one is set, is told after the log file exists, so its retention run
      // and complete event can see this job's file.
      if (!getPrototypeOrd().isNull())
      {
        BBatchJobPrototype proto = (BBatchJobPrototype)getPrototypeOrd().get(this);
        proto.jobComplete(this, jobFile);
      }

      // The in-memory log is cleared only after it has been written to the file. If persisting
      // fails, the log stays in memory.
      resetLog();
    }
    catch (Exception e)
    {
      LOGGER.log(Level.SEVERE, "error persisting job", e);
    }

    BBatchJobService svc = (BBatchJobService)Sys.getService(BBatchJobService.TYPE);
    // If creating the file threw, jobFile may be stale or null, and the success alert dereferences
    // it.
    if (getJobState() == BJobState.success &&
        getAlertOnJobSuccess())
    {
      svc.newAlert(Lexicon.make("batchJob").getText("BatchJob.successAlarmMessage"),
        jobFile.getOrdInSession());
    }

    try
    {
      // The summary is written even when persisting the log failed. Checked errors are rethrown
      // unchecked, because complete declares no exceptions.
      svc.getJobSummaryManager().write(
        svc.getJobSummaryManager().makeJobSummary(this));
    }
    catch(RuntimeException re)
    {
      throw re;
    }
    catch(Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }
  
  @Override
  public BString doReadLog()
  {
    // After completion the in-memory log has been reset, so the text is read from the file. With
    // no file, the result is an empty string.
    if (getJobState().isComplete())
    {
      // Load the contents from the jobFile
      BBatchJobLogFile logFile = (BBatchJobLogFile)getLogFile();
      if (logFile == null)
      {
        return BString.DEFAULT;
      }
      try
      {
        return logFile.getLogContents();
      }
      catch(RuntimeException re)
      {
        throw re;
      }
      catch (Exception e)
      {
        throw new BajaRuntimeException(e);
      }
    }

    return super.doReadLog();
  }
  
  public void setLogFile(BIFile value)
  {
    jobFile = (BBatchJobLogFile)value;
  }
  
  /**
   * Get the job file
   */
  public BIFile getLogFile()
  {
    // Caches the first file lookup. Later changes to the file are not re-resolved.
    if (jobFile == null)
    {
      jobFile = BBatchJobLogFile.find(this, null);
    }
    return jobFile;
  }
  
  public BIcon getIcon()
  {
    return icon;
  }
  
  public void checkCanceled()
  {
    if (isCanceled())
    {
      throw new JobCancelException();
    }
  }
  
////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////

  public void setDisplayTimeZone(BTimeZone displayTz)
  {
    // Converts the job's times to the given display zone.
    // It must never be called on a mounted job.

    if(isMounted())
    {
      // Changes the job's time properties in place, so it is allowed only on detached copies, such
      // as jobs loaded from log files.
      throw new IllegalStateException("cannot call setDisplayTimeZone on mounted job");
    }

    if (displayTz == null || displayTz.isNull())
    {
      throw new IllegalArgumentException("displayTz cannot be null");
    }

    // Saves the original zone once, before the first conversion, so repeated calls keep the true
    // local zone.
    if(startTimeLocalTz.isNull())
    {
      this.startTimeLocalTz = this.getStartTime().getTimeZone();
    }

    // Convert the timezones of these AbsTime(s) to give local time
    // with a time zone tz.

    BLocalTimeUtil.updateAbsTimeZone(
      this,
      startTime,
      displayTz);

    BLocalTimeUtil.updateAbsTimeZone(
      this,
      endTime,
      displayTz);

    BLocalTimeUtil.updateAbsTimeZone(
      this,
      heartbeatTime,
      displayTz);

    for(BJobStepDetails nextDetail: getJobStepDetails())
    {
      nextDetail.setDisplayTimeZone(displayTz);
    }
  }

  public void setStartTimeLocalZone(BTimeZone localTz)
  {
    this.startTimeLocalTz = localTz;
  }

  public BAbsTime getLocalStartTime()
  {
    // The zone lookup is tried only when the job has a session and no zone is saved yet. Any
    // failure leaves the start time in the station zone.
    if(startTimeLocalTz.isNull() && this.getSession() != null)
    {
      // look up the local zone from the platform service
      try
      {
        BComponent systemPlatformService =
          (BComponent) BOrd.make("service:platform:SystemPlatformService").get(this);
        systemPlatformService.lease();
        setStartTimeLocalZone(
          (BTimeZone)systemPlatformService.get("timeZone"));
      }
      catch(Exception ignored)
      {
        // if we get an error then just display the Station Time
      }
    }

    return startTimeLocalTz.isNull() ? getStartTime()
           : BLocalTimeUtil.getAdjustedTimeZone(getStartTime(), startTimeLocalTz);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final BIcon icon = BIcon.std("provisioning.png");
  private static final Logger LOGGER = Logger.getLogger("batchJob");
}
