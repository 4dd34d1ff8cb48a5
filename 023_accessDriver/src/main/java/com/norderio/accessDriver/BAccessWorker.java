package com.norderio.accessDriver;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BWorker;
import javax.baja.util.IFuture;
import javax.baja.util.Queue;
import javax.baja.util.Worker;

/*
 * Worker that will guarantee the order of posted events
 */
@NiagaraType
@NiagaraProperty(
		name = "maxQueueSize",
		type = "int",
		defaultValue = "10000",
		facets = @Facet("BFacets.makeInt(null, 1, Integer.MAX_VALUE)")
)
public class BAccessWorker extends BWorker
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "maxQueueSize"

  /**
   * Slot for the {@code maxQueueSize} property.
   * @see #getMaxQueueSize
   * @see #setMaxQueueSize
   */
  public static final Property maxQueueSize = newProperty(0, 10000, BFacets.makeInt(null, 1, Integer.MAX_VALUE));

  /**
   * Get the {@code maxQueueSize} property.
   * @see #maxQueueSize
   */
  public int getMaxQueueSize() { return getInt(maxQueueSize); }

  /**
   * Set the {@code maxQueueSize} property.
   * @see #maxQueueSize
   */
  public void setMaxQueueSize(int v) { setInt(maxQueueSize, v, null); }

  //endregion Property "maxQueueSize"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessWorker.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  // Must wait until we are running before ensuring a level of threading
  public IFuture postAsync(Runnable r) {
    // Events go onto the single queue built by getWorker, so one worker thread runs them in
    // posting order; nothing is returned to wait on.
    if(isRunning()&&queue!=null) {
      queue.enqueue(r);
      return null;
    }
    else
    {
      // Posting before the worker exists or after the component stops throws rather than silently
      // dropping the runnable.
      throw new NotRunningException();
    }
  }

  /**
   * Creates the queue and worker lazily on first use, sized from maxQueueSize; later calls return
   * the same worker until changed() clears it.
   */
  public Worker getWorker()
  {
    if(worker==null) {
      queue = new Queue(getMaxQueueSize());
      worker = new Worker(queue);
    }

    return worker;
  }

  protected String getWorkerThreadName() {
    return "AccessWorker:"+getParent().getName();
  }

  @Override
  public void changed(Property property, Context context) {
    super.changed(property,context);
    // A size change only takes effect on a running worker that already has a queue; otherwise the
    // next getWorker call picks up the new size.
    if(isRunning()&&property.equals(maxQueueSize)&&queue!=null) {
      // Restart the worker with the new max queue size
      stopWorker();
      // Both fields must be cleared before getWorker, or it would return the old worker with the
      // old queue.
      queue = null;
      worker = null;
      getWorker();
      startWorker();
    }
  }

  Queue queue;
  Worker worker;
}
