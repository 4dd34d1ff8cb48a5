// Stand-in for the UI table module's row selection (module absent): the selected rows in order.
package javax.baja.ui.table;

import java.util.TreeSet;

public class TableSelection
{
  public int[] getRows() { return rows.stream().mapToInt(Integer::intValue).toArray(); }
  public void select(int row) { rows.add(row); }
  /** Selects the row, adding it to the selection or making it the only one. */
  public void select(int row, boolean add) { if (!add) rows.clear(); rows.add(row); }
  public void deselectAll() { rows.clear(); }
  public void deselect(int row) { rows.remove(row); }
  public void select(int[] sel) { for (int r : sel) rows.add(r); }
  public boolean isSelected(int row) { return rows.contains(row); }
  /** The first selected row, or -1. */
  public int getRow() { return rows.isEmpty() ? -1 : rows.first(); }

  private final TreeSet<Integer> rows = new TreeSet<>();
}
