// Stand-in for the desktop theme's spinner look (theme module absent): its colors and layout; nothing is drawn.
package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;

public class SpinnerButtonTheme
{
  public BBrush getControlShadow(BWidget w) { return Theme.brush(0xff808080); }
  public BBrush getControlHighlight(BWidget w) { return Theme.brush(0xffffffff); }
  public BBrush getControlForeground(BWidget w) { return Theme.brush(0xff000000); }
  public boolean isStacked() { return true; }
  public void paintArrows(Graphics g, BWidget up, BWidget down, boolean upPressed, boolean downPressed) {}
}
