package javax.baja.obix.driver.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BThreadPoolWorker;
import javax.baja.util.CoalesceQueue;
import javax.baja.util.ThreadPoolWorker;
import javax.baja.util.Worker;

/**
 * Simple ThreadPool
 */
@NiagaraType
public class BObixThreadPool
  extends BThreadPoolWorker
{

////////////////////////////////////////////////////////////////
// BComponent
////////////////////////////////////////////////////////////////
  
  /**
   * Get Type.
   */
  public Type getType() { return TYPE; }
  
  /**
   * Type for this class.
   */
  public static final Type TYPE = Sys.loadType(BObixThreadPool.class);

  private ThreadPoolWorker worker;
  private CoalesceQueue queue;


////////////////////////////////////////////////////////////////
// ThreadPool
////////////////////////////////////////////////////////////////

  public Worker getWorker()
  {
    // The worker and queue are created lazily on the first call; post relies on this having
    // happened through started().
    if(worker == null)
    {
      // note: in order for CoalesceQueue to be effective the equals and hashCode methods
      // MUST be correctly implemented or coalescing of duplicates will not happen
      queue = new CoalesceQueue();
      worker = new ThreadPoolWorker(queue);
    }
    
    return worker;
  }
  
  /**
   * Queue a request for the worker.
   * @return false if the pool is not running
   */
  public boolean post(Runnable request)
  {
    // A null queue means post was called before getWorker ever ran, which the started() order
    // should rule out.
    if (queue == null)
      throw new IllegalStateException("Obix: Null queue, please report this.");
    
    if (!isRunning())
      return false;
    
    // The CoalesceQueue may merge a request with an equal one already waiting, so posted Runnables
    // need equals and hashCode to match their intent.
    return queue.enqueue(request);
  }

  public void started()
    throws Exception
  {
    // The superclass starts first, then the worker thread begins taking requests off the queue.
    super.started();
    getWorker().start("Obix Worker");
  }

  public void stopped()
    throws Exception
  {
    super.stopped();
    // The worker is stopped only if it was created; the queue is left as it is.
    if (worker != null)  worker.stop();
  }

  /**
   * Name of the worker thread.
   */
  protected String getWorkerThreadName() { return "Obix Worker"; }



}
