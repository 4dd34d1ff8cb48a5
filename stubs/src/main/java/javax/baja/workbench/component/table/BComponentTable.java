// Stand-in for the workbench module's component table (module absent): a widget showing components in rows.
package javax.baja.workbench.component.table;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BComponentTable
  extends javax.baja.ui.table.BTable
{
  /** The components of the rows. */
  public ComponentModel getComponentModel() { return componentModel; }

  /** The components the table shows, by row; the base shows none. */
  public class ComponentModel
  {
    public javax.baja.sys.BComponent[] getRows() { return new javax.baja.sys.BComponent[0]; }
    public int getRowCount() { return getRows().length; }
    public javax.baja.sys.BComponent getComponentAt(int row) { return getRows()[row]; }
  }

  private final ComponentModel componentModel = new ComponentModel();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponentTable.class);
}
