// Stand-in for the workbench module's side bar interface (module absent).
package javax.baja.workbench.sidebar;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIWbSideBar
  extends BInterface
{
  Type TYPE = Sys.loadType(BIWbSideBar.class);
}
