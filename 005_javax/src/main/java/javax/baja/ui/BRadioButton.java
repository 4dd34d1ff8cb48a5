package javax.baja.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BInputEvent;

/**
 * BRadioButton is a toggle button of a group of which one is selected.
 */
@NiagaraType
public class BRadioButton
  extends BToggleButton
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRadioButton.class);

  public BRadioButton() {}

  /** A radio button for the toggle command, showing its label and its icon as asked. */
  public BRadioButton(ToggleCommand command, boolean showText, boolean showImage) { super(command, showText, showImage); }

  public BRadioButton(ToggleCommandGroup<?> group, String text, boolean selected)
  {
    super(text);
    this.group = group;
    // The button joins the group before select runs, so the group already holds it.
    group.add(this);
    if (selected) group.select(this);
  }

  /** A radio button whose toggle command, owned by the button, is a member of the group. */
  public BRadioButton(ToggleCommandGroup<ToggleCommand> group, String text)
  {
    super(text);
    ToggleCommand command = new ToggleCommand(this, text);
    setCommand(command, true, false);
    this.group = group;
    // Here the group's member is the command, not the button; doClick checks which one the group
    // holds.
    group.add(command);
  }

  public boolean isSelected() { return getSelected(); }

  /**
   * A click selects this button of its group.
   */
  void doClick(BInputEvent event)
  {
    // The command is selected when the group holds it, otherwise the button. Without a group a
    // click only selects, never deselects.
    if (group != null) group.select(java.util.Arrays.asList(group.getMembers()).contains(getCommand()) ? getCommand() : this);
    else setSelected(true);
    fireActionPerformed(null);
  }

  private ToggleCommandGroup<?> group;
}
