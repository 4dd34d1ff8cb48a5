/*
 * A menu item that inherits all toggle behaviour from BToggleMenuItem; its constructors only pass
 * their arguments through. It differs from its parent in two ways: it reports itself as a
 * radio-button item, and it draws its selection image as a theme radio box.
 */
package javax.baja.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * RadioButtonMenuItem is used to display a menu item that is
 * selectable with a radio button.
 */
@NiagaraType
public class BRadioButtonMenuItem
  extends BToggleMenuItem
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  /**
   * Registered once per class; getType returns it so this subclass is known by its own type, not
   * its parent's.
   */
  public static final Type TYPE = Sys.loadType(BRadioButtonMenuItem.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BRadioButtonMenuItem(String text, BAccelerator accelerator, boolean selected)
  {
    super(text, accelerator, selected);
  }
  
  public BRadioButtonMenuItem(String text, boolean selected)
  {
    super(text, selected);
  }
  
  public BRadioButtonMenuItem(String text)
  {
    super(text);
  }
  
  public BRadioButtonMenuItem(ToggleCommand command)
  {
    super(command);
  }

  public BRadioButtonMenuItem()
  {
  }
  
////////////////////////////////////////////////////////////////
// Widget
////////////////////////////////////////////////////////////////
  
  public boolean isRadioButtonItem() { return true; }

  void paintImage(Graphics g)
  {
    // Passing the inherited isSelected flag makes the drawn radio box follow the item's current
    // selection.
    Theme.menuItem().paintRadioBox(g, this, isSelected);
  }
  
  public BIcon getIcon() { return icon; }
  /**
   * Static, so every instance shares one icon.
   */
  private static final BIcon icon = BIcon.std("widgets/radioButtonMenuItem.png");
}
