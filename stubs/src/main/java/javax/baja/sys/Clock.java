// Stand-in for the host framework's clock and timer scheduler (the framework core is absent).
package javax.baja.sys;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class Clock
{
  private Clock() {}

  public static long millis() { return System.currentTimeMillis(); }
  public static BAbsTime time() { return BAbsTime.now(); }
  public static long ticks() { return System.nanoTime() / 1000000L; }
  public static long nanoTicks() { return System.nanoTime(); }

  /** A scheduled invocation of an action. */
  public static class Ticket
  {
    public boolean isExpired() { return future == null || future.isDone(); }
    public void cancel() { if (future != null) future.cancel(false); }
    volatile ScheduledFuture<?> future;
    /** The argument the action is invoked with. */
    public BValue getActionArgument() { return arg; }
    volatile BValue arg;
  }

  public static final Ticket expiredTicket = new Ticket();

  /** Invokes the action on the component once, after the delay. */
  public static Ticket schedule(BComponent c, BRelTime delay, Action action, BValue arg)
  {
    Ticket t = new Ticket();
    t.arg = arg;
    t.future = timer.schedule(() -> run(c, action, arg), Math.max(0, delay.getMillis()), TimeUnit.MILLISECONDS);
    return t;
  }

  /** Invokes the action on the component at the given time. */
  public static Ticket schedule(BComponent c, BAbsTime time, Action action, BValue arg)
  {
    return schedule(c, BRelTime.make(time.getMillis() - millis()), action, arg);
  }

  /** Invokes the action on the component every period, first after one period. */
  public static Ticket schedulePeriodically(BComponent c, BRelTime period, Action action, BValue arg)
  {
    Ticket t = new Ticket();
    long p = Math.max(1, period.getMillis());
    t.future = timer.scheduleAtFixedRate(() -> run(c, action, arg), p, p, TimeUnit.MILLISECONDS);
    return t;
  }

  /** Invokes the action on the component every period, first at the start time. */
  public static Ticket schedulePeriodically(BComponent c, BAbsTime start, BRelTime period, Action action, BValue arg)
  {
    Ticket t = new Ticket();
    long p = Math.max(1, period.getMillis());
    t.future = timer.scheduleAtFixedRate(() -> run(c, action, arg), Math.max(0, start.getMillis() - millis()), p, TimeUnit.MILLISECONDS);
    return t;
  }

  private static void run(BComponent c, Action action, BValue arg)
  {
    try
    {
      if (c.isRunning()) c.invoke(action, arg, null);
    }
    catch (Throwable e)
    {
      Logger.getLogger("sys.clock").log(Level.WARNING, "Timer action " + action + " failed on " + c, e);
    }
  }

  private static final ScheduledExecutorService timer = Executors.newScheduledThreadPool(2, r -> {
    Thread t = new Thread(r, "Clock");
    t.setDaemon(true);
    return t;
  });
}
