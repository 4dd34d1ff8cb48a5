// Stand-in for the host framework's device extension base (driver module absent): an ext under a device, told when its status changes.
package javax.baja.driver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDeviceExt
  extends BComponent
{
  /** The device the ext stands under, at any depth (as under a device ext's own components). */
  public BDevice getDevice()
  {
    for (javax.baja.sys.BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BDevice) return (BDevice)p;
    return null;
  }

  public void deviceStatusChanged() {}
  /** Recomputes the ext's status from its device; the stand-in's exts keep none of their own. */
  public void updateStatus() {}

  public BDeviceNetwork getNetwork() { return getDevice() == null ? null : getDevice().getNetwork(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceExt.class);
}
