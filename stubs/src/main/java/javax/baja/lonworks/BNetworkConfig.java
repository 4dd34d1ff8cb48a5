// Stand-in for the LonWorks driver's network configuration input of a device (driver module absent).
package javax.baja.lonworks;

import javax.baja.lonworks.datatypes.BNcProps;
import javax.baja.lonworks.datatypes.BNvConfigData;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BNetworkConfig
  extends BLonComponent
  implements BINetworkVariable
{
  public static final Property ncProps = newProperty(0, new BNcProps(), null);
  public BNcProps getNcProps() { return (BNcProps)get(ncProps); }

  public static final Property nvConfigData = newProperty(0, new BNvConfigData(), null);
  public BNvConfigData getNvConfigData() { return (BNvConfigData)get(nvConfigData); }

  public int getNvIndex() { return getNcProps().getNvIndex(); }
  public void setNvIndex(int v) { getNcProps().setNvIndex(v); }
  public int getSnvtType() { return getNcProps().getSnvtType(); }
  public boolean isNetworkVariable() { return true; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNetworkConfig.class);
}
