package javax.baja.batchJob;

import com.tridium.batchJob.BLocalTimeUtil;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BIFile;
import javax.baja.job.BJobState;
import javax.baja.job.JobLog;
import javax.baja.job.JobLogItem;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

/**
 * The record of one run of a job step: its state, times, step and stage, and its log while it
 * runs. A completed run is written to the batch job service's summary manager; its log goes to
 * a step log file, after which the in-memory log is dropped.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "state", type = "BJobState", defaultValue = "BJobState.unknown", flags = Flags.READONLY),
  @NiagaraProperty(name = "stepType", type = "BTypeSpec", defaultValue = "BTypeSpec.NULL", flags = Flags.READONLY),
  @NiagaraProperty(name = "stepDescription", type = "String", defaultValue = "", flags = Flags.READONLY),
  @NiagaraProperty(name = "stageName", type = "String", defaultValue = "", flags = Flags.READONLY),
  @NiagaraProperty(name = "startTime", type = "BAbsTime", defaultValue = "BAbsTime.NULL", flags = Flags.READONLY),
  @NiagaraProperty(name = "endTime", type = "BAbsTime", defaultValue = "BAbsTime.NULL", flags = Flags.READONLY)
})
@NiagaraAction(name = "cancel")
public abstract class BJobStepDetails
  extends BComponent
{
//region /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  public static final Property state = newProperty(Flags.READONLY, BJobState.unknown, null);
  public BJobState getState() { return (BJobState)get(state); }
  public void setState(BJobState v) { set(state, v, null); }

  public static final Property stepType = newProperty(Flags.READONLY, BTypeSpec.NULL, null);
  public BTypeSpec getStepType() { return (BTypeSpec)get(stepType); }
  public void setStepType(BTypeSpec v) { set(stepType, v, null); }

  public static final Property stepDescription = newProperty(Flags.READONLY, "", null);
  public String getStepDescription() { return getString(stepDescription); }
  public void setStepDescription(String v) { setString(stepDescription, v, null); }

  public static final Property stageName = newProperty(Flags.READONLY, "", null);
  public String getStageName() { return getString(stageName); }
  public void setStageName(String v) { setString(stageName, v, null); }

  public static final Property startTime = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public BAbsTime getStartTime() { return (BAbsTime)get(startTime); }
  // Non-null times pass through uniqueStart, so the stored start can be a few milliseconds after
  // v. A null time is stored as it is.
  public void setStartTime(BAbsTime v) { set(startTime, v.isNull() ? v : BAbsTime.make(uniqueStart(v.getMillis()), v.getTimeZone()), null); }

  public static final Property endTime = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public BAbsTime getEndTime() { return (BAbsTime)get(endTime); }
  public void setEndTime(BAbsTime v) { set(endTime, v, null); }

  public static final Action cancel = newAction(0, null);
  public void cancel() { invoke(cancel, null, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobStepDetails.class);

//endregion /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on

  public BJobStepDetails() {}

  /** A running record of a new run of the step. */
  public BJobStepDetails(BJobStep step)
  {
    // The step is null only for a record read from a log file. Then getJob and getStage return
    // null and complete writes no summary.
    this.step = step;
    setStepType(step.getType().getTypeSpec());
    setStepDescription(step.toString(null));
    // A step with no stage leaves stageName at "".
    if (step.getStage() != null) setStageName(step.getStage().getStageName());
    // The start time is set before the state, and it is made unique for this run's step type and
    // start-time key.
    setStartTime(BAbsTime.now());
    setState(BJobState.running);
    // This is a fresh log for this run. log() recreates it if it is dropped later.
    log = new JobLog();
  }

////////////////////////////////////////////////////////////////
// Job
////////////////////////////////////////////////////////////////

  /** The step that ran, or null for a record read from a log file. */
  public BJobStep getStep() { return step; }

  // Without a step there is no job, so complete ends the run but writes no summary.
  public BBatchJob getJob() { return step == null ? null : step.getJob(); }

  public BJobStage getStage() { return step == null ? null : step.getStage(); }

  /** The stage of the job with this record's stage name. */
  public BJobStage getStage(BBatchJob job) { return job.getStage(getStageName()); }

