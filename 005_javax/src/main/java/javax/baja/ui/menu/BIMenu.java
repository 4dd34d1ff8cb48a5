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
}
