// Stand-in for the workbench shell's service base (workbench module absent): a tool that lives as long as the workbench.
package javax.baja.workbench.tool;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWbService
  extends BWbTool
{
  /** The manager of the workbench's services. */
  public static WbServiceManager getManager() { return WbServiceManager.getInstance(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbService.class);
}
