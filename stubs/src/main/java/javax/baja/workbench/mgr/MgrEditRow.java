// Stand-in for the workbench shell's manager edit row (the workbench module is absent): the cells of one component being added or edited.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;

public class MgrEditRow
{
  public MgrEditRow(BComponent target, Object discovery, MgrColumn[] columns) { this(target, discovery, columns, null); }

  public MgrEditRow(BComponent target, Object discovery, MgrColumn[] columns, BAbstractManager manager)
  {
    this.target = target;
    this.discovery = discovery;
    this.columns = columns == null ? new MgrColumn[0] : columns;
    this.manager = manager;
    this.cells = new BValue[this.columns.length];
    this.defaultName = target.getName();
    for (int i = 0; i < this.columns.length; i++) cells[i] = this.columns[i].load(this);
  }

  public BComponent getTarget() { return target; }

  /** The edit the row belongs to, once added to one. */
  public MgrEdit getEdit() { return edit; }
  MgrEdit edit;
  public Object getDiscovery() { return discovery; }
  public BAbstractManager getManager() { return manager; }

  public String getDefaultName() { return defaultName; }
  public void setDefaultName(String name) { defaultName = name; }

  /** The name the new component is added under. */
  public String getName() { return defaultName; }

  /** The component the row's component is (or will be) under: its parent, else the manager's loaded component. */
  public BComponent getTargetParent()
  {
    if (target.getParent() instanceof BComponent) return (BComponent)target.getParent();
    return (BComponent)manager.getCurrentValue();
  }

  /** The type entry of the row's component. */
  public MgrTypeInfo getType() { return manager.getModel() == null ? MgrTypeInfo.make(target) : manager.getModel().toType(target); }

  public int getCellCount() { return cells.length; }

  /** Saves each editable cell into the row's component. */
  public void commit(javax.baja.sys.Context cx)
  {
    for (int i = 0; i < columns.length && i < cells.length; i++)
      if (!columns[i].isReadonly() && cells[i] != null) columns[i].save(this, cells[i], cx);
  }

  public BValue getCell(int col) { return cells[col]; }
  public BValue getCell(MgrColumn col) { return cells[indexOf(col)]; }
  public void setCell(int col, BValue v) { cells[col] = v; }
  public void setCell(MgrColumn col, BValue v) { cells[indexOf(col)] = v; }

  private int indexOf(MgrColumn col)
  {
    for (int i = 0; i < columns.length; i++) if (columns[i] == col) return i;
    throw new IllegalArgumentException("column not in the row: " + col.getDisplayName());
  }

  private final BComponent target;
  private final Object discovery;
  private final MgrColumn[] columns;
  private final BAbstractManager manager;
  private final BValue[] cells;
  private String defaultName;
}
