// Stand-in for the LonWorks driver's device (driver module absent): its device data, network variables, configuration inputs and parameters.
package javax.baja.lonworks;

import java.util.ArrayList;
import java.util.List;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.lonworks.datatypes.BDeviceData;
import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.lonworks.proxy.BLonProxyExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BLonDevice
  extends BDevice
  implements BINvContainer
{
  public static final Property deviceData = newProperty(0, new BDeviceData(), null);
  public BDeviceData getDeviceData() { return (BDeviceData)get(deviceData); }

  public BComponent asComponent() { return this; }

  /** The network variables below the device (its Lon objects included), by index; no entry where no variable has the index. */
  public BINetworkVariable[] getNetworkVariables()
  {
    List<BNetworkVariable> nvs = new ArrayList<>();
    collect(this, BNetworkVariable.class, nvs);
    int max = -1;
    for (BNetworkVariable nv : nvs) max = Math.max(max, nv.getNvIndex());
    BNetworkVariable[] byIndex = new BNetworkVariable[max + 1];
    for (BNetworkVariable nv : nvs) if (nv.getNvIndex() >= 0) byIndex[nv.getNvIndex()] = nv;
    return byIndex;
  }

  public BINetworkVariable getNetworkVariable(int index)
  {
    BINetworkVariable[] nvs = getNetworkVariables();
    return index >= 0 && index < nvs.length ? nvs[index] : null;
  }

  public BNetworkConfig[] getNetworkConfigs()
  {
    List<BNetworkConfig> list = new ArrayList<>();
    collect(this, BNetworkConfig.class, list);
    return list.toArray(new BNetworkConfig[0]);
  }

  public BConfigParameter[] getConfigParameters()
  {
    List<BConfigParameter> list = new ArrayList<>();
    collect(this, BConfigParameter.class, list);
    return list.toArray(new BConfigParameter[0]);
  }

  /** The control points below the device whose proxies read the Lon component. */
  public BControlPoint[] getLonProxies(BLonComponent lc)
  {
    List<BControlPoint> list = new ArrayList<>();
    List<BControlPoint> points = new ArrayList<>();
    collect(this, BControlPoint.class, points);
    for (BControlPoint p : points)
      if (p.getProxyExt() instanceof BLonProxyExt && ((BLonProxyExt)p.getProxyExt()).getTargetComp().equals(lc.getName())) list.add(p);
    return list.toArray(new BControlPoint[0]);
  }

  /** The names of the network variables are read again from the device. */
  public void refreshNvList() {}

  public BNeuronId getNeuronIdAddress() { return getDeviceData().getNeuronId(); }
  public BSubnetNode getSubnetNodeAddress() { return getDeviceData().getSubnetNodeId(); }

  public BLonNetwork getLonNetwork() { return (BLonNetwork)getNetwork(); }

  /** True for the station's own node. */
  public boolean isLocal() { return false; }

  public Type getNetworkType() { return BLonNetwork.TYPE; }

  @SuppressWarnings("unchecked")
  private static <T> void collect(BComponent c, Class<T> cls, List<T> list)
  {
    for (BComponent k : c.getChildComponents())
    {
      if (cls.isInstance(k)) list.add((T)k);
      if (k instanceof BINvContainer || cls == BControlPoint.class) collect(k, cls, list);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonDevice.class);
}
