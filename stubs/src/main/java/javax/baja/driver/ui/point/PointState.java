// Stand-in for the driver module's point manager state (driver module absent): what a point manager keeps while the user visits another view.
package javax.baja.driver.ui.point;

import javax.baja.workbench.mgr.MgrState;

public class PointState
  extends MgrState
{
}
