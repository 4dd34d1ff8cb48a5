// Stand-in for the wire sheet module's view (module absent): a component view of the loaded component's children and links.
package javax.baja.wiresheet;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BWbComponentView;

public class BWireSheet
  extends BWbComponentView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWireSheet.class);

  /** Follows the loaded component and its children. */
  public void doLoadValue(BObject value, Context cx)
  {
    registerForComponentEvents((BComponent)value, 1);
  }
}
