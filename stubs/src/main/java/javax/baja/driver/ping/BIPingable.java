// Stand-in for the host framework's pingable interface (driver module absent).
package javax.baja.driver.ping;

import javax.baja.sys.BInterface;

public interface BIPingable
  extends BInterface
{
  /** Checks that the device answers; the result shows in its status. */
  void ping();

  boolean isDisabled();
}
