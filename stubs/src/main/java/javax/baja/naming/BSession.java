// Stand-in for the host framework's base class of sessions (the framework core is absent): a component that is a session to a station or a platform.
package javax.baja.naming;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BSession
  extends BComponent
  implements BISession
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSession.class);
}
