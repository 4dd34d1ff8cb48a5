package com.tridium.ui.fx.menu;

import javafx.scene.control.Menu;
import javafx.scene.control.SeparatorMenuItem;

import javax.baja.ui.BSeparator;
import javax.baja.ui.BWidget;
import javax.baja.ui.menu.BIMenu;
import javax.baja.ui.menu.BIMenuItem;
import javax.baja.ui.menu.BISubMenuItem;

/**
 * FxMenuFactory makes the JavaFX menu of a menu or of a sub menu item.
 */
public final class FxMenuFactory
{
  private FxMenuFactory() {}

  public static Menu makeFor(BIMenu menu)
  {
    return makeFor(menu, menu.getText());
  }

  public static Menu makeFor(BIMenuItem subMenuItem)
  {
    // The item must be a sub menu item, or the cast throws.
    return makeFor(((BISubMenuItem)subMenuItem).getSubMenu(), subMenuItem.getText());
  }

  /**
   * A menu item for each item of the menu, and a separator for each separator.
   */
  private static Menu makeFor(BIMenu menu, String text)
  {
    Menu fxMenu = new Menu(text);
    // A disabled menu still lists its items.
    fxMenu.setDisable(!menu.isEnabled());
    // Children keep their order. Children that are neither separators nor menu items are skipped.
    for (BWidget w : menu.asWidget().getChildWidgets())
    {
      if (w instanceof BSeparator) fxMenu.getItems().add(new SeparatorMenuItem());
      else if (w instanceof BIMenuItem) fxMenu.getItems().add(FxMenuItemFactory.makeFor((BIMenuItem)w));
    }
    return fxMenu;
  }
}
