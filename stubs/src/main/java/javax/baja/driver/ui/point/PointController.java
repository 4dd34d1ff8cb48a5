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

  public final MgrCommand discover = new MgrCommand("discover", () -> doDiscover(null));

  /** Shows the learn pane; the manager fills it with what it discovers. */
  public CommandArtifact doDiscover(Context cx) throws Exception
  {
    learnMode.setSelected(true);
    return null;
  }

  /** Adds a new point for each discovered object: of its first type, its cells filled by the learn and saved into it, added by the model. */
  protected CommandArtifact doAdd(Object[] discovery, Context cx)
    throws Exception
  {
    MgrLearn learn = getLearn();
    javax.baja.workbench.mgr.MgrModel model = getManager().getModel();
    javax.baja.workbench.mgr.MgrEdit edit = makeEdit("add");
    for (Object d : discovery)
    {
      javax.baja.workbench.mgr.MgrTypeInfo[] types = learn.toTypes(d);
      if (types == null || types.length == 0) continue;
      javax.baja.workbench.mgr.MgrEditRow row = new javax.baja.workbench.mgr.MgrEditRow(model.newInstance(types[0]), d, model.getColumns(), getManager());
      edit.addRow(row);
      learn.toRow(d, row);
    }
    if (edit.getRowCount() == 0) return null;
    edit.commit();
    return model.addInstances(edit.getRows(), cx);
  }

  public MgrLearn getLearn() { return ((BPointManager)getManager()).getLearn(); }

  public BLearnTable getLearnTable() { return getLearn().getTable(); }

  public void cellDoubleClicked(BLearnTable table, BMouseEvent event, int row, int col) {}
}
