// Stand-in for the host framework's executor helpers (module absent): one daemon worker thread whose idle thread ends after the keep-alive.
package javax.baja.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorUtil
{
  public static ExecutorService newSingleThreadBackgroundExecutor(String name, long keepAlive, TimeUnit unit)
  {
    ThreadPoolExecutor e = new ThreadPoolExecutor(1, 1, keepAlive, unit, new LinkedBlockingQueue<>(), r ->
    {
      Thread t = new Thread(r, name);
      t.setDaemon(true);
      return t;
    });
    e.allowCoreThreadTimeOut(true);
    return e;
  }

  /** One daemon scheduling thread of the name; the thread ends after the idle time. */
  public static java.util.concurrent.ScheduledThreadPoolExecutor newSingleThreadBackgroundScheduledExecutor(String name, long keepAlive, TimeUnit unit)
  {
    java.util.concurrent.ScheduledThreadPoolExecutor e = new java.util.concurrent.ScheduledThreadPoolExecutor(1, r ->
    {
      Thread t = new Thread(r, name);
      t.setDaemon(true);
      return t;
    });
    e.setKeepAliveTime(keepAlive, unit);
    e.allowCoreThreadTimeOut(true);
    return e;
  }

  public static void shutdown(ExecutorService executor)
  {
    if (executor != null) executor.shutdownNow();
  }
}
