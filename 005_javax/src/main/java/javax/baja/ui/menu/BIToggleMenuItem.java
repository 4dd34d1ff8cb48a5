package javax.baja.ui.menu;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.ToggleCommandGroup;

/**
 * BIToggleMenuItem interface.
 *
 */
@NiagaraType
public interface BIToggleMenuItem
  extends BIMenuItem
{

  /**
   * Registers the toggle item type; implementations report selection plus whether to draw as a
   * check box or radio button.
   */
  Type TYPE = Sys.loadType(BIToggleMenuItem.class);

/**
 * Get the command group associated with the toggle menu item.
 */
public ToggleCommandGroup getToggleGroup();

/**
 * Get whether the item is currently selected.
 */
public boolean isSelected();

/** 
 * Get whether the item should be drawn as a check box. 
 */
public boolean isCheckBoxItem();

/** 
 * Get whether the item should be drawn as a radio box. 
 */
public boolean isRadioButtonItem();

}
