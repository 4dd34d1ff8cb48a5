// Stand-in for the LonWorks driver's binding of network variables (driver module absent): a link between two devices' variables.
package javax.baja.lonworks;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BLink;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BLonLink
  extends BLink
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonLink.class);
}
