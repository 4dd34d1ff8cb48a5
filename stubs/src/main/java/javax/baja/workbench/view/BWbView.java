// Stand-in for the workbench module's view base (module absent): an editor the shell shows for an ord, with its menus and toolbar.
package javax.baja.workbench.view;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BToolBar;
import javax.baja.ui.menu.BIMenu;
import javax.baja.workbench.BWbEditor;

public abstract class BWbView
  extends BWbEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbView.class);

  /** The menus the view adds to the shell; null for none. */
  public BIMenu[] getViewMenus() { return null; }

  /** The toolbar the view adds to the shell; null for none. */
  public BToolBar getViewToolBar() { return null; }

  public void activated() {}
  public void deactivated() {}
  /** Readies the view after its first load; nothing to do in the base. */
  public void prime() {}

  /** Marks the view busy while long work runs; calls nest. */
  public void enterBusy() { busy++; }
  public void exitBusy() { if (busy > 0) busy--; }
  public boolean isBusy() { return busy > 0; }
  private int busy;
}
