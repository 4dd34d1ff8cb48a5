// Stand-in for the workbench's notification popup (module absent): a pane shown at the corner of the screen for a while; here it is opened as a popup of the UI environment.
package javax.baja.workbench.util;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BEdgePane;

public class BNotifyPane
  extends BEdgePane
{
  /** Shows the pane as a popup. */
  public void open() { com.tridium.ui.UiEnv.get().openPopup(null, this, 0, 0); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNotifyPane.class);
}
