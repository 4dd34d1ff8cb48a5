// Stand-in for the LonWorks driver's functional object of a device (driver module absent): holds network variables.
package javax.baja.lonworks;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BLonObject
  extends BComponent
  implements BINvContainer, BILonLoadable
{
  public BComponent asComponent() { return this; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonObject.class);
}
