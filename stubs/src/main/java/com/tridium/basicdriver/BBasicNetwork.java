// Stand-in for the host framework's basic driver network (driver module absent): opens its Comm on start, polls, and sends request/response messages.
package com.tridium.basicdriver;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.util.BPollScheduler;
import javax.baja.status.BStatus;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.basicdriver.util.BBasicPollScheduler;

public abstract class BBasicNetwork
  extends BDeviceNetwork
{
  public static final Property pollScheduler = newProperty(0, new BBasicPollScheduler(), null);
  public BPollScheduler getPollScheduler() { return (BPollScheduler)get(pollScheduler); }

  public static final Property responseTimeout = newProperty(0, BRelTime.makeSeconds(1), null);
  public BRelTime getResponseTimeout() { return (BRelTime)get(responseTimeout); }
  public void setResponseTimeout(BRelTime v) { set(responseTimeout, v, null); }

  public static final Property retryCount = newProperty(0, 1, null);
  public int getRetryCount() { return getInt(retryCount); }
  public void setRetryCount(int v) { setInt(retryCount, v, null); }

  public static final Property interMessageDelay = newProperty(0, BRelTime.make(0), null);
  public BRelTime getInterMessageDelay() { return (BRelTime)get(interMessageDelay); }
  public void setInterMessageDelay(BRelTime v) { set(interMessageDelay, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBasicNetwork.class);

  protected abstract Comm makeComm();

  /** The network's comm, made on first use when the network has not started one. */
  public Comm getComm()
  {
    if (comm == null) comm = makeComm();
    return comm;
  }

  public boolean isCommActive() { return comm != null && comm.isCommStarted(); }

  /** The thread that runs the network's queued actions. */
  public javax.baja.util.Worker getWorker() { return started(worker, "worker"); }

  /** The thread that runs the network's queued writes. */
  public javax.baja.util.Worker getWriteWorker() { return started(writeWorker, "writeWorker"); }

  public javax.baja.util.IFuture postAsync(Runnable r) { return getWorker().postAsync(r); }

  private javax.baja.util.Worker started(javax.baja.util.Worker w, String name)
  {
    synchronized (w)
    {
      if (!workersStarted.contains(name)) w.start(getName() + ":" + name);
      workersStarted.add(name);
    }
    return w;
  }

  private final javax.baja.util.Worker worker = new javax.baja.util.Worker(new javax.baja.util.Queue());
  private final javax.baja.util.Worker writeWorker = new javax.baja.util.Worker(new javax.baja.util.Queue());
  private final java.util.Set<String> workersStarted = java.util.concurrent.ConcurrentHashMap.newKeySet();

  public void started() throws Exception
  {
    comm = makeComm();
    try
    {
      comm.start();
      setStatus(BStatus.ok);
      setFaultCause("");
    }
    catch (Exception e)
    {
      setStatus(BStatus.fault);
      setFaultCause(String.valueOf(e));
    }
  }

  public void stopped() throws Exception
  {
    if (comm != null) comm.stop();
  }

  public ReceivedMessage sendSync(Message msg) { return sendSync(msg, getResponseTimeout(), getRetryCount()); }

  /** The response to msg, or null when none came in time or the comm failed. */
  public ReceivedMessage sendSync(Message msg, BRelTime timeout, int retries)
  {
    Comm c = comm;
    if (c == null || !c.isCommStarted()) return null;
    try
    {
      return c.transmit(msg, timeout, retries);
    }
    catch (Exception e)
    {
      Logger.getLogger("driver.comm").log(Level.WARNING, getName() + ": send failed", e);
      return null;
    }
  }

  private volatile Comm comm;
}
