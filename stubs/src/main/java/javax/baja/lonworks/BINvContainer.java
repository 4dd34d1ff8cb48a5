// Stand-in for the LonWorks driver's container of network variables (driver module absent): a device or Lon object.
package javax.baja.lonworks;

import javax.baja.sys.BComponent;

public interface BINvContainer
{
  BComponent asComponent();
}
