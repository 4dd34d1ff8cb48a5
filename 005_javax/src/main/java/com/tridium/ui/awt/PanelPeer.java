package com.tridium.ui.awt;

import com.tridium.ui.ShellPeer;

import java.awt.Panel;

/**
 * PanelPeer is an AWT panel holding a shell that is not a window.
 */
public class PanelPeer
  extends Panel
  implements ShellPeer
{
}
