// Stand-in for the host framework's engine-cycle queue (framework core absent): a bounded queue whose items a worker thread hands to a handler, pausing between items.
package com.tridium.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

public class EngineCycleQueue<T>
{
  public EngineCycleQueue(String name, Consumer<T> handler, long sleepMillis, int maxQueueSize)
  {
    this.handler = handler;
    this.sleepMillis = sleepMillis;
    this.maxQueueSize = maxQueueSize;
    worker = new Thread(this::run, name);
    worker.setDaemon(true);
    worker.start();
  }

  public void setMaxQueueSize(int size) { maxQueueSize = size; }

  /** Queues the item; refused when the queue is full. */
  public void performEnqueue(T item)
  {
    if (queue.size() >= maxQueueSize) throw new IllegalStateException("Queue full: " + worker.getName());
    queue.add(item);
  }

  public int size() { return queue.size(); }

  public void stop() { worker.interrupt(); }

  private void run()
  {
    try
    {
      while (!Thread.currentThread().isInterrupted())
      {
        handler.accept(queue.take());
        if (sleepMillis > 0) Thread.sleep(sleepMillis);
      }
    }
    catch (InterruptedException e)
    {
      // stopped
    }
  }

  private final LinkedBlockingQueue<T> queue = new LinkedBlockingQueue<>();
  private final Consumer<T> handler;
  private final long sleepMillis;
  private volatile int maxQueueSize;
  private final Thread worker;
}