////////////////////////////////////////////////////////////////
// Outcome
////////////////////////////////////////////////////////////////

  public void success()
  {
    complete(BJobState.success);
  }

  public void failed(Throwable t)
  {
    // The failure and its cause go into the log before the run is ended as failed.
    failed("batchJob", "JobStepDetails.stepFailed", new String[] { getStepDescription() }, t);
    complete(BJobState.failed);
  }

  public void canceled()
  {
    // The cancel message goes into the log before the run is ended as canceled.
    log().message("batchJob", "JobStepDetails.stepCanceled", getStepDescription());
    complete(BJobState.canceled);
  }

  /** Ends the run in the state and writes its summary. */
  public void complete(BJobState state)
  {
    // State and end time are always set, even when no summary can be written below.
    setState(state);
    setEndTime(BAbsTime.now());
    BBatchJob job = getJob();
    // Outside a station there is no service lookup, and the run ends without a summary.
    Optional<BIService> svc = Sys.getStation() == null ? Optional.empty() : Sys.findService(BBatchJobService.TYPE);
    if (job == null || !svc.isPresent()) return;
    try
    {
      BIJobSummaryManager mgr = ((BBatchJobService)svc.get()).getJobSummaryManager();
      // The step summary is written with the job's start time as well as this record.
      mgr.write(mgr.makeStepSummary(this, job.getStartTime()));
    }
    catch (Exception e)
    {
      // A failed write is logged, not thrown, so callers still see the run completed.
      LOGGER.log(Level.SEVERE, "Error writing the summary of step " + getStepDescription(), e);
    }
  }

  /** The text of the alert raised when the run failed. */
  public String getFailureAlarmMessage(Context cx)
  {
    // The alarm text is the lexicon key filled with the step description, then the stage name.
    return Lexicon.make("batchJob").getText("JobStepDetails.failureAlarm", getStepDescription(), getStageName());
  }

  /** A running step is asked to stop (canceling); one not yet ended is canceled. */
  public void doCancel()
  {
    // A record that is already complete keeps its state.
    if (getState().isRunning()) setState(BJobState.canceling);
    else if (!getState().isComplete()) setState(BJobState.canceled);
  }

  public void dispose()
    throws Exception
  {
    doDispose();
  }

  /** Marks the run's summary disposed. */
  public void doDispose()
    throws Exception
  {
    // The summary is found by the step's resolved type and start time, the pair uniqueStart keeps
    // distinct.
    BBatchJobService svc = (BBatchJobService)Sys.getService(BBatchJobService.TYPE);
    svc.getJobSummaryManager().disposeStepSummary(getStepType().getResolvedType(), getStartTime());
  }

