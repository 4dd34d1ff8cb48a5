package com.tridium.ui;

/**
 * ShellManager shows a widget shell in a peer of the UI environment.
 */
public interface ShellManager
{
  /**
   * This is null for shells of the headless environment that were made without a peer.
   */
  ShellPeer getShellPeer();

  /**
   * May widgets scale themselves with transforms in this shell.
   */
  boolean allowScalingTransforms();

  void open();

  void close();

  /**
   * A shell that makes its own peer.
   */
  interface ShellPeerFactory
  {
    /**
     * The factory decides the peer itself, instead of the environment making one.
     */
    ShellPeer newShellPeer();
  }
}
