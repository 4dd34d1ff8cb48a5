// Stand-in for the UI list module's list widget (module absent): shows a list model; keeps its selection.
package javax.baja.ui.list;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BList
  extends BWidget
{
  public static final Topic selectionModified = newTopic(0, null);
  /** Fired when items are added to or removed from the list. */
  public static final Topic listModified = newTopic(0, null);

  public BList() { this(new DefaultListModel()); }

  public BList(ListModel model)
  {
    setSelection(new ListSelection());
    setModel(model);
    setController(new ListController());
  }

  public ListModel getModel() { return model; }
  public void setModel(ListModel model) { this.model = model; model.list = this; }
  public ListController getController() { return controller; }
  public void setController(ListController controller) { this.controller = controller; controller.list = this; }
  public ListSelection getSelection() { return selection; }
  public void setSelection(ListSelection selection) { this.selection = selection; selection.list = this; }

  public boolean isMultipleSelection() { return multiple; }
  public void setMultipleSelection(boolean multiple) { this.multiple = multiple; }

  public int getSelectedIndex() { return selection.getItem(); }
  public void setSelectedIndex(int index) { selection.select(index); fire(selectionModified, null, null); }
  public Object getSelectedItem() { int i = getSelectedIndex(); return i < 0 ? null : model.getItem(i); }

  public Object getItem(int index) { return model.getItem(index); }
  public void addItem(Object item) { ((DefaultListModel)model).addItem(item); }
  /** Adds the item; the stand-in draws no icons. */
  public void addItem(javax.baja.gx.BImage icon, Object item) { addItem(item); }
  public int getItemCount() { return model.getItemCount(); }
  public int indexOfItem(Object item) { for (int i = 0; i < getItemCount(); i++) if (java.util.Objects.equals(getItem(i), item)) return i; return -1; }
  /** Selects the item equal to the given one (no change when the list has none). */
  public void setSelectedItem(Object item) { int i = indexOfItem(item); if (i >= 0) setSelectedIndex(i); }
  /** Removes the first item equal to the given one. */
  public void removeItem(Object item) { ((DefaultListModel)model).removeItem(item); }
  public void removeAllItems() { ((DefaultListModel)model).removeAllItems(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BList.class);

  private ListModel model;
  private ListController controller;
  private ListSelection selection;
  private boolean multiple;
}