////////////////////////////////////////////////////////////////
// Log
////////////////////////////////////////////////////////////////

  public JobLog log()
  {
    // A log dropped by resetLog is recreated empty, so logging after a reset still works.
    if (log == null) log = new JobLog();
    return log;
  }

  /** Drops the in-memory log, once it is saved to the step log file. */
  public void resetLog() { log = null; }

  public void add(JobLogItem item) { log().add(item); }

  public void failed(String module, String key) { log().failed(module, key); }

  public void failed(String module, String key, String[] args, Throwable t) { log().failed(module, key, args, t); }

  public void success(String module, String key, String[] args) { log().success(module, key, args); }

  public void success(String module, String key, Object... args) { log().success(module, key, args); }

  /** Logs a failure of the module's lexicon key with the args; a trailing Throwable is the cause. */
  public void failed(String module, String key, Object... args)
  {
    // A trailing Throwable becomes the cause and is left out of the args. For example, failed(m,
    // k, "a", ex) logs args ["a"] with cause ex. With no args there is no cause.
    Throwable t = args.length > 0 && args[args.length - 1] instanceof Throwable ? (Throwable)args[args.length - 1] : null;
    log().failed(module, key, t == null ? args : java.util.Arrays.copyOf(args, args.length - 1), t);
  }

  public void message(String module, String key, Object... args) { log().message(module, key, args); }

  /** Logs a message already in the user's words. */
  public void message(String text) { log().message(text); }

  /** Logs the start of a task of the step; endSuccess() or endFailed() logs how it ended. */
  public void start(String module, String key, Object... args)
  {
    // The text is resolved now, so endSuccess can log it without the args. It is not cleared, so
    // the last start wins.
    started = javax.baja.util.Lexicon.make(module).getText(key, args);
    log().start(module, key, args);
  }

  // Before any start, the success is logged with "".
  public void endSuccess() { log().success(started == null ? "" : started); }

  // This is the same as failed, including the trailing-Throwable rule.
  public void endFailed(String module, String key, Object... args) { failed(module, key, args); }

  private transient String started;

  /** Logs a failure of the key in the lexicon of the step's module. */
  public void vaFailed(String key, Object... args) { failed(getStepType().getModuleName(), key, args); }

  // Like vaFailed, this uses the lexicon of the step type's module.
  public void vaMessage(String key, Object... args) { message(getStepType().getModuleName(), key, args); }

  /** Logs a success of the key in the lexicon of the step's module. */
  public void vaSuccess(String key, Object... args) { success(getStepType().getModuleName(), key, args); }

  // With no log in memory (after resetLog, or for a record read from a file), this returns
  // BString.DEFAULT.
  public BString doReadLog() { return log == null ? BString.DEFAULT : BString.make(log.encode()); }

  public abstract void setLogFile(BIFile file);

  public abstract BIFile getLogFile();

  public abstract BIFile findLogFile(BObject base) throws Exception;

////////////////////////////////////////////////////////////////
// Time zones
////////////////////////////////////////////////////////////////

  public void setStartTimeLocalZone(BTimeZone zone) { startTimeLocalTz = zone; }

  /** The start time in the zone of the station the step ran in, once it is known. */
  public BAbsTime getLocalStartTime()
  {
    // Until a local zone is set, the stored start time is returned unchanged.
    return startTimeLocalTz.isNull() ? getStartTime() : BLocalTimeUtil.getAdjustedTimeZone(getStartTime(), startTimeLocalTz);
  }

  /** Shows the record's times in the zone; the first call keeps the start time's own zone as the local one. */
  public void setDisplayTimeZone(BTimeZone displayTz)
  {
    // Only the first call records the zone. Later calls keep that local zone whatever display zone
    // they get.
    if (startTimeLocalTz.isNull()) startTimeLocalTz = getStartTime().getTimeZone();
    // Both times are re-zoned, so start and end show in the same zone.
    BLocalTimeUtil.updateAbsTimeZone(this, startTime, displayTz);
    BLocalTimeUtil.updateAbsTimeZone(this, endTime, displayTz);
  }

  /**
   * Runs are named by their step type and start time (log files, summaries), so a run started
   * within a second of the last one, not after it, starts a millisecond after it instead.
   */
  private static long uniqueStart(long millis)
  {
    // This is atomic and shared by every record in the JVM. With last = 10,000 a start at 10,000
    // or 9,500 becomes 10,001, a start at 10,200 stays 10,200, and a start at 8,000 (1 s or more
    // back) stays 8,000.
    return LAST_START.accumulateAndGet(millis, (last, t) -> t > last || last - t >= 1000 ? t : last + 1);
  }

  // This starts at 0, so the first start is kept as given.
  private static final AtomicLong LAST_START = new AtomicLong();
  private static final Logger LOGGER = Logger.getLogger("batchJob");

  protected BJobStep step;
  // The field is volatile, so a log created or dropped on one thread is seen by doReadLog on
  // another.
  protected volatile JobLog log;
  // This stays NULL until setStartTimeLocalZone or setDisplayTimeZone sets it.
  private BTimeZone startTimeLocalTz = BTimeZone.NULL;
}
