// Stand-in for the workbench manager's edit dialog (workbench module absent): the dialog that edits rows of a manager.
package javax.baja.workbench.mgr;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BMgrEditDialog
  extends BWidget
{
  public BMgrEditDialog() {}
  public BMgrEditDialog(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMgrEditDialog.class);

  private BAbstractManager manager;
}
