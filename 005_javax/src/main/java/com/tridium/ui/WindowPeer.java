package com.tridium.ui;

/**
 * WindowPeer is the environment's native window of a shell.
 */
public interface WindowPeer
  extends ShellPeer
{
}
