// Stand-in for the host framework's pooled worker (the framework core is absent): works off its queue like a worker.
package javax.baja.util;

public class ThreadPoolWorker
  extends Worker
{
  public ThreadPoolWorker(Queue todo) { super(todo); }
}
