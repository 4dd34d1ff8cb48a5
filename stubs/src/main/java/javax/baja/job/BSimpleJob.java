// Stand-in for the host framework's job of one task (job module absent): kept under the job service, run() does the work on a thread of its own; it succeeds unless run throws.
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BSimpleJob
  extends BJob
{
  public static final Property jobState = newProperty(Flags.READONLY | Flags.TRANSIENT, BJobState.unknown, null);

  public BJobState getJobState() { return (BJobState)get(jobState); }
  public void setJobState(BJobState v) { set(jobState, v, null); }

  public JobLog log() { return log; }

  /** True from the job's submission until it ends. */
  public boolean isAlive() { return alive; }

  public abstract void run(Context cx) throws Exception;

  /** Adds the job to the station's job service and runs it on a thread of its own; the ord of the job. */
  public BOrd submit(Context cx)
  {
    BJobService.getService().add("job?", this, Flags.TRANSIENT, cx);
    alive = true;
    new Thread(() -> doRun(cx), getType().getTypeName()).start();
    return getSlotPathOrd();
  }

  private void doRun(Context cx)
  {
    setJobState(BJobState.running);
    try
    {
      run(cx);
      setJobState(BJobState.success);
    }
    catch (Throwable e)
    {
      log.failed(String.valueOf(e.getMessage()));
      setJobState(BJobState.failed);
    }
    finally
    {
      alive = false;
    }
  }

  public static final Type TYPE = Sys.loadType(BSimpleJob.class);

  private final JobLog log = new JobLog();
  private volatile boolean alive;
}
