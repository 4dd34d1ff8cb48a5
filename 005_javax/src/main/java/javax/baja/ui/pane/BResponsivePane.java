package javax.baja.ui.pane;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BResponsivePane is a pane that a flow pane sizes to the room it has.
 */
@NiagaraType
public class BResponsivePane
  extends BPane
{
  public Type getType() { return TYPE; }
  /**
   * Each pane class registers its own type, so getType has to return this one and not the
   * parent's.
   */
  public static final Type TYPE = Sys.loadType(BResponsivePane.class);
}
