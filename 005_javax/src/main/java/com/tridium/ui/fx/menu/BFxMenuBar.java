/*
 * Shows a Baja menu bar as a JavaFX MenuBar held inside two nested BorderPanes, with an optional
 * quick-search node on the right. Child BIMenu properties drive the view: the added, changed and
 * removed callbacks post work to the FX thread. There each menu is built by FxMenuFactory, stored
 * by property in menus and biMenus, and its items are paired with their FX items so that item
 * removals can be mirrored. A subscriber per menu forwards item-removal events. Subscribers and FX
 * action handlers are dropped when a menu is replaced or removed, or when the bar stops. A key
 * listener on the host panel remembers the last pressed key for menu commands.
 */
package com.tridium.ui.fx.menu;

import com.tridium.ui.fx.BFxWidget;
import com.tridium.ui.fx.FxUtil;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.collections.ObservableList;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.layout.BorderPane;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.menu.BIMenu;
import javax.baja.ui.menu.BIMenuBar;
import javax.baja.ui.menu.BIMenuItem;

@NiagaraType
public final class BFxMenuBar extends BFxWidget implements BIMenuBar
{

////////////////////////////////////////////////////////////////
// BFxWidget
////////////////////////////////////////////////////////////////

  @Override
  public Parent createNode()
  {
    // Tree built here: the menu bar sits in the centre of the foreground pane, with quick search
    // on its right if already set. The foreground pane sits inside the background pane, which is
    // the returned root.
    fxMenuForegroundContainer.setCenter(fxMenuBar);
    if (fxQuickSearch != null)
    {
      fxMenuForegroundContainer.setRight(fxQuickSearch);
    }
    fxMenuBackgroundContainer.setCenter(fxMenuForegroundContainer);
    return fxMenuBackgroundContainer;
  }

  @Override
  protected void fxInitialized()
  {
    JFXPanel panel = getJfxPanel();
    if (!FxUtil.isMinVersionLevel()) // hide open menus when the panel loses focus
    {
      // The listener holds the menu bar only weakly, so the panel's listener does not keep it
      // reachable.
      WeakReference<MenuBar> fxMenuBarRef = new WeakReference<MenuBar>(fxMenuBar);
      panel.addFocusListener(new FocusAdapter()
      {
        public void focusLost(FocusEvent e)
        {
          // Focus callbacks arrive on the AWT thread, so hiding the menus is posted to the FX
          // thread.
          postfx(() ->
          {
            MenuBar menuBar = fxMenuBarRef.get();
            if (menuBar != null)
            {
              menuBar.getMenus().forEach(Menu::hide);
            }

          });
        }
      });
    }

    panel.addKeyListener(new KeyAdapter()
    {
      @Override
      public void keyPressed(final KeyEvent e)
      {
        // Set on press and cleared on release, so a menu action sees a key only while it is held
        // down.
        lastKeyEvent = e;
      }

      @Override
      public void keyReleased(final KeyEvent e)
      {
        lastKeyEvent = null;
      }
    });

    panel.addMouseListener(new MouseAdapter()
    {
      @Override
      public void mousePressed(final MouseEvent e)
      {
        // A primary-button press on an unfocused panel is dispatched to the panel a second time,
        // queued after the current dispatch.
        if (e.getButton() == MouseEvent.BUTTON1 && !panel.hasFocus())
        {
          invokeLater(() -> panel.dispatchEvent(e));
        }
      }
    });
  }

  @Override
  public void setId(String id)
  {
    // Derived ids let styles target each layer. For example, "main" gives
    // "main-foreground-container" and "main-background-container".
    fxMenuBar.setId(id);
    fxMenuForegroundContainer.setId(id+"-foreground-container");
    fxMenuBackgroundContainer.setId(id+"-background-container");
  }

////////////////////////////////////////////////////////////////
// BIMenuBar
////////////////////////////////////////////////////////////////

  @Override
  public BWidget asWidget()
  {
    return this;
  }

  @Override
  public void removeAllMenus()
  {
    // Menus are child slots of this widget, so clearing all children also clears the menus.
    removeAll();
  }

  @Override
  public BIMenu[] getMenus()
  {
    return getChildren(BIMenu.class);
  }

  @Override
  public void addMenu(String menuName, BIMenu menu)
  {
    // The menu is stored as a named child property, and the FX menu is built later by the added
    // callback.
    add(menuName, menu.asWidget());
  }

