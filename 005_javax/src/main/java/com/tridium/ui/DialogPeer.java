package com.tridium.ui;

/**
 * DialogPeer is the environment's native dialog.
 */
public interface DialogPeer
  extends WindowPeer
{
}
