package javax.baja.ui;

import com.tridium.ui.ShellManager;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.menu.BIMenuBar;
import javax.baja.ui.pane.BPane;

/**
 * BWidgetShell is the root of a widget tree shown by the host
 * environment through a ShellManager.
 */
@NiagaraType
public class BWidgetShell
  extends BPane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWidgetShell.class);

  /**
   * Set the menu bar shown by this shell, or null for none.
   */
  public void setMenuBar(BIMenuBar menuBar) { this.menuBar = menuBar; }

  /**
   * Show a status message; the last one is kept for the host to show.
   */
  public void showStatus(String message) { this.status = message; }

  /**
   * Show the shell busy (a wait cursor) until as many exitBusy calls.
   */
  /** The button Enter presses. */
  public void setDefaultButton(BButton button) { defaultButton = button; }
  public BButton getDefaultButton() { return defaultButton; }
  private BButton defaultButton;

  /**
   * Busy is a nesting count: each enterBusy needs its own exitBusy. An exitBusy at zero is
   * ignored, so the count never goes negative.
   */
  public void enterBusy() { busy++; }
  public void exitBusy() { if (busy > 0) busy--; }
  public boolean isBusy() { return busy > 0; }
  private int busy;

  /**
   * Package-private; BWindow.open assigns it from the UI environment.
   */
  ShellManager shellManager;
  private BIMenuBar menuBar;
  private String status;
}
