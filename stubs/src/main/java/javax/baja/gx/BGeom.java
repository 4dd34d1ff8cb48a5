// Stand-in for the graphics module's immutable geometry base (gx module absent).
package javax.baja.gx;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BGeom
  extends BSimple
  implements IGeom
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGeom.class);
}
