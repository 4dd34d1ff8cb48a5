package javax.baja.ui.menu;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAccelerator;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;

/**
 * BIMenuItem interface.
 *
 */
@NiagaraType
public interface BIMenuItem
  extends BInterface
{

  /**
   * Registers this interface with the type system so slots typed as menu items resolve to it;
   * implementations return this TYPE through their own getType.
   */
  Type TYPE = Sys.loadType(BIMenuItem.class);

/**
 * Get name.
 */
public String getName();

/**
 * Get text.
 */
public String getText();

/** 
 * Get the image associated with the item. 
 */
public BImage getImage();

/**
 * Get the accelerator key for the item.
 */
public BAccelerator getAccelerator();

/**
 * Get the command associated with the item.
 */
public Command getCommand();

/**
 * Get the widget that represents this menu item. 
 */
public BWidget asWidget();

}
