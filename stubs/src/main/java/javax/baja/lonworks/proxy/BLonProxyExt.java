// Stand-in for the LonWorks driver's proxy extension of a Lon point (driver module absent): the network variable and data element the point reads.
package javax.baja.lonworks.proxy;

import javax.baja.driver.point.BProxyExt;
import javax.baja.lonworks.BLonComponent;
import javax.baja.lonworks.enums.BLonLinkType;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BLonProxyExt
  extends BProxyExt
{
  public static final Property targetComp = newProperty(0, "", null);
  public String getTargetComp() { return getString(targetComp); }
  public void setTargetComp(String v) { setString(targetComp, v, null); }

  public static final Property targetName = newProperty(0, "", null);
  public String getTargetName() { return getString(targetName); }
  public void setTargetName(String v) { setString(targetName, v, null); }

  public static final Property linkType = newProperty(0, BLonLinkType.standard, null);

  /** The read and written values, as slots of the Lon proxy. */
  public static final Property readValue = newProperty(0, "", null);
  public static final Property writeValue = newProperty(0, "", null);

  /** The data of the network variable the proxy reads, found by name on the device above; null when there is none. */
  public BLonData getDataPoint()
  {
    for (BComplex c = getParent(); c != null; c = c.getParent())
      if (c instanceof javax.baja.lonworks.BLonDevice)
      {
        Object nv = ((javax.baja.lonworks.BLonDevice)c).get(getTargetComp());
        return nv instanceof BLonComponent ? ((BLonComponent)nv).getData() : null;
      }
    return null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonProxyExt.class);
}
