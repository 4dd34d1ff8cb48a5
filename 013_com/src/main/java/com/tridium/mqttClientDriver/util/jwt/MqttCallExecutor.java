/*
 * Holds one replaceable thread pool per client. newExecutorService must be called before
 * getExecutorService, which returns null until then. Each later call shuts the previous pool down,
 * so it takes no new tasks, and then replaces it.
 */
package com.tridium.mqttClientDriver.util.jwt;

import com.tridium.nre.util.NamedThreadFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MqttCallExecutor
{
  public void newExecutorService(String clientId)
  {
    if (executorService != null && !executorService.isShutdown())
    {
      executorService.shutdown();
    }
    String threadName = "MqttThreadPool-" + clientId;
    // The work queue is unbounded, so submitted tasks wait in it and the pool runs them on its
    // single core thread rather than growing toward the maximum of five.
    executorService = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, poolKeepAlive,
      TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), new NamedThreadFactory(threadName));
  }

  public ThreadPoolExecutor getExecutorService()
  {
    return this.executorService;
  }

  static final int corePoolSize = 1;
  static final int maximumPoolSize = 5;
  static final int poolKeepAlive = 500;

  private ThreadPoolExecutor executorService;
}
