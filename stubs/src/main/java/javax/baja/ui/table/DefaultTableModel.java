// Stand-in for the UI table module's list model (module absent): rows of values under named columns (none by default).
package javax.baja.ui.table;

import java.util.ArrayList;
import java.util.List;

public class DefaultTableModel
  extends TableModel
{
  public DefaultTableModel() { this(new String[0]); }
  public DefaultTableModel(String[] columnNames) { this.columnNames = columnNames.clone(); }

  public int getRowCount() { return rows.size(); }
  public int getColumnCount() { return columnNames.length; }
  public String getColumnName(int col) { return columnNames[col]; }
  public Object getValueAt(int row, int col) { return rows.get(row)[col]; }

  public void addRow(Object[] row) { rows.add(row.clone()); updateTable(); }
  public Object[] getRow(int row) { return rows.get(row).clone(); }
  public void set(int row, int col, Object value) { rows.get(row)[col] = value; updateTable(); }
  public void removeRow(int row) { rows.remove(row); updateTable(); }
  public void removeAllRows() { rows.clear(); updateTable(); }

  private final String[] columnNames;
  private final List<Object[]> rows = new ArrayList<>();
}
