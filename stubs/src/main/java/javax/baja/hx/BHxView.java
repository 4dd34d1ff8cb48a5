// Stand-in for the Hx web UI's view base class (hx module absent): the type that owns commands.
package javax.baja.hx;

import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BHxView
  extends BSingleton
{
  public static final Type TYPE = Sys.loadType(BHxView.class);
}
