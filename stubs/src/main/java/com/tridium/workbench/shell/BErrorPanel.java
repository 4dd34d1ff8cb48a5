// Stand-in for the workbench shell's error panel (workbench module absent): shows a message and the error of an ord that failed to load.
package com.tridium.workbench.shell;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.workbench.BWbShell;

public class BErrorPanel
  extends BLabel
{
  public BErrorPanel() {}

  public BErrorPanel(BWbShell shell, String title, String message, BOrd ord, Throwable error)
  {
    super(message);
    this.ord = ord;
    this.error = error;
  }

  public BErrorPanel(BWbShell shell, String message, BOrd ord, Throwable error)
  {
    this(shell, "", message, ord, error);
  }

  public BOrd getOrd() { return ord; }
  public Throwable getError() { return error; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BErrorPanel.class);

  private BOrd ord;
  private Throwable error;
}
