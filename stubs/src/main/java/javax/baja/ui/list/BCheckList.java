// Stand-in for the UI list module's check list (module absent): a list whose selected items show checked.
package javax.baja.ui.list;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCheckList
  extends BList
{
  public BCheckList() { setMultipleSelection(true); }

  public DefaultListModel getModel() { return (DefaultListModel)super.getModel(); }

  /** Fired when an item is checked or unchecked. */
  public static final javax.baja.sys.Topic actionPerformed = newTopic(0, null);

  /** The checked items. */
  public Object[] getSelectedItems()
  {
    int[] idx = getSelection().getItems();
    Object[] items = new Object[idx.length];
    for (int i = 0; i < idx.length; ++i) items[i] = getModel().getItem(idx[i]);
    return items;
  }

  /** Checks or unchecks the item released on. */
  public static class CheckListController
    extends ListController
  {
    protected void itemReleased(javax.baja.ui.event.BMouseEvent event, int index)
    {
      BCheckList list = (BCheckList)getList();
      if (list.getSelection().isSelected(index)) list.getSelection().deselect(index);
      else list.getSelection().select(index);
      list.fire(actionPerformed, null, null);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCheckList.class);
}
