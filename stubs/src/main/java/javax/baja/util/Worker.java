// Stand-in for the host framework's worker thread (the framework core is absent): runs the Runnables put on its queue, one at a time.
package javax.baja.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Worker
{
  public Worker(Queue todo)
  {
    this.todo = todo;
  }

  /** The source of a worker's work. */
  public interface ITodo
  {
    Object dequeue(long timeout) throws InterruptedException;
  }

  /**
   * This stub casts to Queue, so another ITodo throws ClassCastException; the real Worker accepts
   * any ITodo.
   */
  public Worker(ITodo todo)
  {
    this((Queue)todo);
  }

  /** Runs one piece of work. */
  protected void process(Runnable work) throws Exception { work.run(); }

  public Object getTodo() { return todo; }

  /** Queues the work; an Invocation is also its future. */
  public IFuture postAsync(Runnable r)
  {
    todo.enqueue(r);
    return r instanceof IFuture ? (IFuture)r : null;
  }

  /** Queues the work. */
  public void post(Runnable r) { postAsync(r); }

  public synchronized void start(String name)
  {
    running = true;
    // the worker works for the station running where it starts
    javax.baja.sys.BStation station = javax.baja.sys.Sys.getStation();
    thread = new Thread(() -> { javax.baja.sys.Sys.setThreadStation(station); loop(); }, name);
    thread.setDaemon(true);
    thread.start();
  }

  public void start(ThreadGroup group, String name) { start(name); }

  public synchronized void stop()
  {
    running = false;
    if (thread != null) thread.interrupt();
    thread = null;
  }

  public boolean isRunning() { return running; }

  /** The worker's thread and queue, for spy pages. */
  public void spy(javax.baja.spy.SpyWriter out)
  {
    out.startProps("Worker").prop("running", running).prop("thread", thread).prop("queued", todo.size()).endProps();
  }

  private void loop()
  {
    while (running)
    {
      Object item;
      try { item = todo.dequeue(1000); }
      catch (InterruptedException e) { return; }
      if (!(item instanceof Runnable)) continue;
      try { process((Runnable)item); }
      catch (Throwable e) { Logger.getLogger("sys.worker").log(Level.SEVERE, "Work failed", e); }
    }
  }

  private final Queue todo;
  private volatile boolean running;
  private Thread thread;
}
