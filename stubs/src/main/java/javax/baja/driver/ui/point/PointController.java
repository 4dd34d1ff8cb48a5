// Stand-in for the driver module's point manager controller (driver module absent): the manager's commands.
package javax.baja.driver.ui.point;

import javax.baja.sys.Context;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.workbench.mgr.BLearnTable;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrLearn;

public class PointController
  extends MgrController
{
  public PointController(BPointManager manager) { super(manager); }

  public final MgrCommand allDescendants = new MgrCommand("allDescendants", () -> null);
  public final MgrCommand edit = new MgrCommand("edit", () -> null);
  public final MgrCommand learnMode = new MgrCommand("learnMode", () -> null);
  public final MgrCommand discover = new MgrCommand("discover", () -> doDiscover(null));
  public final MgrCommand add = new MgrCommand("add", () -> null);
  public final MgrCommand match = new MgrCommand("match", () -> null);

  /** Shows the learn pane; the manager fills it with what it discovers. */
  public CommandArtifact doDiscover(Context cx) throws Exception
  {
    learnMode.setSelected(true);
    return null;
  }

  public MgrLearn getLearn() { return ((BPointManager)getManager()).getLearn(); }

  public BLearnTable getLearnTable() { return getLearn().getTable(); }

  public void cellDoubleClicked(BLearnTable table, BMouseEvent event, int row, int col) {}
}
