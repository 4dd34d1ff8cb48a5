// Stand-in for the UI shape module's shape widget (module absent): a drawn geometry on a canvas.
package javax.baja.ui.shape;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BShape
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BShape.class);
}
