// Stand-in for the host framework's thread factory that names its daemon threads (the framework core is absent).
package com.tridium.nre.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory
  implements ThreadFactory
{
  public NamedThreadFactory(String name) { this.name = name; }

  public Thread newThread(Runnable r)
  {
    Thread t = new Thread(r, name + '-' + count.incrementAndGet());
    t.setDaemon(true);
    return t;
  }

  private final String name;
  private final AtomicInteger count = new AtomicInteger();
}
