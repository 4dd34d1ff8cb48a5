// Stand-in for the host framework's agent marker interface (the framework core is absent).
package javax.baja.agent;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIAgent
  extends BInterface
{
  Type TYPE = Sys.loadType(BIAgent.class);
}
