package javax.baja.ui;

import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * NullWidget is used to represent a place
 * holder that is not going to be rendered.
 */
@NiagaraType
public class BNullWidget
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNullWidget.class);
  
  /**
   * Returns true so callers can tell this placeholder apart from a widget that is really shown.
   */
  public boolean isNull() { return true; }

  public void computePreferredSize()
  {
    // A zero preferred size keeps the placeholder from taking up any room in layout.
    setPreferredSize(0.0, 0.0);
  }

  public void paint(Graphics g) {}
  
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("widgets/nullWidget.png");
}
