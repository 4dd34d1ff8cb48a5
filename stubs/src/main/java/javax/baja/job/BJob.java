// Stand-in for the host framework's job (job module absent): a long task kept under the job service, run on a thread of its own (doRun), with its state, progress, times and log.
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BJob
  extends BComponent
{
  public static final Property jobState = newProperty(Flags.READONLY | Flags.TRANSIENT, BJobState.unknown, null);
  public static final Property progress = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, null);
  public static final Property startTime = newProperty(Flags.READONLY | Flags.TRANSIENT, BAbsTime.NULL, null);
  public static final Property endTime = newProperty(Flags.READONLY | Flags.TRANSIENT, BAbsTime.NULL, null);
  public static final Property heartbeatTime = newProperty(Flags.READONLY | Flags.TRANSIENT, BAbsTime.NULL, null);
  public static final Action cancel = newAction(0, null);
  public static final Action dispose = newAction(Flags.HIDDEN, null);

  public BJobState getJobState() { return (BJobState)get(jobState); }
  public void setJobState(BJobState v) { set(jobState, v, null); }
  public int getProgress() { return getInt(progress); }
  public void setProgress(int v) { setInt(progress, v, null); }
  public BAbsTime getStartTime() { return (BAbsTime)get(startTime); }
  public void setStartTime(BAbsTime v) { set(startTime, v, null); }
  public BAbsTime getEndTime() { return (BAbsTime)get(endTime); }
  public void setEndTime(BAbsTime v) { set(endTime, v, null); }
  public BAbsTime getHeartbeatTime() { return (BAbsTime)get(heartbeatTime); }
  public void setHeartbeatTime(BAbsTime v) { set(heartbeatTime, v, null); }

  public JobLog log() { return log; }
  public void resetLog() { log = new JobLog(); }

  /** True from the job's submission until its run ends. */
  public boolean isAlive() { return alive; }

  /** Adds the job to the station's job service (unless it has a parent) and submits it; the ord of the job. */
  public BOrd submit(Context cx)
  {
    if (getParent() == null) BJobService.getService().add("job?", this, Flags.TRANSIENT, cx);
    doSubmit(cx);
    return getSlotPathOrd();
  }

  /** Starts the job: runs doRun on a thread of its own. */
  public void doSubmit(Context cx)
  {
    setStartTime(Clock.time());
    alive = true;
    setJobState(BJobState.running);
    new Thread(() -> runJob(cx), getType().getTypeName()).start();
  }

  /** Runs the job on this thread: running, then doRun; a cancel ends it canceled, any other failure failed. */
  public void runJob(Context cx)
  {
    alive = true;
    setJobState(BJobState.running);
    setHeartbeatTime(Clock.time());
    try
    {
      doRun(cx);
    }
    catch (JobCancelException e)
    {
      complete(BJobState.canceled);
    }
    catch (Throwable e)
    {
      log.failed(String.valueOf(e.getMessage()));
      complete(BJobState.failed);
    }
    finally
    {
      alive = false;
    }
  }

  /** The job's work: run, then success. */
  public void doRun(Context cx)
    throws Exception
  {
    run(cx);
    success();
  }

  public void run(Context cx) throws Exception {}

  /** The job failed: the cause is logged and the job ends failed; the run goes on to its end. */
  public void failed(Throwable cause)
  {
    log.failed(String.valueOf(cause.getMessage()), cause);
    complete(BJobState.failed);
  }

  /** The work is done: the job succeeds, unless it was asked to cancel, when it ends canceled; a failed job stays failed. */
  public void success()
  {
    if (getJobState() == BJobState.failed) return;
    if (getJobState() == BJobState.canceling)
    {
      complete(BJobState.canceled);
      return;
    }
    setProgress(100);
    complete(BJobState.success);
  }

  /** Ends the job in the state, stamping its end time. */
  public void complete(BJobState state)
  {
    setJobState(state);
    setEndTime(Clock.time());
    setHeartbeatTime(getEndTime());
  }

  /** Reports how far the job has got, in percent. */
  public void progress(int percent) { setProgress(percent); }

  /** Tells that the job is still alive. */
  public void heartbeat() { setHeartbeatTime(Clock.time()); }

  /** The job ends canceled. */
  public void canceled() { complete(BJobState.canceled); }

  public void cancel() { invoke(cancel, null, null); }

  /** A running job is asked to stop (canceling); one not started ends canceled. */
  public void doCancel(Context cx)
    throws Exception
  {
    if (getJobState().isRunning()) setJobState(BJobState.canceling);
    else if (!getJobState().isComplete()) complete(BJobState.canceled);
  }

  /** The log's text. */
  public BString doReadLog() { return BString.make(log.encode()); }

  public void dispose() { invoke(dispose, null, null); }

  /** Removes the job from its service. */
  public void doDispose(Context cx)
  {
    BComplex parent = getParent();
    if (parent instanceof BComponent) ((BComponent)parent).remove(getPropertyInParent());
  }

  public static final Type TYPE = Sys.loadType(BJob.class);

  private volatile JobLog log = new JobLog();
  private volatile boolean alive;
}
