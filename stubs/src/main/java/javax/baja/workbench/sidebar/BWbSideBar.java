// Stand-in for the workbench module's side bar base (module absent): a plugin shown beside the views of a workbench shell.
package javax.baja.workbench.sidebar;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbPlugin;

public abstract class BWbSideBar
  extends BWbPlugin
  implements BIWbSideBar
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbSideBar.class);
}
