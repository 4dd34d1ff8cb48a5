// Stand-in for the driver module's point manager view (driver module absent): a manager of a device's points with a learn pane.
package javax.baja.driver.ui.point;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrState;

public abstract class BPointManager
  extends BAbstractManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPointManager.class);

  /** Loads the points folder, then lets the manager set itself up. */
  public void doLoadValue(BObject value, Context cx)
  {
    super.doLoadValue(value, cx);
    init();
  }

  protected void init() {}

  protected MgrLearn makeLearn() { return null; }
  protected MgrState makeState() { return new MgrState(); }
  protected MgrController makeController() { return new PointController(this); }

  public MgrLearn getLearn()
  {
    if (learn == null) learn = makeLearn();
    return learn;
  }

  public MgrState getState()
  {
    if (state == null) state = makeState();
    return state;
  }

  public MgrController getController()
  {
    if (controller == null) controller = makeController();
    return controller;
  }

  /** Components outside the loaded one whose changes the manager follows. */
  public void registerForComponentEvents(BComponent c) { watched.add(c); }
  public BComponent[] getRegisteredComponents() { return watched.toArray(new BComponent[0]); }

  private MgrLearn learn;
  private MgrState state;
  private MgrController controller;
  private final List<BComponent> watched = new ArrayList<>();
}
