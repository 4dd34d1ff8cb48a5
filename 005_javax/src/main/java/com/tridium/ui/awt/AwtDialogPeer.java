package com.tridium.ui.awt;

import com.tridium.ui.DialogPeer;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * AwtDialogPeer is the AWT dialog of a shell.
 */
public class AwtDialogPeer
  extends Dialog
  implements DialogPeer
{
  /**
   * A modal dialog blocks input to the other windows of its owner while shown.
   */
  public AwtDialogPeer(Dialog owner, String title, boolean modal) { super(owner, title, modal); }

  public AwtDialogPeer(Frame owner, String title, boolean modal) { super(owner, title, modal); }
}
