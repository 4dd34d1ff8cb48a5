// Stand-in for the security application's core module (absent): a simple job that stops at its own checkpoints, and only while it is safe to.
package com.norderio.entsec.securityUtil;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobCancelException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BSafeSimpleJob
  extends BSimpleJob
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSafeSimpleJob.class);

  /** Throws at a checkpoint of the job once a cancel was asked while it was safe to cancel. */
  public void checkCancel(Context cx)
  {
    if (safeToCancel && getJobState() == BJobState.canceling) throw new JobCancelException("Job canceled");
  }

  /** False while the job is in a step that must not be broken off; a cancel then waits for a checkpoint. */
  protected boolean safeToCancel = true;
}
