// Stand-in for the host framework's poll scheduler (driver module absent): a thread polling the subscribed pollables at the normal rate.
package javax.baja.driver.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BPollScheduler
  extends BComponent
{
  public static final Property normalRate = newProperty(0, BRelTime.makeSeconds(5), null);
  public BRelTime getNormalRate() { return (BRelTime)get(normalRate); }
  public void setNormalRate(BRelTime v) { set(normalRate, v, null); }

  public static final Property fastRate = newProperty(0, BRelTime.makeSeconds(1), null);
  public BRelTime getFastRate() { return (BRelTime)get(fastRate); }
  public void setFastRate(BRelTime v) { set(fastRate, v, null); }

  public static final Property slowRate = newProperty(0, BRelTime.makeSeconds(30), null);
  public BRelTime getSlowRate() { return (BRelTime)get(slowRate); }
  public void setSlowRate(BRelTime v) { set(slowRate, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPollScheduler.class);

  public void subscribe(BIPollable p) { if (!pollables.contains(p)) pollables.add(p); }
  public void unsubscribe(BIPollable p) { pollables.remove(p); }

  /** Polls one pollable. */
  public abstract void doPoll(BIPollable p) throws Exception;

  public void started() throws Exception
  {
    Thread t = new Thread(this::run, "PollScheduler:" + getName());
    t.setDaemon(true);
    thread = t;
    t.start();
  }

  public void stopped() throws Exception
  {
    Thread t = thread;
    thread = null;
    if (t != null) t.interrupt();
  }

  private void run()
  {
    while (thread == Thread.currentThread())
    {
      for (BIPollable p : pollables)
      {
        try
        {
          doPoll(p);
        }
        catch (Exception e)
        {
          if (thread == Thread.currentThread()) Logger.getLogger("driver.poll").log(Level.WARNING, "poll failed: " + p, e);
        }
      }
      try
      {
        // Only the normal rate is read here; the framework's scheduler polls each pollable at the
        // rate its frequency picks.
        Thread.sleep(Math.max(1, getNormalRate().getMillis()));
      }
      catch (InterruptedException e)
      {
        return;
      }
    }
  }

  private final List<BIPollable> pollables = new CopyOnWriteArrayList<>();
  private volatile Thread thread;
}
