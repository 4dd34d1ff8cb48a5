// Stand-in for the UI table module's dynamic model (module absent): a model whose rows are values, which it exports as a data table of their text.
package javax.baja.ui.table;

import javax.baja.sys.BFacets;
import javax.baja.sys.BString;

import com.tridium.data.BDataTable;

public class DynamicTableModel
  extends TableModel
{
  protected DynamicTableModel() { this(null, new int[0]); }

  /** Shows the columns of the root model that are named, in that order. */
  public DynamicTableModel(TableModel root, int[] columns) { this.root = root; this.columns = columns.clone(); }

  public TableModel getRootModel() { return root; }
  public int getRowCount() { return root.getRowCount(); }
  public int getColumnCount() { return columns.length; }
  public String getColumnName(int col) { return root.getColumnName(columns[col]); }
  public Object getValueAt(int row, int col) { return root.getValueAt(row, columns[col]); }
  public Object getSubject(int row) { return root.getSubject(row); }
  public boolean isColumnSortable(int col) { return root.isColumnSortable(columns[col]); }
  public void sortByColumn(int col, boolean ascending) { root.sortByColumn(columns[col], ascending); }
  private final TableModel root;
  private final int[] columns;

  /** The rows as a table of strings: each value's encoded form. */
  public BDataTable export()
  {
    BDataTable t = new BDataTable();
    for (int c = 0; c < getColumnCount(); ++c) t.addColumn(getColumnName(c), getColumnName(c), BString.TYPE, 0, BFacets.NULL);
    t.startRows();
    for (int r = 0; r < getRowCount(); ++r)
    {
      t.startRow();
      for (int c = 0; c < getColumnCount(); ++c) t.set(BString.make(encode(getValueAt(r, c))), BFacets.NULL);
      t.endRow();
    }
    t.endRows();
    return t;
  }

  /** The encoded text of a value; its plain text by default. */
  protected String encode(Object value) { return String.valueOf(value); }
}
