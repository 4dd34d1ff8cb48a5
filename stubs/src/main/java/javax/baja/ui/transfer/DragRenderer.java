// Stand-in for the UI transfer module's drag image (module absent): the area it covers; the renderer paints it.
package javax.baja.ui.transfer;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;

public abstract class DragRenderer
{
  public abstract RectGeom getDragEffectRectGeom();

  public abstract void paintDragEffect(Graphics g);
}
