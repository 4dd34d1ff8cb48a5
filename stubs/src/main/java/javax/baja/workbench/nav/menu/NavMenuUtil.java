// Stand-in for the workbench nav menus (workbench shell absent): a popup menu of a component's actions.
package javax.baja.workbench.nav.menu;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

public final class NavMenuUtil
{
  private NavMenuUtil() {}

  /** A menu with a command for each action of the component that takes no argument. */
  public static BMenu makeActionsMenu(BWidget owner, BComponent c)
  {
    BMenu menu = new BMenu();
    for (Action a : c.getActionsArray())
    {
      if (a.getParameterType() != null) continue;
      menu.add(null, new Command(owner, a.getName())
      {
        public CommandArtifact doInvoke() { c.invoke(a, null); return null; }
      });
    }
    return menu;
  }
}
