// Stand-in for the host runtime's fork-join thread factory (runtime absent): daemon worker threads named after the pool.
package com.tridium.nre.util;

import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinWorkerThread;

public class NreForkJoinWorkerThreadFactory
  implements ForkJoinPool.ForkJoinWorkerThreadFactory
{
  public static final NreForkJoinWorkerThreadFactory DEFAULT_INSTANCE = new NreForkJoinWorkerThreadFactory();

  public ForkJoinWorkerThread newThread(ForkJoinPool pool)
  {
    ForkJoinWorkerThread t = ForkJoinPool.defaultForkJoinWorkerThreadFactory.newThread(pool);
    t.setDaemon(true);
    t.setName("NreForkJoin-" + t.getPoolIndex());
    return t;
  }
}
