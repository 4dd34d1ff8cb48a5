package javax.baja.ui;

import javax.baja.util.Lexicon;

/**
 * ToggleCommand is a command with a selected state.
 */
public class ToggleCommand
  extends Command
{
  public ToggleCommand(BWidget owner, String label)
  {
    super(owner, label);
  }

  /** A command with its label, icon, accelerator and description (any may be null but the label). */
  public ToggleCommand(BWidget owner, String label, javax.baja.gx.BImage icon, BAccelerator accelerator, String description)
  {
    super(owner, label, icon, accelerator, description);
  }

  public ToggleCommand(BWidget owner, javax.baja.sys.BModule module, String key)
  {
    this(owner, module.getLexicon(), key);
  }

  public ToggleCommand(BWidget owner, Lexicon lex, String key)
  {
    super(owner, lex, key);
  }

  public boolean isSelected() { return selected; }

  /**
   * Selects or deselects the command, and shows it on the buttons and menu items made for it;
   * selecting a command of a group deselects the group's others.
   */
  public void setSelected(boolean selected)
  {
    this.selected = selected;
    for (BWidget w : getRegistry())
    {
      // Only toggle buttons and toggle menu items show the selection; other registered widgets are
      // left as they are.
      if (w instanceof BToggleButton) ((BToggleButton)w).setSelected(selected);
      else if (w instanceof BToggleMenuItem) ((BToggleMenuItem)w).setSelected(selected);
    }
    // Only selecting clears the others, so deselecting can leave none selected. Others are set to
    // false, so the calls go no deeper.
    if (selected && group != null)
      for (Object m : group.getMembers())
        if (m != this && m instanceof ToggleCommand && ((ToggleCommand)m).isSelected()) ((ToggleCommand)m).setSelected(false);
  }

  /** The group the command was added to, or null. */
  public ToggleCommandGroup getToggleGroup() { return group; }

  private boolean selected;
  /**
   * Package-private; ToggleCommandGroup.add sets it, and it is null until then.
   */
  ToggleCommandGroup group;
}
