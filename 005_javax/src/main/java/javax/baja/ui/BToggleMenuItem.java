package javax.baja.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.menu.BIToggleMenuItem;

/**
 * BToggleMenuItem is a menu item with a check box that a click flips (a radio item a click
 * selects); an item of a toggle command shows the command's state.
 */
@NiagaraType
public class BToggleMenuItem
  extends BMenuItem
  implements BIToggleMenuItem
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BToggleMenuItem.class);

  public BToggleMenuItem(String text, BAccelerator accelerator, boolean selected)
  {
    super(text);
    this.accelerator = accelerator;
    // isSelected is BMenuItem's field, also used by paintBackground.
    this.isSelected = selected;
  }

  public BToggleMenuItem(String text, boolean selected)
  {
    this(text, BAccelerator.NULL, selected);
  }

  public BToggleMenuItem(String text)
  {
    this(text, false);
  }

  public BToggleMenuItem(ToggleCommand command)
  {
    super(command);
    this.accelerator = command.getAccelerator();
    // The command's state is read once, here.
    this.isSelected = command.isSelected();
  }

  public BToggleMenuItem() {}

  public BAccelerator getAccelerator() { return accelerator; }
  public ToggleCommandGroup getToggleGroup() { return getCommand() instanceof ToggleCommand ? ((ToggleCommand)getCommand()).getToggleGroup() : null; }
  public boolean isSelected() { return isSelected; }
  public void setSelected(boolean selected) { isSelected = selected; }
  public boolean isCheckBoxItem() { return !isRadioButtonItem(); }
  public boolean isRadioButtonItem() { return false; }

  void doClick(BInputEvent event)
  {
    // A radio item click always selects; a check box click flips.
    boolean selected = isRadioButtonItem() || !isSelected;
    // With a toggle command only the command's state is set here; the item's own isSelected is
    // left as it is.
    if (getCommand() instanceof ToggleCommand) ((ToggleCommand)getCommand()).setSelected(selected);
    else isSelected = selected;
    super.doClick(event);
  }

  void paintImage(Graphics g)
  {
    Theme.menuItem().paintCheckBox(g, this, isSelected);
  }

  /**
   * This field is separate from BMenuItem's private accelerator, and getAccelerator here returns
   * this one.
   */
  private BAccelerator accelerator = BAccelerator.NULL;
}
