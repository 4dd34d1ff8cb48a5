// Stand-in for the workbench shell's nav node tool (workbench module absent): a tool that shows as a node of the nav tree; invoking it goes to its ord.
package javax.baja.workbench.tool;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.BWbShell;

public class BWbNavNodeTool
  extends BWbTool
{
  /** Shows the tool in the shell: the shell goes to the tool's nav ord. */
  public CommandArtifact invoke(BWbShell shell) throws Exception
  {
    if (shell != null && getNavOrd() != null) shell.hyperlink(getNavOrd());
    return null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbNavNodeTool.class);
}
