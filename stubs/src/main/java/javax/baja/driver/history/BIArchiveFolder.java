// Stand-in for the driver framework's history archive folder (driver module absent): a folder of history descriptors under a device's history ext.
package javax.baja.driver.history;

import javax.baja.sys.BInterface;

public interface BIArchiveFolder
  extends BInterface
{
  /** The history device ext the folder belongs to. */
  BHistoryDeviceExt getDeviceExt();
}
