// Stand-in for the workbench shell's manager learn pane (the workbench module is absent): the discovered objects shown beside the database.
package javax.baja.workbench.mgr;

import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.sys.BComponent;
import javax.baja.ui.BWidget;

public abstract class MgrLearn
{
  public MgrLearn(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }

  protected BWidget makeJobBar() { return null; }
  protected abstract MgrColumn[] makeColumns();
  protected BLearnTable makeTable() { return new BLearnTable(this); }

  public MgrColumn[] getColumns()
  {
    if (columns == null) columns = MgrModel.bind(makeColumns(), manager);
    return columns;
  }

  /** Loads the pane for the manager's target component. */
  public void load(BComponent target) {}

  public BLearnTable getTable()
  {
    if (table == null) table = makeTable();
    return table;
  }

  public boolean isMatchable(Object discovery, BComponent db) { return true; }
  public boolean isExisting(Object discovery, BComponent db) { return false; }
  public BImage getIcon(Object discovery) { return null; }
  public MgrTypeInfo[] toTypes(Object discovery) throws Exception { return null; }

  /** The database component that the discovered object already stands as, or null. */
  public BComponent getExisting(Object discovery)
  {
    if (!(getManager().getCurrentValue() instanceof BComponent)) return null;
    for (BComponent c : ((BComponent)getManager().getCurrentValue()).getChildComponents())
      if (isExisting(discovery, c)) return c;
    return null;
  }
  public void toRow(Object discovery, MgrEditRow row) throws Exception {}
  public void jobComplete(BJob job) {}

  public boolean isDepthExpandable(int depth) { return false; }
  public boolean hasChildren(Object discovery) { return false; }
  public Object[] getChildren(Object discovery) { return new Object[0]; }

  public void updateRoots(Object[] roots) { this.roots = roots == null ? new Object[0] : roots; }
  public Object[] getRoots() { return roots; }

  public BJob getJob() { return job; }
  public void setJob(BJob job) { this.job = job; }

  private final BAbstractManager manager;
  private MgrColumn[] columns;
  private BLearnTable table;
  private Object[] roots = new Object[0];
  private BJob job;
}
