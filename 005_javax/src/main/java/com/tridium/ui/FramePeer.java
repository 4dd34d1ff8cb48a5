package com.tridium.ui;

/**
 * FramePeer is the environment's native top level frame.
 */
public interface FramePeer
  extends WindowPeer
{
}
