// Stand-in for the host framework's folder of devices in a driver network (driver module absent).
package javax.baja.driver;

import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

public class BDeviceFolder
  extends BFolder
  implements BIDeviceFolder
{
  /** The device and folder types of the network above. */
  public Type getDeviceType() { return getNetwork() == null ? BDevice.TYPE : getNetwork().getDeviceType(); }
  public Type getDeviceFolderType() { return getNetwork() == null ? TYPE : getNetwork().getDeviceFolderType(); }

  /** The network above the folder. */
  public BDeviceNetwork getNetwork()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BDeviceNetwork) return (BDeviceNetwork)p;
    return null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceFolder.class);
}
