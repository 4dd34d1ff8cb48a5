// Stand-in for the LonWorks driver's utility command job (driver module absent): reports the command and the addressed device's data as text.
package com.tridium.lonworks.datatypes;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.baja.driver.BDevice;
import javax.baja.job.BSimpleJob;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BUtilCmdJob
  extends BSimpleJob
{
  public BUtilCmdJob() {}

  public BUtilCmdJob(BUtilitiesCommand cmd, BLonNetwork network)
  {
    this.cmd = cmd;
    this.network = network;
  }

  public void run(Context cx)
  {
    text.add(cmd.getCommand().getTag() + " " + cmd.getAddress() + " " + cmd.getNeuronId() + "\n");
    for (BDevice d : network.getDevices())
    {
      BLonDevice dev = (BLonDevice)d;
      if (dev.getSubnetNodeAddress().equals(cmd.getAddress()))
        text.add(dev.getName() + ": state " + dev.getDeviceData().getNodeState().getTag() + ", program id " + dev.getDeviceData().getProgramId() + "\n");
    }
    done = true;
  }

  /** The next text the command gave; null once the job is over and all was read. */
  public BString getText()
  {
    String s = text.poll();
    while (s == null && !done && !getJobState().isComplete())
    {
      try { Thread.sleep(10); } catch (InterruptedException e) { return null; }
      s = text.poll();
    }
    return s == null ? null : BString.make(s);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUtilCmdJob.class);

  private BUtilitiesCommand cmd;
  private BLonNetwork network;
  private final ConcurrentLinkedQueue<String> text = new ConcurrentLinkedQueue<>();
  private volatile boolean done;
}
