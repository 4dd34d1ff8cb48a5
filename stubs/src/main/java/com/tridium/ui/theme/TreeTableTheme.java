// Stand-in for the desktop theme of tree tables (theme module absent): the indent of each depth; painting is the renderer's.
package com.tridium.ui.theme;

public class TreeTableTheme
{
  /** The indent of the first column at a depth. */
  public double getIndent(int depth) { return depth * 16; }
  public double getExpanderWidth() { return 9; }
  public double getExpanderHeight() { return 9; }
  public javax.baja.gx.BFont getCellFont(javax.baja.ui.BWidget table) { return Theme.TEXT_FONT; }
  public javax.baja.gx.BBrush getTextDisabled() { return Theme.brush(0xff808080); }
}
