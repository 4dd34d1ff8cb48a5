// Stand-in for the host framework's point folder interface (driver module absent): a folder of proxy points knows its device extension.
package javax.baja.driver.point;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIPointFolder
  extends BInterface
{
  BPointDeviceExt getDeviceExt();

  Type TYPE = Sys.loadType(BIPointFolder.class);
}
