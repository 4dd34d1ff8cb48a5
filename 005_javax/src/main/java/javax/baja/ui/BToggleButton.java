package javax.baja.ui;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BInputEvent;

/**
 * BToggleButton is a button that a click selects or deselects.
 */
@NiagaraType
@NiagaraProperty(name = "selected", type = "boolean", defaultValue = "false")
public class BToggleButton
  extends BAbstractButton
{
  public static final Property selected = newProperty(0, false, null);
  public boolean getSelected() { return getBoolean(selected); }
  public void setSelected(boolean v) { setBoolean(selected, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BToggleButton.class);

  public BToggleButton() {}

  public BToggleButton(String text) { super(text); }

  /** A button for the command, showing its label and its icon as asked. */
  public BToggleButton(ToggleCommand command, boolean showText, boolean showImage)
  {
    this(command);
    // Clearing is done after this(command) has set the text and image from the command; an empty
    // text hides the label and BImage.NULL hides the icon.
    if (!showText) setText("");
    if (!showImage) setImage(javax.baja.gx.BImage.NULL);
  }

  public BToggleButton(ToggleCommand command)
  {
    super(command);
    // The button starts in the command's state.
    setSelected(command.isSelected());
  }

  /**
   * Flip the selection, and the toggle command's, before the click runs.
   */
  void doClick(BInputEvent event)
  {
    // The flip comes before super.doClick so click listeners see the new state, and the command is
    // given the same value so the two stay in step.
    setSelected(!getSelected());
    if (getCommand() instanceof ToggleCommand) ((ToggleCommand)getCommand()).setSelected(getSelected());
    super.doClick(event);
  }
}
