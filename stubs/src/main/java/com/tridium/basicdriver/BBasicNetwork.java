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

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBasicNetwork.class);

  protected abstract Comm makeComm();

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
