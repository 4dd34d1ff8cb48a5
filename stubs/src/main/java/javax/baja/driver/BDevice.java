// Stand-in for the host framework's driver device base (driver module absent): ping, down status and its propagation to the device extensions.
package javax.baja.driver;

import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDevice
  extends BComponent
  implements javax.baja.driver.ping.BIPingable
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Property health = newProperty(Flags.READONLY, new javax.baja.driver.ping.BPingHealth(), null);
  public javax.baja.driver.ping.BPingHealth getHealth() { return (javax.baja.driver.ping.BPingHealth)get(health); }

  public static final Action ping = newAction(0, null);
  public void ping() { invoke(ping, null, null); }

  public static final Action upload = newAction(0, null);
  public static final Action download = newAction(0, null);
  public void doUpload() {}
  public void doDownload() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDevice.class);

  /** Queues a ping of the device; the base pings at once and gives no future. */
  protected javax.baja.util.IFuture postPing() { doInvoke(ping, null, null); return null; }

  /** Checks that the device answers; drivers call pingOk or pingFail. */
  public void doPing() throws Exception {}

  /** The type of network the device stands in. */
  public Type getNetworkType() { return BDeviceNetwork.TYPE; }

  public BDeviceNetwork getNetwork()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BDeviceNetwork) return (BDeviceNetwork)p;
    return null;
  }

  public boolean isDown() { return getStatus().isDown(); }
  public boolean isDisabled() { return !getEnabled() || getStatus().isDisabled(); }
  public boolean isFault() { return getStatus().isFault(); }

  public java.util.logging.Logger getLogger() { return java.util.logging.Logger.getLogger(getType().getModule().getModuleName() + "." + getName()); }

  /** The configuration is fine: the fault and its cause are cleared. */
  public void configOk()
  {
    setFaultCause("");
    setStatus(BStatus.makeFault(getStatus(), false));
  }

  /** The configuration is wrong: the device is in fault with the cause. */
  public void configFail(String cause)
  {
    setFaultCause(cause);
    setStatus(BStatus.makeFault(getStatus(), true));
  }

  /** The configuration cannot work, as for a missing licence. */
  public void configFatal(String cause) { configFail(cause); }

  /** A device that its configuration put in fault cannot work until it is cleared (a device that is only down can). */
  public boolean isFatalFault() { return isFault() && !getFaultCause().isEmpty(); }

  /** Takes the status again from the device's own state: disabled when not enabled. */
  public void updateStatus() { setStatus(BStatus.makeDisabled(getStatus(), !getEnabled())); }

  public void pingOk() { setDown(false, ""); }

  public void pingFail(String cause) { setDown(true, cause); }

  /** The device's extensions: its children that are device exts. */
  public BDeviceExt[] getDeviceExts() { return getChildren(BDeviceExt.class); }

  private void setDown(boolean down, String cause)
  {
    setFaultCause(cause);
    if (isDown() == down) return;
    setStatus(BStatus.makeDown(getStatus(), down));
    for (BComponent c : getChildComponents())
      if (c instanceof BDeviceExt) ((BDeviceExt)c).deviceStatusChanged();
  }
}
