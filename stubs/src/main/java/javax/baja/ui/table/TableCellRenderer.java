// Stand-in for the UI table module's cell renderer (module absent): the colours of a cell; painting is the renderer's.
package javax.baja.ui.table;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;

public class TableCellRenderer
{
  public BBrush getForeground(Cell cell) { return BColor.black.toBrush(); }
  public BBrush getBackground(Cell cell) { return BColor.white.toBrush(); }
  public BBrush getSelectionForeground(Cell cell) { return BColor.white.toBrush(); }
  public BBrush getSelectionBackground(Cell cell) { return BColor.gray.toBrush(); }

  public static class Cell
  {
    public Cell(int row, int column, Object value) { this.row = row; this.column = column; this.value = value; }
    public final int row;
    public final int column;
    public final Object value;
  }
}
