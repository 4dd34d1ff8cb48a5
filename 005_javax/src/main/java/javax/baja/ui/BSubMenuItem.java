/*
 * Menu item whose menu property holds a child menu, opened to the item's right when the item is
 * clicked or when a hover timer expires while the pointer is over it. Before opening, any sibling
 * menu hierarchy is closed. The timer expiring while the pointer is away closes the menu instead.
 * Painting adds a sub-menu arrow on top of the normal item background.
 */
package javax.baja.ui;

import com.tridium.ui.theme.MenuItemTheme;

import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.menu.BIMenu;
import javax.baja.ui.menu.BISubMenuItem;

/**
 * BSubMenuItem is a menu item that opens a sub menu when pressed
 */
@NiagaraType
@NiagaraProperty(name = "menu", type = "BMenu", defaultValue = "new BMenu()")
public class BSubMenuItem
  extends BMenuItem
  implements BISubMenuItem
{

  ///////////////////////////////////////////////////////////////
  // Properties
  ///////////////////////////////////////////////////////////////

  /**
   * Slot for the menu property.
   */
  public static final Property menu = newProperty(0,new BMenu(),null);

  /**
   * Get the menu property.
   * @see #menu
   */
  public BMenu getMenu()     { return (BMenu)get(menu); }

  /**
   * Set the menu property.
   * @see #menu
   */
  public void setMenu(BMenu v)  { set(menu,v,null); }

  ///////////////////////////////////////////////////////////////
  // Type
  ///////////////////////////////////////////////////////////////

  /**
   * Return this object's type
   */
  public Type getType() 
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSubMenuItem.class);

  ///////////////////////////////////////////////////////////////
  // Constructors
  ///////////////////////////////////////////////////////////////

  public BSubMenuItem(String text, BIMenu menu)
  {
    super(text);
    // Only a BMenu is stored; any other BIMenu leaves the default menu in place, though its
    // enabled state is still copied. menu must be non-null.
    if (menu instanceof BMenu) setMenu((BMenu)menu);   
    if (!menu.isEnabled()) setEnabled(false);
  }

  public BSubMenuItem(BIMenu menu)
  {
    // The item's text is taken from the given menu.
    super(menu.getText());
    if (menu instanceof BMenu) setMenu((BMenu)menu);   
    if (!menu.isEnabled()) setEnabled(false);
  }

  public BSubMenuItem(String text)
  {
    super(text);
  }

  public BSubMenuItem()
  {
  }

  ///////////////////////////////////////////////////////////////
  // Sub menus
  ///////////////////////////////////////////////////////////////

  /**
   * Get the sub menu.
   */
  public BIMenu getSubMenu()
  {
    return getMenu();
  }

  /**
   * Set the sub menu.
   */
  public void setSubMenu(BIMenu subMenu)
  {
    // Non-BMenu values are ignored, so the previous menu stays.
    if (subMenu instanceof BMenu) setMenu((BMenu)subMenu);
  }

  ////////////////////////////////////////////////////////////////
  // Behavior
  ////////////////////////////////////////////////////////////////

  void doClick(BInputEvent event)
  {
    // The hover timer is stopped first so it cannot later close the menu the click just opened.
    stopTimer();
    openMenu();
  }

  /**
   * Does nothing if the menu is already open. Otherwise siblings are closed first, then the menu
   * opens at the item's right edge, level with its top.
   */
  void openMenu()
  {
    // already open
    if (getMenu().isOpen()) return;

    // see if we need to close any sibling hierarchy
    closeSiblings();

    // now open
    getMenu().open(this, getWidth(), 0);
  }

  void closeMenu()
  {
    getMenu().close();
  }

  /**
   * Hover delay: the pointer's position when the timer fires decides between opening and closing.
   */
  void timerExpired()
  {
    if (isOver)
      openMenu();
    else
      closeMenu();
  }

  ////////////////////////////////////////////////////////////////
  // BMouseListener
  ////////////////////////////////////////////////////////////////

  public void mouseReleased(BMouseEvent event)
  {
    // A click counts only if the release lands inside the item, so dragging off before releasing
    // cancels it.
    if (this.contains(event.getX(),event.getY()))
      doClick(event);
  }

  ////////////////////////////////////////////////////////////////
  // Paint
  ////////////////////////////////////////////////////////////////

  void paintBackground(Graphics g, MenuItemTheme theme)
  {
    super.paintBackground(g,theme);

    // The arrow is drawn after the base background so it stays visible, and it follows the
    // selected state.
    theme.paintSubMenuArrow(g,this,isSelected);
  }
}
