// Stand-in for the graphics module's drawing surface (gx module absent): the renderer supplies it; nothing here draws.
package javax.baja.gx;

public abstract class Graphics
{
  public abstract void push();
  public abstract void pop();
  public abstract void translate(double x, double y);
  public abstract void transform(BTransform t);
  public abstract void clip(double x, double y, double w, double h);
  public abstract IGeom getClip();
  public abstract void setBrush(BBrush brush);
  public abstract void setBrush(BColor color);
  public abstract void setFont(BFont font);
  public abstract void fillRect(double x, double y, double w, double h);
  public abstract void strokeRect(double x, double y, double w, double h);
  public abstract void strokeLine(double x1, double y1, double x2, double y2);
  public abstract void drawString(String s, double x, double y);
  public abstract void drawImage(BImage image, double x, double y);

  /** The brush last set; the base keeps none. */
  public BBrush getBrush() { return BBrush.NULL; }

  /** Fills the area of the geometry; the base fills its bounds, as rectangles are what it paints. */
  public void fill(IGeom geom)
  {
    if (geom instanceof IRectGeom) { IRectGeom r = (IRectGeom)geom; fillRect(r.x(), r.y(), r.width(), r.height()); }
  }

  /** The pen lines are stroked with; the base draws nothing with it. */
  public void setPen(BPen pen) {}

  /** Strokes the outline of the geometry; the base strokes rectangles, as they are what it paints. */
  public void stroke(IGeom geom)
  {
    if (geom instanceof IRectGeom) { IRectGeom r = (IRectGeom)geom; strokeRect(r.x(), r.y(), r.width(), r.height()); }
  }

  /** Frees what the graphics holds. */
  public void dispose() {}
}
