// Stand-in for the host framework's nav folder (the framework core is absent): a component that groups nav nodes.
package javax.baja.nav;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNavFolder
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavFolder.class);
}
