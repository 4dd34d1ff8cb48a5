// Stand-in for the host framework's interface of objects with a status (the framework core is absent).
package javax.baja.status;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIStatus
  extends BInterface
{
  Type TYPE = Sys.loadType(BIStatus.class);

  BStatus getStatus();
}
