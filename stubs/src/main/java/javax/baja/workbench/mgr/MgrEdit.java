// Stand-in for the workbench shell's manager edit (the workbench module is absent): the rows of components being added or edited, checked and saved.
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;

public class MgrEdit
{
  public MgrEdit(BAbstractManager manager, String label)
  {
    this.manager = manager;
    this.label = label;
  }

  public BAbstractManager getManager() { return manager; }
  public String getLabel() { return label; }

  public void addRow(MgrEditRow row) { row.edit = this; rows.add(row); }

  /** Adds a row for the component, its cells loaded through the manager's columns. */
  public MgrEditRow addRow(javax.baja.sys.BComponent target)
  {
    MgrColumn[] cols = manager.getModel() == null ? new MgrColumn[0] : manager.getModel().getColumns();
    MgrEditRow row = new MgrEditRow(target, null, cols, manager);
    addRow(row);
    return row;
  }

  public MgrEditRow[] getRows() { return rows.toArray(new MgrEditRow[0]); }

  /** Checks each row, then commits the edit (the shell's dialog is skipped: the rows are taken as they are). */
  public javax.baja.ui.CommandArtifact invoke(javax.baja.sys.Context cx)
    throws Exception
  {
    for (MgrEditRow row : rows) validate(row);
    return commit();
  }

  /** Saves the rows: each editable column's cell into its row's component. */
  public javax.baja.ui.CommandArtifact commit()
    throws Exception
  {
    for (MgrEditRow row : rows)
    {
      MgrColumn[] cols = manager.getModel().getColumns();
      for (int i = 0; i < cols.length && i < row.getCellCount(); i++)
        if (!cols[i].isReadonly() && row.getCell(i) != null) cols[i].save(row, row.getCell(i), null);
    }
    return null;
  }
  public int getRowCount() { return rows.size(); }

  /** The component new rows are added under: the manager's loaded component. */
  public javax.baja.sys.BComponent getAddContainer() { return (javax.baja.sys.BComponent)manager.getCurrentValue(); }
  public MgrEditRow getRow(int index) { return rows.get(index); }

  /** Checks a row before it is saved; throws when it cannot be. */
  public void validate(MgrEditRow row) throws Exception {}

  public boolean isReadonly(MgrEditRow[] selectedRows, MgrColumn col) { return false; }

  private final BAbstractManager manager;
  private final String label;
  private final List<MgrEditRow> rows = new ArrayList<>();
}
