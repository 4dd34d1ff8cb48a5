// Stand-in for the host framework's folder of proxy points (driver module absent).
package javax.baja.driver.point;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

public class BPointFolder
  extends BFolder
{
  /** The device above the folder. */
  public javax.baja.driver.BDevice getDevice()
  {
    for (javax.baja.sys.BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof javax.baja.driver.BDevice) return (javax.baja.driver.BDevice)p;
    return null;
  }

  public javax.baja.driver.BDeviceNetwork getNetwork() { return getDevice() == null ? null : getDevice().getNetwork(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPointFolder.class);
}
