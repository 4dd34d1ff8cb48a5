// Stand-in for the workbench module's nav menu agent (module absent): makes the popup menu of a node of the navigation tree.
package javax.baja.workbench.nav.menu;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;

public abstract class BNavMenuAgent
  extends BObject
{
  /** The menu of the node, or null for none. */
  public final BMenu makeMenu(BWidget owner, BObject target, Context cx) { return doMakeMenu(owner, target, cx); }

  protected abstract BMenu doMakeMenu(BWidget owner, BObject target, Context cx);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavMenuAgent.class);
}
