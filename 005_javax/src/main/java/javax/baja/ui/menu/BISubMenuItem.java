package javax.baja.ui.menu;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BISubMenuItem interface.
 *
 */
@NiagaraType
public interface BISubMenuItem
  extends BIMenuItem
{

  /**
   * Registers the sub menu item type, which adds a nested BIMenu to the plain menu item contract.
   */
  Type TYPE = Sys.loadType(BISubMenuItem.class);

/**
 * Get the component associated with the sub menu.
 */
public BIMenu getSubMenu();

/**
 * Set the component associated with the sub menu.
 */
public void setSubMenu(BIMenu m);

}
