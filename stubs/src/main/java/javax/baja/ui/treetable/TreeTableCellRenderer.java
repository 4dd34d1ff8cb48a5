// Stand-in for the UI tree table module's cell renderer (module absent): the colours of a cell; painting is the renderer's.
package javax.baja.ui.treetable;

import javax.baja.gx.Graphics;
import javax.baja.ui.table.TableCellRenderer;

public class TreeTableCellRenderer
  extends TableCellRenderer
{
  public void paintCell(Graphics g, Cell cell) {}
}
