// Stand-in for the workbench shell's manager model (the workbench module is absent): the rows are the loaded component's child components.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;

public class MgrModel
{
  public MgrModel(BAbstractManager manager)
  {
    this.manager = manager;
  }

  public BAbstractManager getManager() { return manager; }

  public void load()
  {
    BComponent target = (BComponent)manager.getCurrentValue();
    rows = target.getChildren(BComponent.class);
    javax.baja.sys.Type[] inc = getIncludeTypes();
    if (inc != null)
      rows = java.util.Arrays.stream(rows).filter(c -> java.util.Arrays.stream(inc).anyMatch(t -> c.getType().is(t))).toArray(BComponent[]::new);
  }

  /** The types of the rows shown; null for every child component. */
  public javax.baja.sys.Type[] getIncludeTypes() { return null; }

  /** How deep the manager follows the loaded component's events. */
  public int getSubscribeDepth() { return 1; }

  protected MgrColumn[] makeColumns() { return new MgrColumn[0]; }

  public MgrColumn[] getColumns()
  {
    if (columns == null) columns = makeColumns();
    return columns;
  }
  private MgrColumn[] columns;

  /** The types new rows may be made of. */
  public MgrTypeInfo[] getNewTypes() { return new MgrTypeInfo[0]; }

  public BComponent newInstance(MgrTypeInfo type) throws Exception { return type.newInstance(); }

  public MgrTypeInfo toType(BComponent c) { return MgrTypeInfo.make(c); }

  /** Adds each row's component under its parent (the loaded component unless the row names another), saving every cell into it. */
  public javax.baja.ui.CommandArtifact addInstances(MgrEditRow[] rows, javax.baja.sys.Context cx)
    throws Exception
  {
    MgrColumn[] cols = getColumns();
    for (MgrEditRow row : rows)
    {
      for (int i = 0; i < cols.length && i < row.getCellCount(); i++)
        if (row.getCell(i) != null) cols[i].save(row, row.getCell(i), cx);
      row.getTargetParent().add(row.getName(), row.getTarget(), 0, null, cx);
    }
    return null;
  }

  public BComponent[] getRows() { return rows; }

  /** The table of the model, made on first use. */
  public BMgrTable getTable()
  {
    if (table == null) table = makeTable();
    return table;
  }

  protected BMgrTable makeTable() { return new BMgrTable(this); }

  /** The columns with those of the type's mixins after them; the stand-in registers no mixins, so the columns as given. */
  protected <C> C[] appendMixInColumns(C[] cols, javax.baja.sys.Type type) { return cols; }

  private BMgrTable table;

  private final BAbstractManager manager;
  private BComponent[] rows = new BComponent[0];
}
