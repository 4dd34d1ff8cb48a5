package javax.baja.ui.menu;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BIMenuBar interface: the menus of a shell, by name, and its quick search.
 */
@NiagaraType
public interface BIMenuBar
  extends BInterface
{
  Type TYPE = Sys.loadType(BIMenuBar.class);

  void setId(String id);
  BWidget asWidget();
  void removeAllMenus();
  BIMenu[] getMenus();
  void addMenu(String menuName, BIMenu menu);
  void setMenu(String menuName, BIMenu menu);
  BIMenu getMenu(String menuName);
  /**
   * Two removals: by name, giving back a BIMenu, or by the menu itself, giving back nothing.
   */
  BIMenu removeMenu(String menuName);
  void removeMenu(BIMenu menu);
  /**
   * Only one quick search is addressed, since its removal takes no argument.
   */
  void addQuickSearch(BWidget quickSearch);
  void removeQuickSearch();
}
