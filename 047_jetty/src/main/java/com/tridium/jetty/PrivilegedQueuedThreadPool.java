package com.tridium.jetty;

import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.PrivilegedAction;

import org.eclipse.jetty.util.thread.QueuedThreadPool;

/**
 * The web server's thread pool: its threads run their work in the access control context of the
 * code that made the pool, whatever started them.
 */
class PrivilegedQueuedThreadPool
  extends QueuedThreadPool
{
  void setAccessControlContext(AccessControlContext acc)
  {
    this.acc = acc;
  }

  @Override
  public Thread newThread(Runnable runnable)
  {
    AccessControlContext context = acc;
    // Without a context set, threads are made exactly as the pool makes them.
    if (context == null) return super.newThread(runnable);
    // The runnable is wrapped, not the thread creation, so the thread's work itself runs under the
    // saved context.
    return super.newThread(() -> AccessController.doPrivileged((PrivilegedAction<Void>)() ->
    {
      runnable.run();
      return null;
    }, context));
  }

  /**
   * Read each time a thread is made, which may be on a thread other than the one that set it.
   */
  private volatile AccessControlContext acc;
}
