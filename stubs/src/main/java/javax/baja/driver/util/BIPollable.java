// Stand-in for the host framework's pollable marker (driver module absent).
package javax.baja.driver.util;

import javax.baja.sys.BInterface;

public interface BIPollable
  extends BInterface
{
}
