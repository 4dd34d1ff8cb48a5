package com.tridium.nrio.points;

import com.tridium.basicdriver.util.BIBasicPollable;
import com.tridium.nrio.BNrioDevice;

import javax.baja.driver.point.BProxyExt;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNrioProxyExt binds a control point to an I/O instance of its NRIO module. Its value comes from
 * the module's IO status; a writable point's value is written to the module's output.
 */
@NiagaraType
@NiagaraProperty(name = "instance", type = "int", defaultValue = "1")
public class BNrioProxyExt
  extends BProxyExt
  implements BIBasicPollable
{
  public static final Property instance = newProperty(0, 1, null);
  public int getInstance() { return getInt(instance); }
  public void setInstance(int v) { setInt(instance, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioProxyExt.class);

  public BNrioDevice getNrioDevice() { return (BNrioDevice)getDevice(); }

  /**
   * This gives null when the proxy is not under a device.
   */
  public javax.baja.driver.BDeviceNetwork getNetwork() { return getDevice() == null ? null : getDevice().getNetwork(); }

  public Type getDeviceExtType() { return BNrioPointDeviceExt.TYPE; }

  /** The module's IO status is read by the device's own poll. */
  public void poll() {}

  /** The poll state of the point; a new transition is taken after a status change. */
  public Tuning getTuning() { return tuning; }

  /** Runs the parent point, so that its out follows the proxy. */
  public void executePoint()
  {
    // A proxy with no parent point does nothing here.
    if (getParentPoint() != null) getParentPoint().execute();
  }

  /** A value read runs an input point, so that its extensions see it. */
  public void readOk(BStatusValue v)
  {
    super.readOk(v);
    // Only running, non-writable points are run on a read; writable points are left to their own
    // execution.
    if (isRunning() && getParentPoint() != null && !getParentPoint().isWritablePoint()) executePoint();
  }

  public boolean write(Context cx) throws Exception
  {
    BStatusValue v = getWriteValue();
    // With no pending write value, nothing is sent and false is returned.
    if (v == null) return false;
    writeData(v);
    return true;
  }

  /** Writes the value to the module's output of this instance. */
  public void writeData(BStatusValue out)
  {
    // setDoValue returning 0 counts as success; any other value is reported as no response. A
    // value that is not a BStatusBoolean fails the cast.
    if (getNrioDevice().setDoValue(((BStatusBoolean)out).getValue(), getInstance()) == 0) writeOk(out);
    else writeFail("no response");
  }

  /** Poll state of a proxy. */
  public static class Tuning
  {
    /**
     * This counts calls only; nothing here resets it.
     */
    public void transition() { transitions++; }
    public int getTransitions() { return transitions; }
    private int transitions;
  }

  private final Tuning tuning = new Tuning();
}
