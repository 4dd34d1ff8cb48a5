/*
 * Runs batch jobs for the station: jobs are submitted through a hidden action that returns the
 * job's handle ord, and disposed by start time. Disposal tries live jobs first, then the local log
 * file, then tears down logs and summaries piece by piece. serviceStarted starts the configured
 * summary manager asynchronously and migrates summaries from the previously used manager type when
 * the type has changed. Only after that does it complete whenServiceStarted and create
 * AlarmSupport. It also builds a ForkJoinPool sized from system properties, and started/stopped
 * schedule and cancel hourly housekeeping. The summary manager instance is created lazily on first
 * use and cached.
 */
package javax.baja.batchJob;

import com.tridium.batchJob.BBatchJobHousekeepingJob;
import com.tridium.batchJob.BBatchJobLogFile;
import com.tridium.batchJob.BBatchJobStepLogFile;
import com.tridium.nre.util.NreForkJoinWorkerThreadFactory;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.alarm.AlarmSupport;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.BIRestrictedComponent;
import javax.baja.util.BTypeSpec;

/**
 * The properties, actions and topic declared here are mirrored by the slot fields in the class
 * body; maxProvisioningThreads is kept within 1..10 only by changed(), and only while the service
 * is running.
 */
@NiagaraType
/*
 The work queue the jobs will execute on. Typically, the default will work, it is created to
 allow for 1 job to run at a time. Additional job will be added to the queue and executed in
 the order in which they are queued.
 */
@NiagaraProperty(
  name = "jobQueue",
  type = "BThreadPoolJobQueue",
  defaultValue = "new BThreadPoolJobQueue(1)"
)
/*
 The default AlarmClass that alarms from this batch job service will use.
 */
@NiagaraProperty(
  name = "alarmClass",
  type = "String",
  defaultValue = "defaultAlarmClass",
  facets = {
    @Facet(name = "BFacets.FIELD_EDITOR", value = "BString.make(\"alarm:AlarmClassFE\")"),
    @Facet(name = "BFacets.UX_FIELD_EDITOR", value = "BString.make(\"alarm:AlarmClassEditor\")")
  }
)
@NiagaraProperty(
  name = "summaryManagerType",
  type = "BTypeSpec",
  defaultValue = "BTypeSpec.make(\"batchJob\", \"HistoryJobSummaryManager\")",
  flags = Flags.READONLY
)
@NiagaraProperty(
  name = "initialSummaryManagerType",
  type = "BTypeSpec",
  defaultValue = "BTypeSpec.make(\"batchJob\", \"HistoryJobSummaryManager\")",
  flags = Flags.READONLY | Flags.HIDDEN
)
/*
 The number of threads available to do provisioning. Must be between 1 and 10. Default is 2
 */
@NiagaraProperty (
  name = "maxProvisioningThreads",
  type = "int",
  defaultValue = "2"
)
/*
 The service's submit job action
 */
@NiagaraAction(
  name = "submitJobAction",
  parameterType = "BBatchJob",
  defaultValue = "new BBatchJob()",
  returnType = "BOrd", flags = Flags.HIDDEN
)
@NiagaraAction(
/*
 The service's make temp file path action
 */
  name = "makeTempFilePath",
  flags = Flags.HIDDEN,
  parameterType = "BString",
  defaultValue = "BString.DEFAULT",
  returnType = "BString"
)
@NiagaraAction(
/*
 The service's dispose job action
 */
  name = "disposeJob",
  parameterType = "BAbsTime",
  defaultValue = "BAbsTime.NULL ",
  flags = Flags.HIDDEN
)
/*
 The service's Ack Alarm action
 */
@NiagaraAction(
  name = "ackAlarm",
  flags = Flags.HIDDEN,
  parameterType = "BAlarmRecord",
  defaultValue = "new BAlarmRecord()",
  returnType = "BBoolean"
)
/*
 The service's purge disposed job history action
 */
@NiagaraAction(
  name = "purgeDisposedHistory",
  flags = Flags.HIDDEN
)
@NiagaraAction(
/*
 The service's perform housekeeping action
 */
  name = "performHousekeeping",
  flags = Flags.HIDDEN
)
/*
 Fired when a batchJob has been disposed
 */
