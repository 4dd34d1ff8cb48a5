package javax.baja.driver.ui.history;

import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.folder.FolderModel;

/**
 * ArchiveModel is the manager model of history descriptors (imports or
 * exports): one row per descriptor, with the id of the history it archives.
 */
public abstract class ArchiveModel
  extends FolderModel
{
  public ArchiveModel(BArchiveManager manager)
  {
    super(manager);
  }

  protected MgrColumn[] makeColumns()
  {
    return new MgrColumn[] { new MgrColumn.Name(), new MgrColumn.Type(), idCol };
  }

  /**
   * The history id column: the descriptor's "historyId" property.
   */
  public final MgrColumn idCol = new MgrColumn("historyId", 1)
  {
    public Object get(Object row)
    {
      // Returns null for rows that have no historyId property.
      Property p = ((BComplex)row).getProperty("historyId");
      return p == null ? null : ((BComplex)row).get(p);
    }

    public void save(MgrEditRow row, BValue value, Context cx)
    {
      // The edit goes to the row's target under the same property name, with the edit context.
      row.getTarget().set("historyId", value, cx);
    }
  };
}
