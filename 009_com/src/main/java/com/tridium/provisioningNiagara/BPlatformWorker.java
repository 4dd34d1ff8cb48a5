/*
 * Runs posted tasks on a lazily built worker. getWorker creates the coalescing queue and its
 * Worker on first call, and postAsync only enqueues onto that queue. Posting throws
 * NotRunningException until the component is running and getWorker has run.
 */
package com.tridium.provisioningNiagara;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BWorker;
import javax.baja.util.CoalesceQueue;
import javax.baja.util.IFuture;
import javax.baja.util.Worker;

@NiagaraType
public class BPlatformWorker
  extends BWorker
{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(com.tridium.provisioningNiagara.BPlatformWorker.class);

  CoalesceQueue queue;
  Worker worker;
 
  public IFuture postAsync(Runnable r)
  {
    if (!isRunning() || queue == null)
    {
      throw new NotRunningException();
    }

    queue.enqueue(r);
    // Returns null instead of a future, so callers cannot wait on the task.
    return null;
  }

  public Worker getWorker()
  {
    if (worker == null)
    {
      queue = new CoalesceQueue(1000);
      worker = new Worker(queue);
    }
    return worker;
  }
  
  protected String getWorkerThreadName()
  {
    // The worker's parent is the connection, whose parent is a NiagaraStation, so the thread is
    // named after that station.
    return "PlatformWorker:" + getParent().getParent().getName();
  }
   
}
