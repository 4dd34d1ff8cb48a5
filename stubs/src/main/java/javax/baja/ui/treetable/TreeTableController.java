// Stand-in for the UI tree table module's controller (module absent): turns input on cells into expansion, selection and menus.
package javax.baja.ui.treetable;

import javax.baja.ui.BMenu;
import javax.baja.ui.event.BMouseEvent;

public class TreeTableController
{
  public BTreeTable getTreeTable() { return table; }
  public void cellPressed(BMouseEvent event, int row, int col)
  {
    TreeTableModel model = table.getModel();
    model.getSelection().deselectAll();
    model.getSelection().select(row);
  }
  protected void cellEntered(BMouseEvent event, int row, int column) {}
  protected BMenu makeOptionsMenu() { return new BMenu(); }

  BTreeTable table;
}
