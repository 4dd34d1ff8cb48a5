// Stand-in for the graphics module's editor grid (gx module absent): keeps its settings; drawing is the renderer's.
package com.tridium.gx;

import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;

public class GraphPaper
{
  public void setSize(int size) { this.size = size; }
  public void setColor(BColor color) { this.color = color; }
  public void fillRect(Graphics g, double x, double y, double w, double h) {}

  int size;
  BColor color;
}
