package javax.baja.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.pane.BPane;
import javax.baja.ui.toolbar.BIToolBar;

/**
 * BToolBar is a row (or column) of buttons made from commands, each kept
 * under its name.
 */
@NiagaraType
public class BToolBar
  extends BPane
  implements BIToolBar
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BToolBar.class);

  public BToolBar() {}

  public BOrientation getOrientation() { return orientation; }
  public void setOrientation(BOrientation orientation) { this.orientation = orientation; }

  public void setId(String id) { this.id = id; }
  public String getId() { return id; }

  public BAbstractButton add(String name, Command cmd) { return addButton(name, cmd); }

  public BAbstractButton addButton(String buttonName, Command command)
  {
    // A ToggleCommand gets a BToggleButton; any other command gets a plain BButton.
    BAbstractButton b = command instanceof ToggleCommand ? new BToggleButton((ToggleCommand)command) : new BButton(command);
    add(buttonName, b);
    return b;
  }

  public BAbstractButton getButton(String buttonName)
  {
    // A null name gives null without a lookup, and so does a non-button child under the name.
    Object b = buttonName == null ? null : get(buttonName);
    return b instanceof BAbstractButton ? (BAbstractButton)b : null;
  }

  public BAbstractButton removeButton(String buttonName)
  {
    BAbstractButton b = getButton(buttonName);
    // Only a button is removed; any other child under the name stays.
    if (b != null) remove(buttonName);
    return b;
  }

  public void removeAllButtons() { removeAll(); }

  public void addSeparator() { add(null, new BSeparator()); }

  /** Drops a separator that follows another, or starts or ends the bar. */
  public void removeConsecutiveSeparators()
  {
    BWidget[] kids = getChildWidgets();
    // Starting true drops a leading separator.
    boolean lastSep = true;
    for (int i = 0; i < kids.length; ++i)
    {
      boolean sep = kids[i] instanceof BSeparator;
      // The children are read before any removal, so the indexes stay valid. Example: [sep, A,
      // sep, sep, B, sep] leaves [A, sep, B].
      if (sep && (lastSep || i == kids.length - 1)) remove(kids[i].getName());
      else lastSep = sep;
    }
  }

  public BWidget asWidget() { return this; }

  private BOrientation orientation = BOrientation.horizontal;
  private String id;
}
