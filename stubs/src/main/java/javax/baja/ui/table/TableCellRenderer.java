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

  /** The table the renderer draws for, or null. */
  public BTable getTable() { return table; }

  /** The text of the cell's value. */
  public String getCellText(Cell cell) { return cell.value == null ? "" : cell.value.toString(); }

  /** The font the cell's text is drawn with. */
  public javax.baja.gx.BFont getFont(Cell cell) { return com.tridium.ui.theme.Theme.table().getCellFont(); }

  public double getPreferredCellWidth(Cell cell) { return com.tridium.ui.theme.Theme.table().getCellFont().width(getCellText(cell)) + 8; }

  /** Painting is the renderer's: the cell's background is filled, and its text written. */
  public void paintCellBackground(javax.baja.gx.Graphics g, Cell cell)
  {
    g.setBrush(getBackground(cell));
    g.fillRect(0, 0, cell.width, cell.height);
  }

  public void paintCell(javax.baja.gx.Graphics g, Cell cell)
  {
    paintCellBackground(g, cell);
    g.setBrush(getForeground(cell));
    g.drawString(getCellText(cell), 4, cell.height - 4);
  }

  public void paintVerticalLine(javax.baja.gx.Graphics g, Cell cell) { g.strokeLine(cell.width - 1, 0, cell.width - 1, cell.height); }

  BTable table;

  public static class Cell
  {
    public Cell(int row, int column, Object value) { this(row, column, value, 0, 0); }
    public Cell(int row, int column, Object value, double width, double height)
    {
      this.row = row;
      this.column = column;
      this.value = value;
      this.width = width;
      this.height = height;
    }
    public final int row;
    public final int column;
    public final Object value;
    public final double width;
    public final double height;
  }
}
