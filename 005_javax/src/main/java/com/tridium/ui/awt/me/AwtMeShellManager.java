package com.tridium.ui.awt.me;

import com.tridium.ui.ShellPeer;
import com.tridium.ui.awt.AwtShellManager;

import javax.baja.ui.BWidget;

/**
 * AwtMeShellManager shows a shell in the micro edition AWT environment.
 */
public class AwtMeShellManager
  extends AwtShellManager
{
  public AwtMeShellManager(BWidget shell, ShellPeer peer) { super(shell, peer); }

  /**
   * Widgets may not scale themselves with transforms in the micro edition.
   */
  public boolean allowScalingTransforms() { return false; }
}
