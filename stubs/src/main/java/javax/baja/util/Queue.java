// Stand-in for the host framework's bounded work queue (the framework core is absent).
package javax.baja.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class Queue
  implements Worker.ITodo
{
  /** An unbounded queue. */
  public Queue()
  {
    items = new java.util.concurrent.LinkedBlockingQueue<>();
  }

  public Queue(int capacity)
  {
    items = new ArrayBlockingQueue<>(capacity);
  }

  /** Adds an item, waiting while the queue is full; false when interrupted before it was added. */
  public boolean enqueue(Object item)
  {
    try { items.put(item); return true; }
    catch (InterruptedException e) { Thread.currentThread().interrupt(); return false; }
  }

  /** The next item, or null when none came within the timeout. */
  public Object dequeue(long timeout)
    throws InterruptedException
  {
    return items.poll(timeout, TimeUnit.MILLISECONDS);
  }

  public int size() { return items.size(); }

  public boolean isEmpty() { return items.isEmpty(); }

  private final BlockingQueue<Object> items;
}
