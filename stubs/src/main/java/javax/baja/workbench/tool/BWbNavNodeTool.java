// Stand-in for the workbench shell's nav node tool (workbench module absent): a tool that shows as a node of the nav tree; invoking it goes to its ord in its view.
package javax.baja.workbench.tool;

import javax.baja.agent.AgentInfo;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbView;

public class BWbNavNodeTool
  extends BWbTool
{
  /** Shows the tool in the shell: the shell goes to the tool's nav ord, shown in the tool's own view (its nearest view agent). */
  public CommandArtifact invoke(BWbShell shell) throws Exception
  {
    if (shell == null || getNavOrd() == null) return null;
    for (AgentInfo ai : getAgents(null).list())
    {
      if (!ai.getAgentType().is(BWbView.TYPE)) continue;
      if (shell.getActiveView() == null || !shell.getActiveView().getType().is(ai.getAgentType())) shell.setActiveView((BWbView)ai.getInstance());
      break;
    }
    shell.hyperlink(getNavOrd());
    return null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbNavNodeTool.class);
}
