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

/**
 * Worker whose bounded queue size comes from maxQueueSize, minimum 1.
 */
@NiagaraType
@NiagaraProperty(name = "maxQueueSize",
  type = "int",
  defaultValue = "1000",
  facets = @Facet(value = "BFacets.makeInt(null, 1, Integer.MAX_VALUE)")
)
public class BValidationWorker
  extends BWorker
{
  //region Property "maxQueueSize"

  /**
   * Slot for the {@code maxQueueSize} property.
   * @see #getMaxQueueSize
   * @see #setMaxQueueSize
   */
  public static final Property maxQueueSize = newProperty(0, 1000, BFacets.makeInt(null, 1, Integer.MAX_VALUE));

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
  public static final Type TYPE = Sys.loadType(BValidationWorker.class);

  //endregion Type

  public IFuture postAsync(Runnable r)
  {
    // Returns null instead of a future; callers cannot wait on the result. Throws if stopped or
    // the queue is not yet built by getWorker.
    if (isRunning() && this.queue != null) {
      this.queue.enqueue(r);
      return null;
    }
    throw new NotRunningException();
  }
   
   /* (non-Javadoc)
    * @see javax.baja.util.BWorker#getWorker()
    */
  
  public Worker getWorker()
  {
   //  Establish work queue
   if( worker == null )
    { 
    // Queue is created lazily with the current size; assumes the parent is a BAccessNetwork.
    queue = new Queue( getMaxQueueSize() );
    worker = new ValidationWorker( queue, (BAccessNetwork)getParent() );
    }
    return worker;
  }

  /* (non-Javadoc)
   * @see javax.baja.util.BWorker#getWorkerThreadName()
   */
  protected String getWorkerThreadName()
  {
    return "ValidationWorker:";
  }

  /* (non-Javadoc)
   * @see javax.baja.sys.BComponent#changed(javax.baja.sys.Property, javax.baja.sys.Context)
   */
  public void changed(Property property, Context context)
  {
    super.changed(property, context);

    if (!isRunning()) {
      return;
    }
    // A queue's size is fixed once built, so a size change stops the worker, drops the queue and
    // any pending jobs, and builds and starts a fresh one.
    if ((property.equals(maxQueueSize))&&
      (this.queue != null))
    {// Create a new queue if max jobs changed
      stopWorker();

      this.queue = null;
      this.worker = null;

      getWorker();
      startWorker();
    }
  }

   Queue queue;
   ValidationWorker worker;
}
