// Stand-in for the driver module's point manager model (driver module absent): the rows and the columns of the points.
package javax.baja.driver.ui.point;

import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrModel;

public class PointModel
  extends MgrModel
{
  public PointModel(BPointManager manager) { super(manager); }

  protected MgrColumn[] makeColumns() { return new MgrColumn[0]; }

  public MgrColumn[] getColumns()
  {
    if (columns == null) columns = makeColumns();
    return columns;
  }

  private MgrColumn[] columns;
}
