// Stand-in for the driver framework's device manager model (the driver UI module is absent): columns, new types, adding rows as devices.
package javax.baja.driver.ui.device;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

public abstract class DeviceModel
  extends javax.baja.workbench.mgr.folder.FolderModel
{
  public DeviceModel(BDeviceManager manager) { super(manager); }

  /** The name and type of each device; drivers add their own. */
  protected MgrColumn[] makeColumns() { return new MgrColumn[] { new MgrColumn.Name(), new MgrColumn.Type() }; }

  public MgrColumn[] getColumns()
  {
    if (columns == null) { columns = makeColumns(); for (MgrColumn c : columns) c.setManager(getManager()); }
    return columns;
  }

  /** The rows are the devices and device folders of the loaded network or folder. */
  public javax.baja.sys.Type[] getIncludeTypes()
  {
    Object v = getManager().getCurrentValue();
    if (!(v instanceof javax.baja.driver.BIDeviceFolder)) return null;
    javax.baja.driver.BIDeviceFolder f = (javax.baja.driver.BIDeviceFolder)v;
    return new javax.baja.sys.Type[] { f.getDeviceType(), f.getDeviceFolderType() };
  }

  public MgrTypeInfo[] getNewTypes() { return new MgrTypeInfo[0]; }

  /** The discovered objects to match to the devices just added, in order; by default as given. */
  public Object[] prepareDeployMatch(Object[] discovered, javax.baja.driver.BDevice[] addedDevices, Context cx) { return discovered; }

  /** Adds each row's component under the loaded component, saving every cell into it. */
  public CommandArtifact addInstances(MgrEditRow[] rows, Context cx)
    throws Exception
  {
    BComponent parent = (BComponent)getManager().getCurrentValue();
    MgrColumn[] cols = getColumns();
    for (MgrEditRow row : rows)
    {
      for (int i = 0; i < cols.length; i++)
        if (row.getCell(i) != null) cols[i].save(row, row.getCell(i), cx);
      parent.add(row.getDefaultName(), row.getTarget(), 0, null, cx);
    }
    return null;
  }

  private MgrColumn[] columns;
}
