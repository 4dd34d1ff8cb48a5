// Stand-in for the UI list module's selection (module absent): the selected item indices of a list.
package javax.baja.ui.list;

import java.util.TreeSet;

public class ListSelection
{
  public BList getList() { return list; }

  /** The first selected index, -1 for none. */
  public int getItem() { return items.isEmpty() ? -1 : items.first(); }
  public int[] getItems() { return items.stream().mapToInt(Integer::intValue).toArray(); }
  public boolean isSelected(int index) { return items.contains(index); }

  public void select(int index)
  {
    if (list == null || !list.isMultipleSelection()) items.clear();
    items.add(index);
    updateList();
  }

  /** Clears the selection; the list is updated only when something was selected. */
  public void deselectAll() { if (items.isEmpty()) return; items.clear(); updateList(); }
  public void deselect(int index) { items.remove(index); updateList(); }

  /** Called after the selection changed. */
  public void updateList() {}

  BList list;
  private final TreeSet<Integer> items = new TreeSet<>();
}
