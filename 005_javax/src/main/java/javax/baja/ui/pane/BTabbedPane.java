package javax.baja.ui.pane;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTabbedPane shows one of its label panes at a time.
 */
@NiagaraType
@NiagaraProperty(name = "selectedIndex", type = "int", defaultValue = "0")
public class BTabbedPane
  extends BPane
{
  public static final Property selectedIndex = newProperty(0, 0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTabbedPane.class);

  /**
   * The label pane of the selected tab, or null when there is none.
   */
  public BLabelPane getSelectedLabelPane()
  {
    BLabelPane[] tabs = getChildren(BLabelPane.class);
    int i = getInt(selectedIndex);
    return i >= 0 && i < tabs.length ? tabs[i] : null;
  }
}
