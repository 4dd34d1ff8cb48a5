// Stand-in for the host framework's interface of objects that live in a space (the framework core is absent).
package javax.baja.space;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BISpaceNode
  extends BInterface
{
  Type TYPE = Sys.loadType(BISpaceNode.class);

  BSpace getSpace();
}
