package javax.baja.ui.pane;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BPane is the base of widgets whose job is to lay out child widgets.
 */
@NiagaraType
public class BPane
  extends BWidget
{
  public Type getType() { return TYPE; }
  /**
   * Loaded once per class; every subclass declares its own TYPE and returns it from getType.
   */
  public static final Type TYPE = Sys.loadType(BPane.class);
}
