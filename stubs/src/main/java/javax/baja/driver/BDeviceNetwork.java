// Stand-in for the host framework's driver network base (driver module absent): the root of a driver's devices, with a status.
package javax.baja.driver;

import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDeviceNetwork
  extends BComponent
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  /** The devices under the network, at any depth of its folders. */
  public BDevice[] getDevices()
  {
    java.util.List<BDevice> list = new java.util.ArrayList<>();
    collectDevices(this, list);
    return list.toArray(new BDevice[0]);
  }

  private static void collectDevices(javax.baja.sys.BComponent parent, java.util.List<BDevice> list)
  {
    for (javax.baja.sys.BComponent c : parent.getChildComponents())
    {
      if (c instanceof BDevice) list.add((BDevice)c);
      else if (!(c instanceof BDeviceNetwork)) collectDevices(c, list);
    }
  }

  /** The type of the network's devices. */
  public Type getDeviceType() { return BDevice.TYPE; }

  public java.util.logging.Logger getLogger() { return java.util.logging.Logger.getLogger(getType().getModule().getModuleName() + "." + getName()); }

  public void configFail(String cause)
  {
    setFaultCause(cause);
    setStatus(BStatus.makeFault(getStatus(), true));
  }

  public void configFatal(String cause) { configFail(cause); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceNetwork.class);
}
