// Stand-in for the workbench shell's manager model (the workbench module is absent): the rows are the loaded component's child components.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;

public class MgrModel
  extends javax.baja.ui.table.TableModel
{
  /** The table's columns are the model's columns, its rows the model's rows. */
  public int getColumnCount() { return getColumns().length; }
  public String getColumnName(int col) { return getColumns()[col].getDisplayName(); }
  public Object getValueAt(int row, int col) { return getColumns()[col].get(getRows()[row]); }

  public MgrModel(BAbstractManager manager)
  {
    this.manager = manager;
  }

  public BAbstractManager getManager() { return manager; }

  /** The component the manager is loaded on. */
  public BComponent getTarget() { return manager.getTarget(); }

  public void load()
  {
    BComponent target = manager.getTarget();
    rows = target.getChildren(BComponent.class);
    javax.baja.sys.Type[] inc = getIncludeTypes();
    if (inc != null)
      rows = java.util.Arrays.stream(rows).filter(c -> java.util.Arrays.stream(inc).anyMatch(t -> c.getType().is(t))).toArray(BComponent[]::new);
    if (table != null && table.getSortColumn() >= 0 && table.getSortColumn() < getColumns().length)
    {
      MgrColumn col = getColumns()[table.getSortColumn()];
      java.util.Comparator<BComponent> cmp = (a, b) -> compareKeys(col.toSortKey(a), col.toSortKey(b));
      java.util.Arrays.sort(rows, table.isSortAscending() ? cmp : cmp.reversed());
    }
  }

  /** The types of the rows shown; null for every child component. */
  public javax.baja.sys.Type[] getIncludeTypes() { return null; }

  /** How deep the manager follows the loaded component's events. */
  public int getSubscribeDepth() { return 1; }

  protected MgrColumn[] makeColumns() { return new MgrColumn[0]; }

  /** The title over the table; the manager's type name by default. */
  protected String makeTableTitle() { return manager.getType().getDisplayName(null); }
  public String getTableTitle() { return makeTableTitle(); }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  static int compareKeys(Object a, Object b)
  {
    if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
    if (a instanceof Comparable && a.getClass().isInstance(b)) return ((Comparable)a).compareTo(b);
    return a.toString().compareTo(b.toString());
  }

  public MgrColumn[] getColumns()
  {
    if (columns == null) columns = bind(makeColumns(), manager);
    return columns;
  }
  private MgrColumn[] columns;

  /** The columns, each told the manager it is shown in. */
  static MgrColumn[] bind(MgrColumn[] cols, BAbstractManager manager)
  {
    if (cols != null) for (MgrColumn c : cols) if (c != null) c.setManager(manager);
    return cols;
  }

  /** The types new rows may be made of. */
  public MgrTypeInfo[] getNewTypes() { return new MgrTypeInfo[0]; }

  public BComponent newInstance(MgrTypeInfo type) throws Exception { return type.newInstance(); }

  public MgrTypeInfo toType(BComponent c) { return MgrTypeInfo.make(c); }

  /** Adds each row's component under its parent (the loaded component unless the row names another), saving every cell into it; a name already taken gets a free one. */
  public javax.baja.ui.CommandArtifact addInstances(MgrEditRow[] rows, javax.baja.sys.Context cx)
    throws Exception
  {
    MgrColumn[] cols = getColumns();
    for (MgrEditRow row : rows)
    {
      for (int i = 0; i < cols.length && i < row.getCellCount(); i++)
        if (row.getCell(i) != null) cols[i].save(row, row.getCell(i), cx);
      row.getTargetParent().add(row.getName() + "?", row.getTarget(), 0, null, cx);
    }
    return null;
  }

  public BComponent[] getRows() { return rows; }
  public int getRowCount() { return getRows() == null ? 0 : getRows().length; }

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