  @Override
  public void setMenu(String menuName, BIMenu menu)
  {
    set(menuName, menu.asWidget());
  }

  @Override
  public BIMenu getMenu(String menuName)
  {
    // Returns the named child cast to BIMenu. A child under that name that is not a BIMenu makes
    // the cast fail.
    return (BIMenu)get(menuName);
  }

  @Override
  public BIMenu removeMenu(String menuName)
  {
    // With no child under that name, nothing is removed and null is returned.
    BIMenu menuToRemove = getMenu(menuName);
    if (menuToRemove != null)
    {
      remove(menuName);
    }
    return menuToRemove;
  }

  @Override
  public void removeMenu(BIMenu menu)
  {
    // Looks the menu up by its own slot name, so it must be a child of this bar.
    removeMenu(menu.getName());
  }

  @Override
  public void addQuickSearch(BWidget quickSearch)
  {
    // Widgets that are not BFxWidget are ignored. The node is created on the FX thread and kept in
    // fxQuickSearch so that createNode can place it again.
    if (quickSearch instanceof BFxWidget)
    {
      postfx(() ->
      {
        this.fxQuickSearch = ((BFxWidget) quickSearch).createNode();
        Node existingQuickSearch = this.fxMenuForegroundContainer.getRight();
        // The right slot is set only when it does not already hold this node.
        if (existingQuickSearch != this.fxQuickSearch)
        {
          this.fxMenuForegroundContainer.setRight(this.fxQuickSearch);
        }
      });
    }
  }

  @Override
  public void removeQuickSearch()
  {
    postfx(() ->
    {
      if (this.fxMenuForegroundContainer.getRight() != null)
      {
        this.fxMenuForegroundContainer.setRight(null);
      }
    });
  }

////////////////////////////////////////////////////////////////
// BComponent
////////////////////////////////////////////////////////////////

  @Override
  public void started() throws Exception
  {
    // Starting registers this bar as the shell's menu bar. stopped undoes that.
    BWidgetShell shell = getShell();
    if (shell != null)
    {
      shell.setMenuBar(this);
    }
  }

  public void stopped() throws Exception
  {
    BWidgetShell shell = getShell();
    if (shell != null)
    {
      shell.setMenuBar(null);
    }
    // Cleanup runs on the calling thread: action and validation handlers are cleared on every FX
    // menu and mapped item before the maps are emptied.
    this.menus.values().forEach(this::clearMenu);
    this.menus.clear();
    this.biMenus.clear();
    this.menuItemsToFxMenuItems.values().forEach(this::clearMenuItem);
    this.menuItemsToFxMenuItems.clear();
  }

  @Override
  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    // Only a change whose new value is a BIMenu rebuilds anything, and it replaces the FX menu for
    // that property.
    BValue value = get(property);
    if (value instanceof BIMenu)
    {
      postfx(() -> menuReplaced(property, (BIMenu)value));
    }
  }

  @Override
  public final void added(Property property, Context context)
  {
    BValue value = get(property);
    if (value instanceof BIMenu)
    {
      postfx(() -> menuAdded(property, (BIMenu)value));
    }
  }

  @Override
  public final void removed(Property property, BValue oldValue, Context context)
  {
    // The removed value comes from oldValue, because the property no longer holds it.
    if (oldValue instanceof BIMenu)
    {
      postfx(() -> menuRemoved(property, (BIMenu)oldValue));
    }
  }

