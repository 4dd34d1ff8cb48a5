// Stand-in for the Hx module's Px widget renderer (hx px module absent): writes a widget's html shell, then updates its styles.
package javax.baja.hx.px;

import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Unlike the real renderer, both methods here write nothing.
 */
@NiagaraType
public abstract class BHxPxWidget
  extends BSingleton
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxPxWidget.class);

  /** Writes the static html of the op's widget. */
  public void write(HxOp op) throws Exception {}

  /** Sends the widget's state for a width by height box. */
  public void update(int width, int height, boolean forceUpdate, HxOp op) throws Exception {}
}
