package com.tridium.ui.awt;

import com.tridium.ui.FramePeer;

import java.awt.Frame;

/**
 * AwtFramePeer is the AWT frame of a shell.
 */
public class AwtFramePeer
  extends Frame
  implements FramePeer
{
  /**
   * The title appears in the frame's native title bar.
   */
  public AwtFramePeer(String title) { super(title); }
}
