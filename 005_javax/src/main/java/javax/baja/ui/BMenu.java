package javax.baja.ui;

import com.tridium.ui.UiEnv;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.menu.BIMenu;
import javax.baja.ui.menu.BIMenuItem;

/**
 * BMenu is a popup list of menu items.
 */
@NiagaraType
@NiagaraProperty(name = "text", type = "String", defaultValue = "")
public class BMenu
  extends BWidget
  implements BIMenu
{
  public static final Property text = newProperty(0, "", null);
  public String getText() { return getString(text); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMenu.class);

  public BMenu() {}

  public BMenu(String text) { setString(BMenu.text, text, null); }

  /**
   * Add an item for the command: a check box item for a toggle command.
   */
  public BMenuItem add(String name, Command command)
  {
    // A ToggleCommand gets a check box item that shows and flips the command's state; any other
    // command gets a plain item.
    BMenuItem item = command instanceof ToggleCommand ? new BToggleMenuItem((ToggleCommand)command) : new BMenuItem(command);
    add(name, item);
    return item;
  }

  /**
   * Only children that are menu items count, and the array is built again on every call, including
   * for getItemCount.
   */
  public BIMenuItem[] getMenuItems() { return getChildren(BIMenuItem.class); }
  public int getItemCount() { return getMenuItems().length; }
  /**
   * The items are fixed children, so the menu is never dynamic.
   */
  public boolean isDynamic() { return false; }
  public BWidget asWidget() { return this; }

////////////////////////////////////////////////////////////////
// Popup
////////////////////////////////////////////////////////////////

  /**
   * Open as a popup of the owner at the point in the owner's coordinates.
   */
  public void open(BWidget owner, double x, double y)
  {
    // x and y are in the owner's coordinates, not the screen's; UiEnv places the popup.
    UiEnv.get().openPopup(owner, this, x, y);
  }

  public void close() { UiEnv.get().closePopup(this); }

  public boolean isOpen() { return UiEnv.get().isPopupOpen(this); }
}
