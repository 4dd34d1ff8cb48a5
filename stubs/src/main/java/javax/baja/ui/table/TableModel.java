// Stand-in for the UI table module's model (module absent): rows and columns of values; updateTable tells the table they changed.
package javax.baja.ui.table;

public abstract class TableModel
{
  public abstract int getRowCount();
  public abstract int getColumnCount();
  public abstract String getColumnName(int col);
  public abstract Object getValueAt(int row, int col);

  public BTable getTable() { return table; }

  /** The selection of the table showing this model. */
  public TableSelection getSelection() { return table.getSelection(); }

  /** The values of the column, row by row. */
  public Object[] getColumnValues(int col)
  {
    Object[] values = new Object[getRowCount()];
    for (int r = 0; r < values.length; r++) values[r] = getValueAt(r, col);
    return values;
  }

  /** What the row stands for; the base has none. */
  public Object getSubject(int row) { return null; }

  public boolean isColumnSortable(int col) { return false; }

  /** The icon shown at the start of the row; the base shows none. */
  public javax.baja.gx.BImage getRowIcon(int row) { return null; }

  /** How the column's text is aligned; the base aligns it left. */
  public javax.baja.ui.enums.BHalign getColumnAlignment(int col) { return javax.baja.ui.enums.BHalign.left; }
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
