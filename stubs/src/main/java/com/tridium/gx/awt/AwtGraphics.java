// Stand-in for the graphics module's AWT graphics (gx module absent): paints solid brushes, rectangles, lines and text into an AWT graphics.
package com.tridium.gx.awt;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BTransform;
import javax.baja.gx.Graphics;
import javax.baja.gx.IGeom;
import javax.baja.gx.RectGeom;

public class AwtGraphics
  extends Graphics
{
  public AwtGraphics(Graphics2D g) { this.g = g; g.setStroke(new BasicStroke(1)); }

  public void push() { stack.push((Graphics2D)g.create()); }
  public void pop() { g.dispose(); g = stack.pop(); }
  public void translate(double x, double y) { g.translate(x, y); }
  /**
   * The transform is ignored in this stub, unlike the gx Graphics, which applies it to everything
   * drawn afterwards.
   */
  public void transform(BTransform t) {}
  public void clip(double x, double y, double w, double h) { g.clip(new Rectangle2D.Double(x, y, w, h)); }
  public IGeom getClip() { java.awt.Rectangle r = g.getClipBounds(); return r == null ? null : new RectGeom(r.x, r.y, r.width, r.height); }

  public void setBrush(BBrush b)
  {
    brush = b;
    if (b.getPaint() instanceof BBrush.Solid) setColor(((BBrush.Solid)b.getPaint()).getColor());
  }
  public void setBrush(BColor c) { brush = c.toBrush(); setColor(c); }
  public BBrush getBrush() { return brush; }

  private void setColor(BColor c) { g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha())); }

  public void setFont(BFont font) { if (!font.isNull()) g.setFont(new java.awt.Font(font.getName(), java.awt.Font.PLAIN, (int)Math.round(font.getHeight()))); }
  public void fillRect(double x, double y, double w, double h) { g.fill(new Rectangle2D.Double(x, y, w, h)); }
  public void strokeRect(double x, double y, double w, double h) { g.draw(new Rectangle2D.Double(x, y, w, h)); }
  public void strokeLine(double x1, double y1, double x2, double y2) { g.draw(new Line2D.Double(x1, y1, x2, y2)); }
  public void drawString(String s, double x, double y) { g.drawString(s, (float)x, (float)y); }
  public void drawImage(BImage image, double x, double y) { g.drawImage(ImageManager.fetchImageData(image).getImage(), (int)x, (int)y, null); }
  public void dispose() { g.dispose(); }

  private Graphics2D g;
  private BBrush brush = BBrush.NULL;
  private final java.util.ArrayDeque<Graphics2D> stack = new java.util.ArrayDeque<>();
}
