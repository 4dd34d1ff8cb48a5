// Stand-in for the graphics module's hatch overlay (gx module absent): keeps its color; drawing is the renderer's.
package com.tridium.gx;

import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;

public class Hatching
{
  public void setColor(BColor color) { this.color = color; }
  public void fillRect(Graphics g, double x, double y, double w, double h) {}

  BColor color;
}
