// Stand-in for the host framework's per-module thread pool (framework core absent): one bounded pool per module that runs posted actions and tasks.
package com.tridium.util;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

public final class ModuleThreadPool
{
  public static ModuleThreadPool getInstance(Type type)
  {
    return POOLS.computeIfAbsent(type.getModule().getModuleName(), ModuleThreadPool::new);
  }

  public static void shutdown(Type type)
  {
    ModuleThreadPool pool = POOLS.remove(type.getModule().getModuleName());
    if (pool != null) pool.executor.shutdownNow();
  }

  private ModuleThreadPool(String module)
  {
    executor = new ThreadPoolExecutor(DEFAULT_SIZE, DEFAULT_SIZE, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r ->
    {
      Thread t = new Thread(r, "ModuleThreadPool:" + module);
      t.setDaemon(true);
      return t;
    });
    executor.allowCoreThreadTimeOut(true);
  }

  /** Threads of a pool whose module sets no size. */
  private static final int DEFAULT_SIZE = 10;

  public void setMaxThreadPoolSize(int size)
  {
    int n = Math.max(1, size);
    if (n >= executor.getCorePoolSize()) { executor.setMaximumPoolSize(n); executor.setCorePoolSize(n); }
    else { executor.setCorePoolSize(n); executor.setMaximumPoolSize(n); }
  }

  /** Runs the action of the component on the pool. */
  public IFuture post(BComponent target, Action action, BValue arg, Context cx)
  {
    Invocation inv = new Invocation(target, action, arg, cx);
    executor.execute(inv);
    return inv;
  }

  public <T> Future<T> submit(Callable<T> task) { return executor.submit(task); }

  public Future<?> submit(Runnable task) { return executor.submit(task); }

  private final ThreadPoolExecutor executor;
  private static final Map<String, ModuleThreadPool> POOLS = new ConcurrentHashMap<>();
}
