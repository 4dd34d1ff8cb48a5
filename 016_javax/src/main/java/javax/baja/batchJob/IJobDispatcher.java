package javax.baja.batchJob;

import javax.baja.job.BJob;
import javax.baja.sys.Context;

/**
 * Runs submitted jobs: a job handed to dispatch is run later, and one canceled before its turn
 * is not run at all.
 */
public interface IJobDispatcher
{
  /**
   * The job runs later, not within this call.
   */
  void dispatch(BJob job, Context cx);

  /**
   * This affects only a job that has not yet started.
   */
  void cancel(BJob job, Context cx);
}