////////////////////////////////////////////////////////////////
// Private Methods
////////////////////////////////////////////////////////////////

  private void menuAdded(Property prop, BIMenu menu)
  {
    // Order: subscribe, build the FX menu, pair its items, record it under the property, then
    // append it at the end of the bar.
    subscribeMenu(menu);

    Menu fxMenu = FxMenuFactory.makeFor(menu);
    mapMenuItems(menu, fxMenu);
    this.menus.put(prop, fxMenu);
    this.biMenus.put(prop, menu);
    this.fxMenuBar.getMenus().add(fxMenu);
  }

  private void subscribeMenu(BIMenu menu)
  {
    // The event's source component is the menu, and the removal is mirrored on the FX thread.
    Subscriber.make(e ->
    {
      // event id 2: a menu item was removed from the menu
      if (e.getId() == 2
        && e.getValue() instanceof BIMenuItem)
      {
        postfx(() -> menuItemRemoved((BIMenu)e.getSourceComponent(), (BIMenuItem)e.getValue()));
      }
    }).subscribe(menu.asWidget());
  }

  private void menuReplaced(Property prop, BIMenu newMenu)
  {
    // The new FX menu takes the old one's index in the bar, so replacing the second of three menus
    // keeps it second.
    Menu newFxMenu = FxMenuFactory.makeFor(newMenu);
    Menu oldFxMenu = this.menus.get(prop);
    // The three-argument replace swaps the entry only while the property still maps to the old FX
    // menu.
    this.menus.replace(prop, oldFxMenu, newFxMenu);
    List<Menu> fxMenus = this.fxMenuBar.getMenus();
    int index = fxMenus.indexOf(oldFxMenu);
    fxMenus.remove(index);
    fxMenus.add(index, newFxMenu);
    // The old Baja menu's item pairings and subscribers are dropped before the new menu is
    // subscribed and mapped, and the old FX menu's handlers are cleared last.
    BIMenu oldMenu = this.biMenus.put(prop, newMenu);
    if (oldMenu != null)
    {
      unmapMenuItems(oldMenu);
      deregisterSubscribers(oldMenu);
    }
    subscribeMenu(newMenu);
    mapMenuItems(newMenu, newFxMenu);
    clearMenu(oldFxMenu);
  }

  private void menuRemoved(Property prop, BIMenu menu)
  {
    Menu fxMenu = this.menus.remove(prop);
    this.biMenus.remove(prop);
    unmapMenuItems(menu);
    deregisterSubscribers(menu);
    // removeAll drops every occurrence of the FX menu from the bar.
    this.fxMenuBar.getMenus().removeAll(fxMenu);
    clearMenu(fxMenu);
  }

  private void menuItemRemoved(final BIMenu menu, final BIMenuItem menuItem)
  {
    //keep track of removed menuItem to remove from UI
    if (menu == null || menuItem == null || menuItem.getText() == null)
    {
      return;
    }

    // Items removed from a dynamic menu are left in the FX view.
    if (menu.isDynamic())
    {
      //if menu is dynamic, doesn't need to be removed from UI
      return;
    }
    else
    {
      // Every subscriber on the removed item's widget is detached, including the one its
      // FxMenuItemFactory registered.
      Arrays.stream(menuItem.asWidget().getSubscribers()).forEach(s -> s.unsubscribe(menuItem.asWidget()));

      MenuItem fxMenuItem = this.menuItemsToFxMenuItems.remove(menuItem);
      Menu fxMenu;

      // Fast path: the pairing built by mapMenuItems leads straight to the FX item and its parent
      // menu.
      if (fxMenuItem != null && fxMenuItem.getParentMenu() != null)
      {
        fxMenu = fxMenuItem.getParentMenu();
        fxMenu.getItems().removeAll(fxMenuItem);
        clearMenuItem(fxMenuItem);
      }
      else
      {
        Property prop = menu.asWidget().getPropertyInParent();
        // Fallback: find the FX menu by property, and failing that take the first bar menu whose
        // text equals the Baja menu's text.
        fxMenu = this.menus.get(prop);
        if (fxMenu == null)
        {
          List<Menu> matchingMenu = this.fxMenuBar.getMenus().filtered(m -> m != null && m.getText().equals(menu.getText()));
          if (!matchingMenu.isEmpty())
          {
            fxMenu = matchingMenu.get(0);
          }
        }

        if (fxMenu == null) { return; }

        ObservableList<MenuItem> menuItems = fxMenu.getItems();

        if (menuItems == null || menuItems.isEmpty()) { return; }

        // Every FX item whose text equals the removed item's text is removed, so same-labelled
        // items all go together.
        List<MenuItem> matchingMenuItems = menuItems.filtered(mi -> mi != null && mi.getText() != null && mi.getText().equals(menuItem.getText()));

        matchingMenuItems.forEach(this::clearMenuItem);
        menuItems.removeAll(matchingMenuItems);
      }
      // Removing items can leave separators next to each other or at the ends, so they are tidied
      // up.
      removeConsecutiveSeparators(fxMenu);
    }
  }

  private void mapMenuItems(BIMenu menu, Menu fxMenu)
  {
    // Pairs FX items with Baja items by position, skipping separators. For example, FX items
    // [Open, separator, Save] map the first Baja item to Open and the second to Save. If there are
    // fewer FX items, the later Baja items map to null.
    MenuItem[] fxMenuitems = new MenuItem[menu.getItemCount()];

    int index = 0;
    for (MenuItem fxMenuItem : fxMenu.getItems())
    {
      if (fxMenuItem instanceof SeparatorMenuItem)
      {
        continue;
      }

      if (index == fxMenuitems.length)
      {
        break;
      }

      fxMenuitems[index++] = fxMenuItem;
    }

    BIMenuItem[] menuItems = menu.getMenuItems();
    for (index = 0; index < menuItems.length; index++)
    {
      this.menuItemsToFxMenuItems.put(menuItems[index], fxMenuitems[index]);
    }
  }

  private void removeConsecutiveSeparators(Menu menu)
  {
    List<MenuItem> items = menu.getItems();

    for (Iterator<MenuItem> it = items.iterator(); it.hasNext();)
    {
      MenuItem item = it.next();

      // If a separator menu item then remove all other consecutive separator items
      if (item instanceof SeparatorMenuItem)
      {
        // The inner loop removes each separator that follows one, until a non-separator ends the
        // run. For example, [A, sep, sep, sep, B] becomes [A, sep, B].
        while (it.hasNext() && it.next() instanceof SeparatorMenuItem)
        {
          it.remove();
        }
      }
    }

    // Separators should never be at the start or at the end
    if (!items.isEmpty())
    {
      if (items.get(0) instanceof SeparatorMenuItem)
      {
        items.remove(0);
      }
      // The size is re-read because the leading separator may have just been removed. For example,
      // [sep, A, sep] ends as [A].
      int size = items.size();
      if (size > 0 && items.get(size-1) instanceof SeparatorMenuItem)
      {
        items.remove(size-1);
      }
    }

  }

  private void clearMenu(Menu menu)
  {
    // Clearing the handlers leaves the discarded FX menu holding no callbacks into the Baja
    // command side.
    menu.setOnAction(null);
    menu.setOnMenuValidation(null);
  }

  private void clearMenuItem(MenuItem menuItem)
  {
    menuItem.setOnAction(null);
  }

  private void unmapMenuItems(BIMenu menu)
  {
    // Removes each item's pairing and clears the action handler of any FX item that was paired
    // with it.
    Arrays.stream(menu.getMenuItems())
      .map(this.menuItemsToFxMenuItems::remove)
      .filter(Objects::nonNull)
      .forEach(item -> clearMenuItem(item));
  }

  private void deregisterSubscribers(BIMenu menu)
  {
    // Detaches every subscriber from each item widget and then from the menu widget itself.
    Arrays.stream(menu.getMenuItems()).forEach(
      item -> Arrays.stream(item.asWidget().getSubscribers()).forEach(
        s -> s.unsubscribe(item.asWidget())));
    Arrays.stream(menu.asWidget().getSubscribers()).forEach(s -> s.unsubscribe(menu.asWidget()));
  }

////////////////////////////////////////////////////////////////
// Private Fields
////////////////////////////////////////////////////////////////

  private BorderPane fxMenuForegroundContainer = new BorderPane();
  /**
   * Root node returned by createNode. It wraps the foreground pane.
   */
  private BorderPane fxMenuBackgroundContainer = new BorderPane();
  private MenuBar fxMenuBar = new MenuBar();
  /**
   * FX menus keyed by their child property, with the same keys as biMenus.
   */
  private Map<Property, Menu> menus = new HashMap<>();
  private Map<Property, BIMenu> biMenus = new HashMap<>();
  /**
   * Pairs each Baja menu item with its FX item, filled by mapMenuItems and used to mirror
   * removals.
   */
  private Map<BIMenuItem, MenuItem> menuItemsToFxMenuItems = new HashMap<>();

  /**
   * Node made from the quick-search widget, placed on the right of the foreground pane.
   */
  private Node fxQuickSearch;
  /**
   * Read from code queued by menu item actions to build a key CommandEvent. It is volatile because
   * it is written by the panel's key listener on another thread.
   */
  volatile KeyEvent lastKeyEvent;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BFxMenuBar.class);

}
