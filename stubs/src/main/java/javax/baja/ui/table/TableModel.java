// Stand-in for the UI table module's model (module absent): rows and columns of values; updateTable tells the table they changed.
package javax.baja.ui.table;

public abstract class TableModel
{
  public abstract int getRowCount();
  public abstract int getColumnCount();
  public abstract String getColumnName(int col);
  public abstract Object getValueAt(int row, int col);

  public BTable getTable() { return table; }

  /** What the row stands for; the base has none. */
  public Object getSubject(int row) { return null; }

  public boolean isColumnSortable(int col) { return false; }
  /** Sorts the rows by the column; the base keeps them as they are. */
  public void sortByColumn(int col, boolean ascending) {}

  /** The table fires tableModified. */
  public void updateTable()
  {
    if (table != null) table.fire(BTable.tableModified, null, null);
  }

  /** The table fires tableModified; the flag says whether the rows should be sorted again (the stand-in keeps no sort). */
  public void updateTable(boolean resort) { updateTable(); }

  BTable table;
}
