// Stand-in for the host framework's navigation tree node interface (the framework core is absent).
package javax.baja.nav;

import javax.baja.naming.BOrd;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BINavNode
  extends BInterface
{
  Type TYPE = Sys.loadType(BINavNode.class);

  String getNavName();
  /** The node's text for a context. */
  default String toString(Context cx) { return toString(); }
  String getNavDisplayName(Context cx);
  default String getNavDescription(Context cx) { return getNavDisplayName(cx); }
  BINavNode getNavParent();
  boolean hasNavChildren();
  BINavNode getNavChild(String navName);
  BINavNode[] getNavChildren();
  BOrd getNavOrd();
  BIcon getNavIcon();
}
