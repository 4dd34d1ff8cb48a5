package com.norderio.jsonToolkit.util;

import java.util.concurrent.LinkedBlockingQueue;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.QueueFullException;

/**
 * A bounded queue of messages that a worker hands on, one per engine cycle, by firing them on
 * the "out" topic; links from the topic process them in order, away from the enqueuing thread.
 */
@NiagaraType
public class BEngineCycleMessageQueue
  extends BComponent
{
  public static final Property maxQueueSize = newProperty(0, 1000, null);
  public int getMaxQueueSize() { return getInt(maxQueueSize); }
  public void setMaxQueueSize(int v) { setInt(maxQueueSize, v, null); }

  public static final Property queueSize = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, null);

  public static final Topic out = newTopic(0, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEngineCycleMessageQueue.class);

  /** Queues the message; refused when the queue is full. */
  public void enqueue(BValue message) { doEnqueue(message); }

  public void doEnqueue(BValue message)
  {
    // A maximum of zero or less refuses every message.
    if (queue.size() >= getMaxQueueSize()) throw new QueueFullException(getName() + " is full");
    queue.add(message);
    // queueSize mirrors the queue length after each add and each take.
    setInt(queueSize, queue.size(), null);
  }

  public int size() { return queue.size(); }

  @Override
  public void started()
  {
    // Each start makes a new worker thread; the loop in run ends threads from earlier starts.
    Thread t = new Thread(this::run, "EngineCycleMessageQueue:" + getName());
    t.setDaemon(true);
    worker = t;
    t.start();
  }

  @Override
  public void stopped()
  {
    Thread t = worker;
    // The worker is cleared before the interrupt, so the loop condition fails even when the thread
    // is between take and sleep.
    worker = null;
    if (t != null) t.interrupt();
  }

  private void run()
  {
    try
    {
      // Only the current worker keeps running; a thread replaced by a later start ends after its
      // message in hand.
      while (worker == Thread.currentThread())
      {
        // take blocks until a message arrives; the interrupt from stopped ends the wait.
        BValue message = queue.take();
        setInt(queueSize, queue.size(), null);
        fire(out, message, null);
        // The sleep spaces fires to at most one per engine sleep period.
        Thread.sleep(com.tridium.sys.engine.EngineManager.engineSleepPeriod);
      }
    }
    catch (InterruptedException e)
    {
      // stopped
    }
  }

  /**
   * The queue itself is unbounded; only doEnqueue keeps it within maxQueueSize.
   */
  private final LinkedBlockingQueue<BValue> queue = new LinkedBlockingQueue<>();
  private volatile Thread worker;
}
