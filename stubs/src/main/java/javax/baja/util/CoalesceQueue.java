// Stand-in for the host framework's coalescing queue (the framework core is absent): an item whose coalesce key (or, for a plain item, the item itself) is still waiting is merged into the waiting one; a negative timeout waits without end.
package javax.baja.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CoalesceQueue
  extends Queue
{
  public CoalesceQueue() { this(Integer.MAX_VALUE); }

  /** A queue that refuses a new item while it holds max items. */
  public CoalesceQueue(int max)
  {
    super(1);
    this.max = max;
  }

  /** Queues the item, or merges it into the waiting item of the same key; true either way. */
  public synchronized boolean enqueue(Object item)
  {
    Object key = item instanceof ICoalesceable ? ((ICoalesceable)item).getCoalesceKey() : item;
    Object waiting = items.get(key);
    if (waiting instanceof ICoalesceable) items.put(key, ((ICoalesceable)waiting).coalesce((ICoalesceable)item));
    else if (waiting == null)
    {
      if (items.size() >= max) throw new QueueFullException("Queue full: " + max);
      items.put(key, item);
    }
    notifyAll();
    return true;
  }

  public synchronized Object dequeue(long timeout)
    throws InterruptedException
  {
    long end = System.currentTimeMillis() + timeout;
    while (items.isEmpty())
    {
      if (timeout < 0) { wait(); continue; }
      long left = end - System.currentTimeMillis();
      if (left <= 0) return null;
      wait(left);
    }
    Iterator<Map.Entry<Object, Object>> it = items.entrySet().iterator();
    Object o = it.next().getValue();
    it.remove();
    return o;
  }

  /** The next item, or null when none waits. */
  public synchronized Object dequeue()
  {
    if (items.isEmpty()) return null;
    Iterator<Map.Entry<Object, Object>> it = items.entrySet().iterator();
    Object o = it.next().getValue();
    it.remove();
    return o;
  }

  public synchronized void clear() { items.clear(); }

  public synchronized int size() { return items.size(); }
  public synchronized boolean isEmpty() { return items.isEmpty(); }

  /** The most items the queue holds. */
  public int maxSize() { return max; }

  private final int max;
  private final LinkedHashMap<Object, Object> items = new LinkedHashMap<>();
}
