// Stand-in for the UI list module's default model (module absent): a growable list of items.
package javax.baja.ui.list;

import java.util.ArrayList;
import java.util.List;

public class DefaultListModel
  extends ListModel
{
  public int getItemCount() { return items.size(); }
  public Object getItem(int index) { return items.get(index); }
  public void addItem(Object item) { items.add(item); updateList(); }
  public void removeItem(Object item) { if (items.remove(item)) { getSelection().deselectAll(); updateList(); } }
  public void removeAllItems() { items.clear(); getSelection().deselectAll(); updateList(); }
  public int indexOf(Object item) { return items.indexOf(item); }
  public int indexOfItem(Object item) { return items.indexOf(item); }
  public void setItem(int index, Object item) { items.set(index, item); updateList(); }

  private final List<Object> items = new ArrayList<>();
}
