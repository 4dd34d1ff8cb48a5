// Stand-in for the host framework's job of one task (job module absent): kept under the job service, run() does the work on a thread of its own; it succeeds unless run throws.
package javax.baja.job;

import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BSimpleJob
  extends BJob
{
  /** The job's work, run by BJob on the job's own thread. */
  public abstract void run(Context cx) throws Exception;

  /** A running job is asked to stop (canceling); one not started ends canceled. */
  @Override
  public void doCancel(Context cx)
  {
    if (getJobState().isRunning()) setJobState(BJobState.canceling);
    else if (!getJobState().isComplete()) complete(BJobState.canceled);
  }

  public static final Type TYPE = Sys.loadType(BSimpleJob.class);
}
