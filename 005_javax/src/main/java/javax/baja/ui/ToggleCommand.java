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
    this(owner, label);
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

  /** Selects or deselects the command, and shows it on the buttons and menu items made for it. */
  public void setSelected(boolean selected)
  {
    this.selected = selected;
    for (BWidget w : getRegistry())
    {
      if (w instanceof BToggleButton) ((BToggleButton)w).setSelected(selected);
      else if (w instanceof BToggleMenuItem) ((BToggleMenuItem)w).setSelected(selected);
    }
  }

  private boolean selected;
}
