package javax.baja.ui.menu;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BIMenu interface: a named list of menu items.
 */
@NiagaraType
public interface BIMenu
  extends BInterface
{
  Type TYPE = Sys.loadType(BIMenu.class);

  String getName();
  String getText();
  boolean isEnabled();

  /**
   * Is the menu filled anew each time it opens.
   */
  boolean isDynamic();

  int getItemCount();
  BIMenuItem[] getMenuItems();
  BWidget asWidget();

  /** Removes and returns the item of that name, or null. */
  default BIMenuItem removeItem(String name)
  {
    // A missing name or an item of another kind gives null, and nothing is removed.
    Object item = asWidget().get(name);
    if (!(item instanceof BIMenuItem)) return null;
    asWidget().remove(name);
    return (BIMenuItem)item;
  }

  /** Removes the sub menu item of that name and returns its menu, or null. */
  default BIMenu removeSubMenu(String name)
  {
    Object item = asWidget().get(name);
    // Only sub menu items are taken. A plain item of that name stays in the menu.
    if (!(item instanceof javax.baja.ui.BSubMenuItem)) return null;
    asWidget().remove(name);
    return ((javax.baja.ui.BSubMenuItem)item).getSubMenu();
  }

  /** Removes every item whose name is not one of these. */
  default void retainItems(String[] names)
  {
    // Matching is by exact child name. Every child widget whose name is absent, separators
    // included, is removed.
    java.util.List<String> keep = java.util.Arrays.asList(names);
    for (BWidget w : asWidget().getChildWidgets())
      if (!keep.contains(w.getName())) asWidget().remove(w.getName());
  }

  default void addItem(String name, BIMenuItem item) { asWidget().add(name, (javax.baja.sys.BValue)item); }

  default void addItemToFront(String name, BIMenuItem item)
  {
    // A null item is ignored here, unlike addItem, which passes it on to add.
    if (item == null) return;
    // The result of add is what reorderToTop moves to the top.
    asWidget().reorderToTop(asWidget().add(name, (javax.baja.sys.BValue)item));
  }

  default void addSeparator() { asWidget().add(null, new javax.baja.ui.BSeparator()); }

  /**
   * The separator is added at the end first, then moved to the top.
   */
  default void addSeparatorToFront() { asWidget().reorderToTop(asWidget().add(null, new javax.baja.ui.BSeparator())); }
}
