package com.tridium.ui.awt;

import com.tridium.ui.WindowPeer;

import java.awt.Frame;
import java.awt.Window;

/**
 * AwtWindowPeer is the undecorated AWT window of a shell or popup.
 */
public class AwtWindowPeer
  extends Window
  implements WindowPeer
{
  /**
   * The window is undecorated and belongs to its owner frame or window.
   */
  public AwtWindowPeer(Frame owner) { super(owner); }

  public AwtWindowPeer(Window owner) { super(owner); }
}
