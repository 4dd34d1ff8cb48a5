// Stand-in for the LonWorks driver's configuration parameter of a device (driver module absent).
package javax.baja.lonworks;

import javax.baja.lonworks.datatypes.BConfigProps;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BConfigParameter
  extends BLonComponent
{
  public static final Property configProps = newProperty(0, new BConfigProps(), null);
  public BConfigProps getConfigProps() { return (BConfigProps)get(configProps); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConfigParameter.class);
}
