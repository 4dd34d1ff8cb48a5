// Stand-in for the UI table module's list model (module absent): an empty table.
package javax.baja.ui.table;

public class DefaultTableModel
  extends TableModel
{
  public int getRowCount() { return 0; }
  public int getColumnCount() { return 0; }
  public String getColumnName(int col) { throw new IndexOutOfBoundsException(String.valueOf(col)); }
  public Object getValueAt(int row, int col) { throw new IndexOutOfBoundsException(row + "," + col); }
}
