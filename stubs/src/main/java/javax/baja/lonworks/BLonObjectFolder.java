// Stand-in for the LonWorks driver's folder of Lon objects (driver module absent).
package javax.baja.lonworks;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

@NiagaraType
public class BLonObjectFolder
  extends BFolder
  implements BINvContainer, BILonLoadable
{
  public BComponent asComponent() { return this; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonObjectFolder.class);
}
