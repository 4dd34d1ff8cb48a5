package com.tridium.nd;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The network's workers: each registered task runs again and again, its sleep apart, on a
 * small pool of threads.
 */
public class BCyclicThreadPoolWorker
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCyclicThreadPoolWorker.class);

  /**
   * Each task runs first after sleep milliseconds, then sleep milliseconds after the previous run
   * ends.
   */
  public synchronized void register(Runnable task, long sleep)
  {
    // Removing any earlier schedule first means registering again replaces the period instead of
    // running the task twice.
    unregister(task);
    // Two daemon threads, created on first use, so the pool never keeps the process alive.
    if (pool == null) pool = Executors.newScheduledThreadPool(2, r -> { Thread t = new Thread(r, "NiagaraNetwork:Worker"); t.setDaemon(true); return t; });
    // sleep must be above zero or scheduleWithFixedDelay throws; a run that throws stops its later
    // runs.
    tasks.put(task, pool.scheduleWithFixedDelay(() -> runTask(task), sleep, sleep, TimeUnit.MILLISECONDS));
  }

  /** Runs the task once, soon, on the worker's threads. */
  public synchronized void process(Runnable task)
  {
    if (pool == null) pool = Executors.newScheduledThreadPool(2, r -> { Thread t = new Thread(r, "NiagaraNetwork:Worker"); t.setDaemon(true); return t; });
    // Runs once on the same pool as the cyclic tasks, sharing its two threads.
    pool.execute(() -> runTask(task));
  }

  public synchronized void unregister(Runnable task)
  {
    ScheduledFuture<?> f = tasks.remove(task);
    // cancel(false) lets a run already in progress finish.
    if (f != null) f.cancel(false);
  }

  public void spyRegisteredOverview(SpyWriter out) { out.startProps("Registered").prop("count", tasks.size()).endProps(); }
  public void spyWorker(SpyWriter out) { out.startProps("Worker").prop("running", pool != null && !pool.isShutdown()).prop("runs", runs).endProps(); }
  public void spyRegisteredObjects(SpyWriter out)
  {
    out.startTable(true);
    for (Runnable r : tasks.keySet()) out.tr(r);
    out.endTable();
  }
  public void spyWorkInfo(SpyWriter out) { out.startProps("Work").prop("current", current).endProps(); }
  public void spyWorkStackTrace(int index, SpyWriter out) { out.w("<pre>").safe(current).w("</pre>"); }

  private void runTask(Runnable task)
  {
    current = task;
    try { task.run(); }
    finally { current = null; runs++; }
  }

  /**
   * Keyed by the task object, so the same Runnable has at most one schedule.
   */
  private final Map<Runnable, ScheduledFuture<?>> tasks = new ConcurrentHashMap<>();
  private ScheduledExecutorService pool;
  private volatile Runnable current;
  private volatile long runs;
}
