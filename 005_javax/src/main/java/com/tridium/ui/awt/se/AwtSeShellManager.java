package com.tridium.ui.awt.se;

import com.tridium.ui.ShellPeer;
import com.tridium.ui.awt.AwtShellManager;

import javax.baja.ui.BWidget;

/**
 * AwtSeShellManager shows a shell in the standard edition AWT environment.
 */
public class AwtSeShellManager
  extends AwtShellManager
{
  /**
   * All behavior is inherited, scaling transforms included.
   */
  public AwtSeShellManager(BWidget shell, ShellPeer peer) { super(shell, peer); }
}
