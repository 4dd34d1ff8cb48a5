package javax.baja.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCheckBox is a toggle button shown as a box that is checked or not.
 */
@NiagaraType
public class BCheckBox
  extends BToggleButton
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCheckBox.class);

  public BCheckBox() {}

  public BCheckBox(String text) { super(text); }

  public BCheckBox(String text, boolean selected)
  {
    super(text);
    // The text is set by the superclass first, then the checked state.
    setSelected(selected);
  }

  public BCheckBox(ToggleCommand command) { super(command); }

  /**
   * The same value as getSelected, under the name used for check boxes.
   */
  public boolean isSelected() { return getSelected(); }
}
