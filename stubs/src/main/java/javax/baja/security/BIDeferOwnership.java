// Stand-in for the host framework's mark of a component whose ownership checks defer to its parent (the framework core is absent).
package javax.baja.security;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIDeferOwnership
  extends BInterface
{
  Type TYPE = Sys.loadType(BIDeferOwnership.class);
}
