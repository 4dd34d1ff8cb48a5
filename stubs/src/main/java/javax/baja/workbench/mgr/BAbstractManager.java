// Stand-in for the workbench shell's manager view (the workbench module is absent): loads a component and builds its model, controller and learn pane.
package javax.baja.workbench.mgr;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BWbComponentView;

public abstract class BAbstractManager
  extends BWbComponentView
{
  /** The manager's content: an edge pane (action bar, table, learn pane). */
  public BAbstractManager() { setContent(new javax.baja.ui.pane.BEdgePane()); }

  protected abstract MgrModel makeModel();
  protected MgrController makeController() { return new MgrController(this); }
  protected MgrLearn makeLearn() { return null; }

  /** Makes the model and loads the rows of the value. */
  public void doLoadValue(BObject value, Context cx)
  {
    loaded = value;
    model = makeModel();
    init();
    model.load();
  }

  public MgrModel getModel() { return model; }

  /** The component the manager shows: the one it loaded, which may be another than the view's value. */
  public javax.baja.sys.BComponent getTarget() { return (javax.baja.sys.BComponent)(loaded != null ? loaded : getCurrentValue()); }

  /** The tag dictionary the manager tags its rows with; none by default. */
  protected MgrTagDictionary makeTagDictionary() { return null; }

  /** Sets up the model's table; runs on each load, after makeModel and before the rows load. */
  protected void init() { model.getTable(); }

  public MgrController getController()
  {
    if (controller == null) controller = makeController();
    return controller;
  }

  public MgrLearn getLearn()
  {
    if (learn == null) learn = makeLearn();
    return learn;
  }

  /** The template pane (templates of new rows); made on first use. */
  public MgrTemplate getMgrTemplate()
  {
    if (template == null) template = new MgrTemplate(this);
    return template;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractManager.class);

  private BObject loaded;
  private MgrModel model;
  private MgrController controller;
  private MgrLearn learn;
  private MgrTemplate template;
}
