// Stand-in for the host framework's device folder interface (driver module absent).
package javax.baja.driver;

import javax.baja.sys.BInterface;
import javax.baja.sys.Type;

public interface BIDeviceFolder
  extends BInterface
{
  BDeviceNetwork getNetwork();

  Type getDeviceType();

  Type getDeviceFolderType();
}
