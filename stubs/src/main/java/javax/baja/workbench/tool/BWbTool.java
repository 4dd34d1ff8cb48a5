// Stand-in for the workbench shell's tool base (workbench module absent): a component the Tools menu lists and invokes.
package javax.baja.workbench.tool;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWbTool
  extends BComponent
{
  /** Runs the tool in the shell; the base does nothing. */
  public javax.baja.ui.CommandArtifact invoke(javax.baja.workbench.BWbShell shell) throws Exception { return null; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbTool.class);
}
