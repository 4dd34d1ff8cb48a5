// Stand-in for the UI transfer module's drag image of icons and names (module absent): the area it covers; the renderer paints it.
package javax.baja.ui.transfer;

import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BObject;

public class SimpleDragRenderer
  extends DragRenderer
{
  public SimpleDragRenderer(BImage[] icons, String[] names)
  {
    this.icons = icons;
    this.names = names;
  }

  public SimpleDragRenderer(BObject[] values)
  {
    this(new BImage[values.length], new String[values.length]);
    for (int i = 0; i < values.length; ++i)
    {
      names[i] = values[i] instanceof BINavNode ? ((BINavNode)values[i]).getNavDisplayName(null) : values[i].toString();
      icons[i] = values[i] instanceof BINavNode ? BImage.make(((BINavNode)values[i]).getNavIcon()) : null;
    }
  }

  public RectGeom getDragEffectRectGeom()
  {
    double h = (font == null ? 12 : font.getHeight()) + 4;
    return new RectGeom(xCursorOffset, yCursorOffset, 200, h * names.length);
  }

  public void paintDragEffect(Graphics g) {}

  public BFont font;
  public double xCursorOffset;
  public double yCursorOffset;
  final BImage[] icons;
  final String[] names;
}
