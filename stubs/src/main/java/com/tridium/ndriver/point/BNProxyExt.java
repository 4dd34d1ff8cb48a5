// Stand-in for the ndriver module's proxy extension (ndriver module absent): a driver proxy that knows its configuration (fatal) faults.
package com.tridium.ndriver.point;

import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatus;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BNProxyExt
  extends BProxyExt
{
  /** A configuration that cannot work (not a failed read) stops the proxy from talking to its device. */
  public boolean isFatalFault() { return fatalFault; }

  public void configFatal(String cause)
  {
    fatalFault = true;
    super.configFatal(cause);
  }

  /** Clears the last read and any fatal fault: the cause goes, and the status is taken again. */
  public void readReset()
  {
    fatalFault = false;
    setFaultCause("");
    setStatus(BStatus.ok);
    updateStatus();
  }

  /** The network of the device above. */
  public javax.baja.driver.BDeviceNetwork getNetwork() { return getDevice() == null ? null : getDevice().getNetwork(); }

  /** Forgets the value to write; an ndriver proxy's reset throws nothing. */
  @Override
  public void writeReset() { setWriteValue(null); }

  /** The proxy's tuning state. */
  public javax.baja.driver.point.Tuning getTuning() { return tuning; }
  private final javax.baja.driver.point.Tuning tuning = new javax.baja.driver.point.Tuning(this);

  private volatile boolean fatalFault;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNProxyExt.class);
}
