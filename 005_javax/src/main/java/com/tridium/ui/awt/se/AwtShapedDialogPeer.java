package com.tridium.ui.awt.se;

import com.tridium.ui.awt.AwtDialogPeer;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * AwtShapedDialogPeer is an undecorated dialog whose shape the environment sets.
 */
public class AwtShapedDialogPeer
  extends AwtDialogPeer
{
  public AwtShapedDialogPeer(Dialog owner, String title, boolean modal)
  {
    super(owner, title, modal);
    // AWT allows setUndecorated only before the dialog becomes displayable, so the constructor is
    // where it must happen.
    setUndecorated(true);
  }

  public AwtShapedDialogPeer(Frame owner, String title, boolean modal)
  {
    super(owner, title, modal);
    setUndecorated(true);
  }
}
