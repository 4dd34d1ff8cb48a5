// Stand-in for the UI table module's row selection (module absent): the selected rows in order.
package javax.baja.ui.table;

import java.util.TreeSet;

public class TableSelection
{
  public int[] getRows() { return rows.stream().mapToInt(Integer::intValue).toArray(); }
  public void select(int row) { rows.add(row); }
  public void deselectAll() { rows.clear(); }
  public boolean isSelected(int row) { return rows.contains(row); }

  private final TreeSet<Integer> rows = new TreeSet<>();
}
