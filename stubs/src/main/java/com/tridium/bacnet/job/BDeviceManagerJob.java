// Stand-in for the BACnet stack's device-manager job base (BACnet module absent): a job of a BACnet network run through its stack.
package com.tridium.bacnet.job;

import com.tridium.bacnet.stack.BBacnetStack;

import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobCancelException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDeviceManagerJob
  extends BSimpleJob
{
  public BDeviceManagerJob() {}

  public BDeviceManagerJob(BBacnetNetwork bacnet) { this.bacnet = bacnet; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceManagerJob.class);

  /** The client side of the network's stack. */
  protected BBacnetStack client() { return bacnet.getBacnetComm(); }

  /** Ends the job (canceled) when it was asked to stop; the message goes to the log. */
  protected void checkCancel(String message)
  {
    if (getJobState() != BJobState.canceling) return;
    log().message(message);
    throw new JobCancelException();
  }

  /** Progress of item i of n mapped into the from..to percent range. */
  protected void progress(int i, int n, int from, int to) { progress(n <= 0 ? to : from + (to - from) * (i + 1) / n); }

  protected BBacnetNetwork bacnet;
  protected static final Logger logger = Logger.getLogger("bacnet.job");
}
