package javax.baja.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCheckBoxMenuItem is a menu item with a check box that toggles.
 */
@NiagaraType
public class BCheckBoxMenuItem
  extends BToggleMenuItem
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCheckBoxMenuItem.class);

  public BCheckBoxMenuItem() {}
  /**
   * Starts with the given text and checked state.
   */
  public BCheckBoxMenuItem(String text, boolean selected) { super(text, selected); }
  public BCheckBoxMenuItem(ToggleCommand command) { super(command); }
}
