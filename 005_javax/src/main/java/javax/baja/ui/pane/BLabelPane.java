package javax.baja.ui.pane;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BLabelPane is a labelled pane, such as one tab of a tabbed pane.
 */
@NiagaraType
public class BLabelPane
  extends BPane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLabelPane.class);
}
