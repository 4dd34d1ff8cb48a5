// Stand-in for the host framework's device extension base (driver module absent): a child of a device told when its status changes.
package javax.baja.driver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDeviceExt
  extends BComponent
{
  public BDevice getDevice() { return getParent() instanceof BDevice ? (BDevice)getParent() : null; }

  public void deviceStatusChanged() {}
  /** Recomputes the ext's status from its device; the stand-in's exts keep none of their own. */
  public void updateStatus() {}

  public BDeviceNetwork getNetwork() { return getDevice() == null ? null : getDevice().getNetwork(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceExt.class);
}
