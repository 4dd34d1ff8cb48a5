// Stand-in for the host framework's retryable action (util module absent): runs doExecution after its delay, and again every retry interval until it succeeds.
package com.tridium.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BRetryableAction
  extends BComponent
{
  /** The work; an exception has it retried after the retry interval. */
  protected abstract void doExecution() throws Exception;

  /** Runs the work after the delay. */
  public synchronized void schedule() { schedule(millis("delay", 0)); }

  /** Runs the work now; on failure it is retried. */
  public void execute()
  {
    try
    {
      doExecution();
      synchronized (this) { retry = false; }
    }
    catch (Exception e)
    {
      synchronized (this) { retry = true; }
      schedule(millis("retryInterval", 30000));
    }
  }

  /** True while the last run failed and a retry waits. */
  public synchronized boolean isRetryCondition() { return retry; }

  private synchronized void schedule(long ms)
  {
    if (pending != null) pending.cancel(false);
    pending = TIMER.schedule(this::execute, ms, TimeUnit.MILLISECONDS);
  }

  private long millis(String name, long def)
  {
    Object v = get(name);
    return v instanceof BRelTime ? ((BRelTime)v).getMillis() : def;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRetryableAction.class);

  private boolean retry;
  private ScheduledFuture<?> pending;
  private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> { Thread t = new Thread(r, "RetryableAction"); t.setDaemon(true); return t; });
}
