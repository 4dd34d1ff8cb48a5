package com.tridium.ui.awt.se;

import com.tridium.ui.awt.AwtFramePeer;

/**
 * AwtShapedFramePeer is an undecorated frame whose shape the environment sets.
 */
public class AwtShapedFramePeer
  extends AwtFramePeer
{
  public AwtShapedFramePeer(String title)
  {
    // AWT allows setUndecorated only before the frame becomes displayable, hence right after
    // construction.
    super(title);
    setUndecorated(true);
  }
}
