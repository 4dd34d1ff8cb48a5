// Stand-in for the host framework's history extension of a device (driver module absent): holds the device's history import descriptors.
package javax.baja.driver.history;

import javax.baja.driver.BDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BHistoryDeviceExt
  extends BDeviceExt
{
  public abstract Type getImportDescriptorType();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryDeviceExt.class);
}
