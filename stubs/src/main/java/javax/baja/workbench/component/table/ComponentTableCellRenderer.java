// Stand-in for the workbench module's component table cell renderer (module absent): a cell renderer that knows its component table.
package javax.baja.workbench.component.table;

import javax.baja.ui.table.TableCellRenderer;

public abstract class ComponentTableCellRenderer
  extends TableCellRenderer
{
  /** The component table the renderer draws for. */
  protected abstract BComponentTable getComponentTable();
}
