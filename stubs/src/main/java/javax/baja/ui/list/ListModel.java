// Stand-in for the UI list module's model (module absent): the items of a list and its selection.
package javax.baja.ui.list;

public abstract class ListModel
{
  public abstract int getItemCount();
  public abstract Object getItem(int index);

  public BList getList() { return list; }

  /** Adds an item; only a model that holds its items can. */
  public void addItem(Object item) { throw new UnsupportedOperationException("addItem"); }
  public void removeAllItems() { throw new UnsupportedOperationException("removeAllItems"); }
  public ListSelection getSelection() { return list == null ? selection : list.getSelection(); }

  /** The list lays itself out again. */
  public void updateList()
  {
    if (list != null) list.relayout();
  }

  BList list;
  private final ListSelection selection = new ListSelection();
}
