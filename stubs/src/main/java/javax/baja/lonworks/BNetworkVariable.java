// Stand-in for the LonWorks driver's network variable of a device (driver module absent): its properties, configuration and data.
package javax.baja.lonworks;

import javax.baja.lonworks.datatypes.BNvConfigData;
import javax.baja.lonworks.datatypes.BNvProps;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BNetworkVariable
  extends BLonComponent
  implements BINetworkVariable
{
  public static final Property nvProps = newProperty(0, new BNvProps(), null);
  public BNvProps getNvProps() { return (BNvProps)get(nvProps); }
  public void setNvProps(BNvProps v) { set(nvProps, v, null); }

  public static final Property nvConfigData = newProperty(0, new BNvConfigData(), null);
  public BNvConfigData getNvConfigData() { return (BNvConfigData)get(nvConfigData); }

  public static final Property tuningPolicyName = newProperty(0, "defaultPolicy", null);

  public static final Property units = newProperty(0, "", null);
  public String getUnits() { return getString(units); }
  public void setUnits(String v) { setString(units, v, null); }

  public int getNvIndex() { return getNvProps().getNvIndex(); }
  public void setNvIndex(int v) { getNvProps().setNvIndex(v); }
  public int getSnvtType() { return getNvProps().getSnvtType(); }
  public boolean isNetworkVariable() { return true; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNetworkVariable.class);
}
