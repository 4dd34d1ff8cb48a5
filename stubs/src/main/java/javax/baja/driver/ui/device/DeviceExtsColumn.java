// Stand-in for the driver framework's device-extensions column (the driver UI module is absent): the names of a device's extensions.
package javax.baja.driver.ui.device;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceExt;
import javax.baja.workbench.mgr.MgrColumn;

public class DeviceExtsColumn
  extends MgrColumn
{
  public DeviceExtsColumn(BDevice prototype) { super("exts", 0); }

  /** The names of the device's extensions; empty for a row that is no device (a folder). */
  public Object get(Object row)
  {
    if (!(row instanceof BDevice)) return "";
    StringBuilder sb = new StringBuilder();
    for (BDeviceExt ext : ((BDevice)row).getChildren(BDeviceExt.class))
      sb.append(sb.length() == 0 ? "" : ",").append(ext.getName());
    return sb.toString();
  }
}
