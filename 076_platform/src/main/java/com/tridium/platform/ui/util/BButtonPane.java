package com.tridium.platform.ui.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.Command;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbView;

/**
 * BButtonPane is a row of buttons made from commands.
 */
@NiagaraType
public class BButtonPane
  extends BFlowPane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BButtonPane.class);

  public BButtonPane() {}

  public BButtonPane(Command[] commands)
  {
    // Each button shows both text and image.
    for (Command c : commands) add(c, true, true);
  }

  /** Buttons for the commands, with their text and images as asked. */
  public BButtonPane(Command[] commands, boolean showText, boolean showImage)
  {
    for (Command c : commands) add(c, showText, showImage);
  }

  public BAbstractButton add(Command command) { return add(command, true, true); }

  /** Adds a button made elsewhere, such as a toggle button. */
  public BAbstractButton add(BAbstractButton button)
  {
    // Added unnamed, like the buttons made from commands.
    add(null, button);
    return button;
  }

  /** Buttons all as wide as the widest, or each its own width. */
  public void setUniformColumnWidth(boolean uniform) { this.uniform = uniform; }
  public boolean getUniformColumnWidth() { return uniform; }
  /**
   * True by default: buttons as wide as the widest.
   */
  private boolean uniform = true;

  public BAbstractButton add(Command command, boolean showText, boolean showImage)
  {
    // The button is returned so the caller can change it further.
    BAbstractButton b = BAbstractButton.make(command, showText, showImage);
    add(null, b);
    return b;
  }

  /**
   * Adds the save and refresh buttons of the view's shell.
   */
  public void addWorkbenchButtons(BWbView view)
  {
    BWbShell shell = BWbShell.getWbShell(view);
    // A view outside a workbench shell adds no buttons.
    if (shell == null) return;
    // Save comes before refresh in the row.
    add(shell.getSaveCommand(), true, true);
    add(shell.getRefreshCommand(), true, true);
  }
}