@NiagaraTopic(
  name = "jobDisposed",
  flags = Flags.HIDDEN,
  eventType = "BAbsTime"

)
public class BBatchJobService
  extends BAbstractService
  implements BIAlarmSource, BIRestrictedComponent
{
  public BThreadPoolJobQueue getJobQueue() { return (BThreadPoolJobQueue)get(jobQueue); }
  public void setJobQueue(BThreadPoolJobQueue v) { set(jobQueue, v, null); }
  public static final Property jobQueue = newProperty(0, new BThreadPoolJobQueue(1), null);

  // Changing alarmClass while the service runs rebuilds alarmSupport in changed(), so later alerts
  // use the new class.
  public String getAlarmClass() { return getString(alarmClass); }
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }
  public static final Property alarmClass = newProperty(0, "defaultAlarmClass",
    BFacets.make(BFacets.make("fieldEditor", BString.make("alarm:AlarmClassFE")),
      BFacets.make("uxFieldEditor", BString.make("alarm:AlarmClassEditor"))));

  public BTypeSpec getSummaryManagerType() { return (BTypeSpec)get(summaryManagerType); }
  public void setSummaryManagerType(BTypeSpec v) { set(summaryManagerType, v, null); }
  public static final Property summaryManagerType = newProperty(Flags.READONLY, BTypeSpec.make("batchJob", "HistoryJobSummaryManager"), null);

  // Records the summary manager type whose store currently holds the data; at startup a mismatch
  // with summaryManagerType triggers an import, after which this is set equal to it.
  public BTypeSpec getInitialSummaryManagerType() { return (BTypeSpec)get(initialSummaryManagerType); }
  public void setInitialSummaryManagerType(BTypeSpec v) { set(initialSummaryManagerType, v, null); }
  public static final Property initialSummaryManagerType = newProperty(Flags.READONLY | Flags.HIDDEN, BTypeSpec.make("batchJob", "HistoryJobSummaryManager"), null);

  public int getMaxProvisioningThreads() { return getInt(maxProvisioningThreads); }
  public void setMaxProvisioningThreads(int v) { setInt(maxProvisioningThreads, v, null); }
  // Also the default threadsPerCPU when the executor is built, so with the default 2 on a
  // 4-processor host the pool gets 8 threads unless system properties override it.
  public static final Property maxProvisioningThreads = newProperty(0, 2, null);

  // Runs doSubmitJobAction and returns the handle ord of the submitted job; submitJob wraps this
  // and resolves the ord back to a job.
  public BOrd submitJobAction(BBatchJob parameter) { return (BOrd)invoke(submitJobAction, parameter, null); }
  public static final Action submitJobAction = newAction(Flags.HIDDEN, new BBatchJob(), null);

  // Runs doMakeTempFilePath, which creates an empty file and returns the body of its path.
  public BString makeTempFilePath(BString parameter) { return (BString)invoke(makeTempFilePath, parameter, null); }
  public static final Action makeTempFilePath = newAction(Flags.HIDDEN, BString.DEFAULT, null);

  // Runs doDisposeJob, which identifies the job only by its start time.
  public void disposeJob(BAbsTime parameter) { invoke(disposeJob, parameter, null); }
  public static final Action disposeJob = newAction(Flags.HIDDEN, BAbsTime.NULL, null);

  // Runs doAckAlarm, which answers TRUE whether or not the acknowledgement succeeded.
  public BBoolean ackAlarm(BAlarmRecord parameter) { return (BBoolean)invoke(ackAlarm, parameter, null); }
  public static final Action ackAlarm = newAction(Flags.HIDDEN, new BAlarmRecord(), null);

  // Runs doPurgeDisposedHistory, which submits the same housekeeping job as performHousekeeping.
  public void purgeDisposedHistory() { invoke(purgeDisposedHistory, null, null); }
  public static final Action purgeDisposedHistory = newAction(Flags.HIDDEN, null);

  public void performHousekeeping() { invoke(performHousekeeping, null, null); }
  public static final Action performHousekeeping = newAction(Flags.HIDDEN, null);

  // Fired by the fallback path of doDisposeJob and by notifyDisposed, carrying the disposed job's
  // start time.
  public void fireJobDisposed(BAbsTime event) { fire(jobDisposed, event, null); }
  public static final Topic jobDisposed = newTopic(Flags.HIDDEN, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBatchJobService.class);

  // The makeTempFilePath action has already created the file, so the lookup in the station's
  // "file:" space finds it; for extension "csv" with no earlier temp files, the body names
  // tmp0.csv under ^batchJob.
  public BIFile makeTempFile(String extension)
  {
    BFileSpace fileSpace = (BFileSpace)BOrd.make("file:").get(this);
    return fileSpace.findFile(new FilePath(makeTempFilePath(BString.make(extension)).toString()));
  }

  // The ticket is kept so stopped() can cancel the hourly schedule.
  @Override
  public void started()
    throws Exception
  {
    //perform housekeeping every hour.
    purgeTicket =
      Clock.schedulePeriodically(this, BRelTime.makeHours(1), performHousekeeping, null);
  }

  @Override
  public void stopped()
  {
    // The ticket is null if started() never ran.
    if (purgeTicket != null)
    {
      purgeTicket.cancel();
    }
  }

  @Override
  public void changed(Property property, Context context)
  {
    // Changes made while not running are ignored, so an out-of-range maxProvisioningThreads loaded
    // before start is not clamped here.
    if (!isRunning())
    {
      return;
    }
    //max must be between (1 - 10)
    if (property == BBatchJobService.maxProvisioningThreads)
    {
      // Clamps the value, for example 15 becomes 10 and 0 becomes 1; the set triggers changed()
      // again, which finds the value in range and stops.
      if (getMaxProvisioningThreads() > 10)
      {
        setMaxProvisioningThreads(10);
      }
      else if (getMaxProvisioningThreads() < 1)
      {
        setMaxProvisioningThreads(1);
      }
    }

    if (property == BBatchJobService.enabled)
    {
      updateStatus();
    }
    else if (property == BBatchJobService.alarmClass)
    {
      // A new AlarmSupport is built so subsequent alerts go to the new alarm class.
      alarmSupport = new AlarmSupport(this, getAlarmClass());
    }
  }

  //region BServiceContainer
  @Override
  public Type[] getServiceTypes() { return serviceTypes; }
  // Registers this instance under its own type only.
  private static final Type[] serviceTypes = { BBatchJobService.TYPE };

  @Override
  public void serviceStarted()
  {
    // Repeat calls are no-ops until serviceStopped resets the flag.
    if (serviceStarted)
    {
      return;
    }

    serviceStarted = true;
    // Throws IllegalStateException when there is no station, before any startup work begins.
    BIJobSummaryManager manager = getJobSummaryManager();
    manager.startAsync();

    // exceptionally logs a failed start and passes the failure on, so the import and the normal
    // completion are skipped.
    manager
      // wait for the summary manager to start
      .whenManagerStarted()
      //log exception
      .exceptionally(
              e -> {
                // configFail puts the service in fault with the message, and failing
                // whenServiceStarted lets anything waiting on startup see the same error.
                LOGGER.log(Level.SEVERE, "Job summary manager import failed", e);
                configFail(e.getLocalizedMessage());
                whenServiceStarted().completeExceptionally(e);
                throw new CompletionException(e);
              })
      // if the initial summary manager type differs from the configured one, import
      // the summaries from the initial summary manager into the configured one
      .thenApplyAsync(
              (voidResult) -> {
                // The continuation runs on the default async executor of CompletableFuture, not on
                // this service's pool, which is built later and may not exist.
                if (!getInitialSummaryManagerType().equals(getSummaryManagerType()))
                {
                  try
                  {
                    // A fresh instance of the previous manager type is made from its type spec,
                    // separate from the cached summaryManager.
                    BIJobSummaryManager oldManager = (BIJobSummaryManager) getInitialSummaryManagerType().getInstance();
                    // Order matters: summaries are copied before the old store is removed, and the
                    // initial type is updated last, so a failure before that point leaves the
                    // types unequal and the import is retried on the next start.
                    manager.importSummaries(oldManager);
                    oldManager.removeSummaryManager();
                    setInitialSummaryManagerType(getSummaryManagerType());
                  }
                  catch (Throwable e)
                  {
                    // On failure the future is failed but the method returns normally, so
                    // AlarmSupport and status updates below are skipped.
                    configFail("Job summary import failed");
                    LOGGER.log(Level.SEVERE, "Job summary import failed", e);
                    whenServiceStarted().completeExceptionally(e);
                    return null;
                  }
                }

                // AlarmSupport exists only from here onward (or after an alarmClass change), so
                // alerts raised before startup completes are dropped by newAlert.
                alarmSupport = new AlarmSupport(this, getAlarmClass());
                updateStatus();
                // Completing here releases anything waiting on whenServiceStarted, which matters
                // because completesStarted returns true.
                whenServiceStarted().complete(null);
                LOGGER.log(Level.INFO, "Batch Job Service Startup Complete");
                return null;
              });

    // When the service is not operational no pool is built, and getExecutor returns null.
    if (this.isOperational())
    {
      // niagara.batchJob.threadsPerCPU defaults to maxProvisioningThreads; a non-numeric value
      // makes parseInt throw NumberFormatException.
      int threadsPerCPU = Integer.parseInt(
              AccessController.doPrivileged((PrivilegedAction<String>)
                      () -> System.getProperty("niagara.batchJob.threadsPerCPU",String.valueOf(getMaxProvisioningThreads()))));
      // For example, 4 available processors with threadsPerCPU 2 give 8 threads.
      int defaultThreads = Runtime.getRuntime().availableProcessors() * threadsPerCPU;
      // niagara.batchJob.threads, when set, replaces the computed total outright.
      int threads = Integer.parseInt(
              AccessController.doPrivileged((PrivilegedAction<String>)
                      () -> System.getProperty("niagara.batchJob.threads", String.valueOf(defaultThreads))));

      // The final true selects FIFO async mode, and the handler logs exceptions that escape worker
      // threads; ForkJoinPool rejects a parallelism of zero or less with IllegalArgumentException.
      executor = new ForkJoinPool(
              threads,
              NreForkJoinWorkerThreadFactory.DEFAULT_INSTANCE,
              new UncaughtSearchExceptionHandler(), true);

    }
  }

  @Override
  public boolean completesStarted()
  {
    // Returning true pairs with whenServiceStarted, which is completed only once the summary
    // manager startup chain finishes or fails.
    return true;
  }

  @Override
  public CompletableFuture<Void> whenServiceStarted()
  {
    // The future is created once with the object and never reassigned, so after a restart it stays
    // in the state set by the first start.
    return whenServiceStarted;
  }

  @Override
  public void serviceStopped()
  {
    // Clearing the flag lets the next serviceStarted run the full startup again.
    serviceStarted = false;

    if (executor == null)
    {
      return;
    }

    // shutdownNow interrupts running tasks; the field is not cleared, so getExecutor still returns
    // the shut-down pool.
    executor.shutdownNow();
  }

  public void doPurgeDisposedHistory(Context cx) throws Exception
  {
    // Each invocation submits a new, separate housekeeping job.
    new BBatchJobHousekeepingJob().submit(cx);
  }

  public void doPerformHousekeeping(Context cx) throws Exception
  {
    // Same job as doPurgeDisposedHistory; the hourly Clock schedule from started() lands here.
    new BBatchJobHousekeepingJob().submit(cx);
  }

  @Override
  public final void checkParentForRestrictedComponent(
    BComponent parent, Context cx)
  {
    // Delegates to the shared interface check, passing this service as the component being placed.
    BIRestrictedComponent.checkParentForRestrictedComponent(parent, this);
  }

  //endregion

  //region submit job
  public BBatchJob submitJob(BBatchJob localJobCopy, Context cx) throws Exception
  {
    // The job is prepared against this service before the action runs.
    localJobCopy.prepareJob(this);
    BOrd jobOrd = (BOrd)invoke(submitJobAction, localJobCopy, cx);
    // The component space is synced after the action so the job registered during submit can be
    // resolved from its ord; the caller gets that job, not localJobCopy.
    getComponentSpace().sync();

    return (BBatchJob)jobOrd.get(this);
  }

  public BOrd doSubmitJobAction(BBatchJob job, final Context cx)
    throws Exception
  {
    // Handles are cleared before submitting, so the returned ord refers to the newly submitted
    // job.
    job.clearHandles();
    job.submit(cx);
    return job.getHandleOrd();
  }
  //endregion submit job

  //region dispose job
  public void doDisposeJob(BAbsTime jobStartTime)
    throws Exception
  {
    // A live batch job with the same start time is disposed directly, and the method returns
    // without the log and summary cleanup below or firing jobDisposed.
    BJobService svc = (BJobService) Sys.getService(BJobService.TYPE);
    for (BJob job : svc.getJobs())
    {
      if (job instanceof BBatchJob && jobStartTime.equals(job.getStartTime()))
      {
        job.dispose();
        return;
      }
    }
    // Stays null unless findLocal succeeds, which decides whether the log file is deleted at the
    // end.
    BBatchJobLogFile logFile = null;

    try
    {
      //Locate the locally persistent batch job log
      logFile = BBatchJobLogFile.findLocal(jobStartTime);
      // If the log file yields a job and disposing it succeeds, the catch block is skipped
      // entirely, so jobDisposed is not fired here.
      BBatchJob job = logFile.getJob();
      job.dispose();
    }
    catch(Exception e)
    {
      // Both branches log at WARNING; the stack trace is attached only when FINE logging is
      // enabled.
      if(LOGGER.isLoggable(Level.FINE))
      {
        LOGGER.log(Level.WARNING, String.format("Error finding the local batch log file with start time of %s", jobStartTime), e);
      }
      else
      {
        LOGGER.log(Level.WARNING, String.format("Error finding the local batch log file with start time of %s", jobStartTime));
      }
      // Step summaries are gathered across every concrete BJobStep subtype whose jobStartTime
      // equals the given start time.
      List<BIJobStepSummary> stepSummaries = new ArrayList<>();
      //Retrieve all sub-types of batch job steps
      for (TypeInfo stepTypeInfo: Sys.getRegistry().getConcreteTypes(BJobStep.TYPE.getTypeInfo()))
      {
        //Retrieve all job step summaries for this job
        getJobSummaryManager()
                    .listStepSummaries(stepTypeInfo.getTypeSpec().getResolvedType(),BIJobStepSummary.JOB_START_TIME, jobStartTime, this)
                    .forEach(stepSummaries::add);
      }

      //Dispose all the step summaries
      for (BIJobStepSummary stepSummary: stepSummaries)
      {
        //For each step, attempt to find the job step log record
        BBatchJobStepLogFile stepLogFile = null;

        try
        {
          // When the step log is found, its details are disposed, and the log file is deleted in
          // the finally block whether or not that succeeded.
          stepLogFile = BBatchJobStepLogFile.find(stepSummary,this);

          //Get the details
          try
          {
            // If disposing the details fails, only the step summary is removed, by step type and
            // step start time.
            stepLogFile.getDetails().dispose();
          }
          catch(Exception detailsException)
          {
            //Remove the summary
            try {getJobSummaryManager().disposeStepSummary(stepSummary.getStepType().getResolvedType(), stepSummary.getStartTime());} catch (Exception ignore) {}
          }
          finally {
            if (stepLogFile != null) {
              stepLogFile.delete();
            }
          }
        }
        catch(Exception stepLogFileException)
        {
          //Remove the summary
          try {getJobSummaryManager().disposeStepSummary(stepSummary.getStepType().getResolvedType(), stepSummary.getStartTime());} catch (Exception ignore) {}
        }
      }

      //Dispose the job summaries (there should really only be one)
      for (TypeInfo jobTypeInfo: Sys.getRegistry().getConcreteTypes(BBatchJob.TYPE.getTypeInfo()))
      {
        // Tries every concrete batch job type; failures, including types with no matching summary,
        // are ignored.
        try {getJobSummaryManager().disposeJobSummary(jobTypeInfo.getTypeSpec().getResolvedType(), jobStartTime);} catch (Exception ignore) {}
      }

      //Delete the log file
      if (logFile != null)
      {
        // logFile is non-null only when findLocal succeeded but reading or disposing its job
        // failed.
        try { logFile.delete(); } catch (Exception ignore) {}
      }

      // Fired after cleanup even if every individual removal failed.
      fireJobDisposed(jobStartTime);
    }
  }

  public void notifyDisposed(BBatchJob job)
  {
    // Fires jobDisposed with the job's start time.
    fireJobDisposed(job.getStartTime());
  }

  //endregion

  //region create temp dir for reports, etc
  public synchronized BString doMakeTempFilePath(BString extension)
  {
    // Tries tmp0.ext, tmp1.ext and so on under ^batchJob until a name is free; for example, with
    // tmp0.csv and tmp1.csv present it creates tmp2.csv. Because the method is synchronized, two
    // callers cannot claim the same index between the find and the make.
    for(int i=0; true; ++i)
    {
      FilePath path = BASE_DIR.merge("tmp" + i + "." + extension.toString());
      BIFile file = BFileSystem.INSTANCE.findFile(path);
      if (file != null) continue;
      try
      {
        BFileSystem.INSTANCE.makeFile(path);
        // Only the body of the path is returned, without its scheme, which is why makeTempFile
        // resolves it against the file space.
        return BString.make(path.getBody());
      }
      catch (RuntimeException re)
      {
        LOGGER.log(Level.WARNING, "RuntimeException occurred creating temporary file path", re);
        // Runtime exceptions are rethrown unchanged; checked ones are wrapped in
        // BajaRuntimeException at 526.
        throw re;
      }
      catch (Exception e)
      {
        LOGGER.log(Level.WARNING, "Exception occurred creating temporary file path", e);
        throw new BajaRuntimeException(e);
      }
    }
  }
  //endregion create temp dir for reports, etc

  //region query manager
  public static BIJobQueryManager getQueryManager(BIBatchJobSummary summary)
    throws Exception
  {
    // Looks up agents registered on the summary's own type that are BIJobQueryManagers, returning
    // null when there are none, and otherwise a new instance of the default agent's type on every
    // call.
    AgentList agents = Sys.getRegistry().getAgents(summary.getType().getTypeInfo())
            .filter(AgentFilter.is(BIJobQueryManager.TYPE));
    return agents.size()==0?null: (BIJobQueryManager) agents.getDefault().getAgentType().getInstance();
  }

  // Same lookup as the BIBatchJobSummary overload, keyed on the step summary's type.
  public static BIJobQueryManager getQueryManager(BIJobStepSummary summary)
    throws Exception
  {
    AgentList agents = Sys.getRegistry().getAgents(summary.getType().getTypeInfo())
            .filter(AgentFilter.is(BIJobQueryManager.TYPE));
    return agents.size()==0?null: (BIJobQueryManager) agents.getDefault().getAgentType().getInstance();
  }

  public BIJobSummaryManager getJobSummaryManager()
  {
    // Throws when there is no station.
    if (Sys.getStation() == null)
      throw new IllegalStateException("getJobSummaryManager must be called from the supervisor VM");

    // Returns the cached manager from getJobQueryManager, cast to the summary manager interface.
    return (BIJobSummaryManager) getJobQueryManager();
  }

  public BIJobQueryManager getJobQueryManager()
  {
    // Created on first call from the type current at that moment; a later change to
    // summaryManagerType does not replace the cached instance. The check is not synchronized.
    if (this.summaryManager == null )
    {
      this.summaryManager = (BIJobSummaryManager) getSummaryManagerType().getInstance();
    }
    return this.summaryManager;
  }
  //endregion query manager

  //region Alarming
  public void newAlert(String messageText, BOrd hyperlinkOrd)
  {
    // Alerts are dropped when alarmSupport has not been created yet.
    if (alarmSupport != null)
    {
      try
      {
        // The alert carries msgText and hyperlinkOrd facets; any exception from raising it is
        // caught and dropped, so callers never see alarm failures.
        alarmSupport.newAlert(
                BFacets.make(
                        new String[] { "msgText", "hyperlinkOrd" },
                        new BString[] { BString.make(messageText), BString.make(hyperlinkOrd.toString()) }
                )
        );
      }
      catch(Exception e)
      {
      }
    }
  }

  // Always returns TRUE, including when alarmSupport is null or the acknowledgement throws.
  public BBoolean doAckAlarm(BAlarmRecord ack)
  {
    try
    {
      if (alarmSupport != null)
      {
        alarmSupport.ackAlarm(ack);
      }
    }
    catch(Exception e)
    {
    }

    return BBoolean.TRUE;
  }
  //endregion Alarming

  public Executor getExecutor() { return executor; }

  // Installed on the provisioning ForkJoinPool.
  static class UncaughtSearchExceptionHandler
          implements Thread.UncaughtExceptionHandler
  {
    @Override
    public void uncaughtException(Thread t, Throwable e)
    {
      if(LOGGER.isLoggable(Level.SEVERE))
      {
        // Logs the thread and the exception's string form only, not its stack trace.
        LOGGER.log(Level.SEVERE,"Uncaught exception from thread " + t + "\n" + e);
      }
    }
  }

  @Override
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("provisioning.png");


///////////////////////////////////////////////////////////////////////////
// Constants
///////////////////////////////////////////////////////////////////////////

  private static final FilePath BASE_DIR = new FilePath("^batchJob");

  // Shared by this service and its nested handler.
  public static final Logger LOGGER = Logger.getLogger("batchJob");

  // Null until startup completes or alarmClass changes while the service is running.
  private   AlarmSupport alarmSupport = null;

  // Guards serviceStarted against running twice.
  private         boolean      serviceStarted = false;
  private         Clock.Ticket purgeTicket;
  // Built in serviceStarted only when operational, and shut down in serviceStopped.
  private         ForkJoinPool executor;

  //only used to get initial, default, and subsequent result of summary manager type.
  //DO NOT use this directly to access summary manager object
  private   BIJobSummaryManager summaryManager = null;
  // Completed, or failed, by the startup chain in serviceStarted.
  private   CompletableFuture<Void> whenServiceStarted = new CompletableFuture<>();

}
