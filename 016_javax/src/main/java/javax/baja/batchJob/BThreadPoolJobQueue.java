package javax.baja.batchJob;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A job queue that runs the jobs dispatched to it in the order they came, at most maxThreads of
 * them at a time, each on a worker thread of the queue. A job canceled or ended before its turn
 * is dropped. A batch job's summary is written as its run starts.
 */
@NiagaraType
@NiagaraProperty(
  name = "maxThreads",
  type = "int",
  defaultValue = "1"
)
public class BThreadPoolJobQueue
  extends BComponent
  implements IJobDispatcher
{
//region /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  /**
   * Slot for the {@code maxThreads} property.
   * @see #getMaxThreads
   * @see #setMaxThreads
   */
  public static final Property maxThreads = newProperty(0, 1, null);

  /**
   * A value below 1 is run as 1 worker (see dispatch).
   */
  public int getMaxThreads() { return getInt(maxThreads); }

  public void setMaxThreads(int v) { setInt(maxThreads, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BThreadPoolJobQueue.class);

//endregion /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on

  public BThreadPoolJobQueue() {}

  public BThreadPoolJobQueue(int maxThreads)
  {
    setMaxThreads(maxThreads);
  }

////////////////////////////////////////////////////////////////
// IJobDispatcher
////////////////////////////////////////////////////////////////

  @Override
  public synchronized void dispatch(BJob job, Context cx)
  {
    // The job is queued first. A new worker starts only while fewer than max run, and the workers
    // already running drain the queue.
    pending.add(new Entry(job, cx));
    if (workers < Math.max(1, getMaxThreads()))
    {
      ++workers;
      Thread t = new Thread(this::work, "BatchJobQueue");
      // Daemon workers do not keep the JVM alive.
      t.setDaemon(true);
      t.start();
    }
  }

  @Override
  public synchronized void cancel(BJob job, Context cx)
  {
    // This removes only jobs still queued. A job a worker has taken keeps running.
    pending.removeIf(e -> e.job == job);
  }

  private void work()
  {
    while (true)
    {
      Entry next;
      synchronized (this)
      {
        // Polling and the decrement happen under the lock that dispatch uses. Either a job added
        // meanwhile is taken here, or dispatch sees the lower count and starts a worker.
        next = pending.poll();
        if (next == null)
        {
          --workers;
          return;
        }
      }
      // A job already complete when its turn comes, such as a canceled one, is skipped.
      if (!next.job.getJobState().isComplete())
      {
        if (next.job instanceof BBatchJob) writeSummary((BBatchJob)next.job);
        // The job runs outside the lock, so dispatch and cancel are not held up while it runs.
        next.job.runJob(next.cx);
      }
    }
  }

  /** A batch job has its summary from the start of its run; it is rewritten as the job completes. */
  private static void writeSummary(BBatchJob job)
  {
    // The state is set to running before the summary is made, so the summary records a running
    // job.
    job.setJobState(BJobState.running);
    try
    {
      BIJobSummaryManager mgr = ((BBatchJobService)Sys.getService(BBatchJobService.TYPE)).getJobSummaryManager();
      mgr.write(mgr.makeJobSummary(job));
    }
    catch (Exception e)
    {
      // A failed write is logged, and the job still runs.
      Logger.getLogger("batchJob").log(Level.WARNING, "Cannot write the summary of job " + job.getStartTime(), e);
    }
  }

  private static final class Entry
  {
    Entry(BJob job, Context cx)
    {
      this.job = job;
      this.cx = cx;
    }

    final BJob job;
    final Context cx;
  }

  private final Deque<Entry> pending = new ArrayDeque<>();
  /**
   * Guarded by this queue's lock.
   */
  private int workers;
}
