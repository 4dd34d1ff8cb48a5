package javax.baja.ui;

import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.list.BList;

/**
 * BListDropDown shows the selected item of a list that drops down to pick another.
 */
@NiagaraType
@NiagaraTopic(name = "valueModified", eventType = "BWidgetEvent")
@NiagaraTopic(name = "listActionPerformed", eventType = "BWidgetEvent")
@NiagaraTopic(name = "actionPerformed", eventType = "BWidgetEvent")
public class BListDropDown
  extends BDropDown
{
  /** Fired when another item is picked. */
  public static final Topic valueModified = newTopic(0, null);
  /** Fired when an item is picked from the dropped-down list. */
  public static final Topic listActionPerformed = newTopic(0, null);
  /** Fired when Enter is pressed on the drop down. */
  public static final Topic actionPerformed = newTopic(0, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BListDropDown.class);

  public BListDropDown() {}

  public BList getList() { return list; }

  /** Whether the list drops down when clicked. */
  public void setDropDownEnabled(boolean v) { dropDownEnabled = v; }
  public boolean isDropDownEnabled() { return dropDownEnabled; }
  private boolean dropDownEnabled = true;

  public int getSelectedIndex() { return list.getSelectedIndex(); }
  public Object getSelectedItem() { return list.getSelectedItem(); }

  /** Picks the item, as the user does from the dropped-down list: fires valueModified and listActionPerformed. */
  public void setSelectedIndex(int index)
  {
    // The list is updated before either event fires, so listeners reading getSelectedIndex or
    // getSelectedItem see the new pick.
    list.setSelectedIndex(index);
    fire(valueModified, null, null);
    fire(listActionPerformed, null, null);
  }

  /** Shows the item equal to the given one, as loading a value does (no change when the list has none): fires valueModified. */
  public void setSelectedItem(Object item)
  {
    int i = list.indexOfItem(item);
    // An item the list doesn't hold leaves the shown item as it is and fires nothing.
    if (i < 0) return;
    list.setSelectedIndex(i);
    // Only valueModified fires here; listActionPerformed is kept for picks made as the user makes
    // them.
    fire(valueModified, null, null);
  }

  /**
   * This list is created once per drop down, and getList always returns it.
   */
  private final BList list = new BList();
}
