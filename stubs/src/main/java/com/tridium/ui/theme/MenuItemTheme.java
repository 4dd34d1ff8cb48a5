// Stand-in for the desktop theme's menu item look (theme module absent): nothing is drawn.
package com.tridium.ui.theme;

import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;

public class MenuItemTheme
{
  public void paintBackground(Graphics g, BWidget item, boolean selected) {}
  public void paintCheckBox(Graphics g, BWidget item, boolean selected) {}
  public void paintRadioBox(Graphics g, BWidget item, boolean selected) {}
  public void paintSubMenuArrow(Graphics g, BWidget item, boolean selected) {}
}
