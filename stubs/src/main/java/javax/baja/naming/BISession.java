// Stand-in for the host framework's session interface (a connection to a station) (the framework core is absent).
package javax.baja.naming;

import javax.baja.nav.BINavNode;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BISession
  extends BINavNode
{
  Type TYPE = Sys.loadType(BISession.class);

  default boolean isConnected() { return true; }
}
