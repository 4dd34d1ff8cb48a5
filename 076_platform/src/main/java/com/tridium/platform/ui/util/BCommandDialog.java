package com.tridium.platform.ui.util;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;

/**
 * BCommandDialog is a dialog whose buttons run its dialog commands; the
 * command that closes it gives its result.
 */
@NiagaraType
public class BCommandDialog
  extends BDialog
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCommandDialog.class);

  public BCommandDialog() {}

  public BCommandDialog(BWidget owner, String title, boolean modal, BWidget content, DialogCommand[] commands, BImage icon)
  {
    // buttons() is static because it runs before super. It puts the content in the center and one
    // button per command, in array order, along the bottom.
    super(owner, title, modal, buttons(content, commands));
    this.commands = commands;
    // A command closes the dialog only once it knows it. A command without a dialog still runs
    // doInvokeDialog but closes nothing.
    for (DialogCommand c : commands) c.dialog = this;
  }

  private static BWidget buttons(BWidget content, DialogCommand[] commands)
  {
    BFlowPane row = new BFlowPane();
    for (DialogCommand c : commands) row.add(null, new BButton(c));
    BEdgePane pane = new BEdgePane();
    pane.setCenter(content);
    pane.setBottom(row);
    return pane;
  }

  public DialogCommand[] getCommands() { return commands; }

  /** The result: the id of the command that closed the dialog, -1 while open. */
  public int getResult() { return result; }

  /**
   * DialogCommand is a button of the dialog; running it closes the dialog
   * with its id as the result, unless doInvokeDialog says to stay open.
   */
  public static class DialogCommand
    extends Command
  {
    public DialogCommand(String label, int id)
    {
      super(null, label);
      this.id = id;
    }

    public int getId() { return id; }
    public BCommandDialog getDialog() { return dialog; }

    /** The work of the command; false keeps the dialog open. */
    protected boolean doInvokeDialog() { return true; }

    public CommandArtifact doInvoke()
    {
      // doInvokeDialog always runs first, even when no dialog is set.
      if (doInvokeDialog() && dialog != null)
      {
        dialog.result = id;
        dialog.close();
      }
      return null;
    }

    private final int id;
    BCommandDialog dialog;
  }

  private DialogCommand[] commands = new DialogCommand[0];
  /**
   * Only a command sets the result, so it stays -1 if the dialog closes any other way.
   */
  private int result = -1;
}
