// Stand-in for the host framework's device extension that holds descriptors (driver module absent).
package javax.baja.driver.util;

import javax.baja.driver.BDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDescriptorDeviceExt
  extends BDeviceExt
{
  /** Told when a descriptor under the ext completes. */
  protected void executeOk() {}

  /** Told when a descriptor under the ext fails. */
  protected void executeFail(Throwable reason) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDescriptorDeviceExt.class);
}
