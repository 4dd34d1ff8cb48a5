package com.tridium.ui.awt.se;

import com.tridium.ui.awt.DragOperation;

import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.BTransferWidget;

/**
 * PopupCommand is an item of the menu asking how to drop: it drops
 * with its action (copy 16, move 32), or cancels with -1.
 */
public class PopupCommand
  extends Command
{
  public PopupCommand(BTransferWidget target, String label, int action)
  {
    super(target, label);
    this.target = target;
    this.action = action;
  }

  public CommandArtifact doInvoke()
  {
    DragOperation op = DragOperation.getLast();
    // A positive action drops on the target through the last drag. A non-positive action, or a
    // last drag of another kind, cancels that drag.
    if (action > 0 && op instanceof AwtSeDragOperation) ((AwtSeDragOperation)op).fireDrop(target, action);
    else if (op != null) op.cancel();
    return null;
  }

  private final BTransferWidget target;
  private final int action;
}
