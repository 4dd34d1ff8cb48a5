// Stand-in for the host framework's points extension of a device (driver module absent): finds the proxy extensions of its control points.
package javax.baja.driver.point;

import java.util.ArrayList;
import java.util.List;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDeviceExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BPointDeviceExt
  extends BDeviceExt
  implements BIPointFolder
{
  /** The points extension is its own device extension. */
  public BPointDeviceExt getDeviceExt() { return this; }

  /** The driver proxy extensions of the control points below, folders included. */
  public BProxyExt[] getProxyExts()
  {
    List<BProxyExt> list = new ArrayList<>();
    collect(this, list);
    return list.toArray(new BProxyExt[0]);
  }

  private static void collect(BComponent c, List<BProxyExt> list)
  {
    for (BComponent k : c.getChildComponents())
    {
      if (!(k instanceof BControlPoint)) collect(k, list);
      else if (((BControlPoint)k).getProxyExt() instanceof BProxyExt) list.add((BProxyExt)((BControlPoint)k).getProxyExt());
    }
  }

  /** The control points below, folders included. */
  public BControlPoint[] getPoints()
  {
    List<BControlPoint> list = new ArrayList<>();
    for (BProxyExt e : getProxyExts()) list.add(e.getParentPoint());
    return list.toArray(new BControlPoint[0]);
  }

  public void deviceStatusChanged()
  {
    for (BProxyExt e : getProxyExts()) e.updateStatus();
  }

  /** The types of the device above, of the folders of points and of the points' proxy extensions. */
  public Type getDeviceType() { return javax.baja.driver.BDevice.TYPE; }
  public Type getPointFolderType() { return BPointFolder.TYPE; }
  public Type getProxyExtType() { return BProxyExt.TYPE; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPointDeviceExt.class);
}
