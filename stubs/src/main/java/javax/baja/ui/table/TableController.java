// Stand-in for the UI table module's controller (module absent): turns input on a table into selection and commands.
package javax.baja.ui.table;

import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BMouseEvent;

public class TableController
{
  public BTable getTable() { return table; }
  public TableModel getModel() { return table.getModel(); }

  /** A cell was double clicked; the base does nothing. */
  protected void cellDoubleClicked(BMouseEvent event, int row, int column) {}

  public void focusGained(BFocusEvent event) {}

  /** A click released on a cell toggles the row in a multiple selection, else selects only it. */
  protected void cellReleased(BMouseEvent event, int row, int column)
  {
    TableSelection sel = table.getSelection();
    if (table.isMultipleSelection() && sel.isSelected(row)) sel.deselect(row);
    else sel.select(row, table.isMultipleSelection());
  }

  /** A click released below the rows clears the selection. */
  protected void backgroundReleased(BMouseEvent event) { table.getSelection().deselectAll(); }

  BTable table;
}
