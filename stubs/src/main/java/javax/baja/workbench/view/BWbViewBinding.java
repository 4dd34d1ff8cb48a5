// Stand-in for the workbench shell's view binding (workbench module absent): binds a widget to the view's ord.
package javax.baja.workbench.view;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;

public class BWbViewBinding
  extends BBinding
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbViewBinding.class);

  /** Starting and stopping need nothing more: the shell resolves the ord. */
  public void started() {}
  public void stopped() {}
}
