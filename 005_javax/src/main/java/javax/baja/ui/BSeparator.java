package javax.baja.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSeparator is a line between groups of menu items or buttons.
 */
@NiagaraType
public class BSeparator
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSeparator.class);

  /**
   * A fixed 4 by 4 pixels, whatever the orientation.
   */
  public void computePreferredSize() { setPreferredSize(4, 4); }
}
