// Stand-in for the LonWorks driver's Lon component (driver module absent): a network variable, configuration input or parameter holding its data.
package javax.baja.lonworks;

import javax.baja.lonworks.londata.BLonData;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BLonComponent
  extends BComponent
{
  public static final Property data = newProperty(0, new BLonData(), null);
  public BLonData getData() { return (BLonData)get(data); }
  public void setData(BLonData v) { set(data, v, null); }

  /** True for a network variable. */
  public boolean isNetworkVariable() { return false; }

  /** The integer value of the data's element of that name. */
  public int getLonInt(String name)
  {
    BValue v = getData().get(name);
    return v == null ? 0 : (int)Double.parseDouble(v.toString());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonComponent.class);
}
