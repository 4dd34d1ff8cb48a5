// Stand-in for the driver module's point manager model (driver module absent): the rows and the columns of the points, and the point types new rows may be.
package javax.baja.driver.ui.point;

import java.util.List;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.workbench.mgr.folder.FolderModel;

public class PointModel
  extends FolderModel
{
  public PointModel(BPointManager manager) { super(manager); }

  protected MgrColumn[] makeColumns() { return new MgrColumn[0]; }

  public MgrColumn[] getColumns()
  {
    if (columns == null) { columns = makeColumns(); for (MgrColumn c : columns) c.setManager(getManager()); }
    return columns;
  }

  /** A new point of the type; one whose type gave it no proxy ext gets one of the device ext the manager is loaded under. */
  public javax.baja.sys.BComponent newInstance(MgrTypeInfo type)
    throws Exception
  {
    javax.baja.sys.BComponent c = super.newInstance(type);
    Object folder = getManager().getCurrentValue();
    if (c instanceof javax.baja.control.BControlPoint && folder instanceof javax.baja.driver.point.BIPointFolder
      && ((javax.baja.control.BControlPoint)c).getProxyExt() instanceof javax.baja.control.ext.BNullProxyExt)
    {
      Type ext = ((javax.baja.driver.point.BIPointFolder)folder).getDeviceExt().getProxyExtType();
      ((javax.baja.control.BControlPoint)c).setProxyExt((javax.baja.control.ext.BAbstractProxyExt)ext.getInstance());
    }
    return c;
  }

  /** Adds the numeric point type, the writable one first when the target can be written. */
  public static void addNumericPointTypes(List<MgrTypeInfo> list, boolean writable) { add(list, writable, BNumericWritable.TYPE, BNumericPoint.TYPE); }
  public static void addBooleanPointTypes(List<MgrTypeInfo> list, boolean writable) { add(list, writable, BBooleanWritable.TYPE, BBooleanPoint.TYPE); }
  public static void addEnumPointTypes(List<MgrTypeInfo> list, boolean writable) { add(list, writable, BEnumWritable.TYPE, BEnumPoint.TYPE); }
  public static void addStringPointTypes(List<MgrTypeInfo> list, boolean writable) { add(list, writable, BStringWritable.TYPE, BStringPoint.TYPE); }

  /** Adds the point types for a value of the type: boolean, numeric, enum, else string. */
  public static void addPointTypes(javax.baja.registry.TypeInfo type, List<MgrTypeInfo> list, boolean writable)
  {
    if (type != null && (type.is(BBooleanPoint.TYPE) || type.is(javax.baja.status.BStatusBoolean.TYPE))) addBooleanPointTypes(list, writable);
    else if (type != null && (type.is(BNumericPoint.TYPE) || type.is(javax.baja.status.BStatusNumeric.TYPE))) addNumericPointTypes(list, writable);
    else if (type != null && (type.is(BEnumPoint.TYPE) || type.is(javax.baja.status.BStatusEnum.TYPE))) addEnumPointTypes(list, writable);
    else addStringPointTypes(list, writable);
  }

  private static void add(List<MgrTypeInfo> list, boolean writable, Type w, Type r)
  {
    if (writable) list.add(MgrTypeInfo.make(w));
    list.add(MgrTypeInfo.make(r));
  }

  private MgrColumn[] columns;
}
