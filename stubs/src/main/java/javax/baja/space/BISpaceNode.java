// Stand-in for the host framework's interface of objects that live in a space (the framework core is absent).
package javax.baja.space;

import javax.baja.naming.BISession;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BISpaceNode
  extends BInterface, javax.baja.nav.BINavNode
{
  Type TYPE = Sys.loadType(BISpaceNode.class);

  BSpace getSpace();

  /** The session of the node's space; null for a space that has none. */
  default javax.baja.naming.BISession getSession()
  {
    BSpace space = getSpace();
    return space instanceof BComponentSpace ? ((BComponentSpace)space).getSession() : null;
  }

  /** The node's place: host, whether it is in its space, and its ords. */
  default javax.baja.naming.BHost getHost() { return null; }
  default boolean isMounted() { return getSpace() != null; }
  /**
   * This stub returns the nav ord for all four; the framework gives each its own scope.
   */
  default javax.baja.naming.BOrd getAbsoluteOrd() { return getNavOrd(); }
  default javax.baja.naming.BOrd getOrdInHost() { return getNavOrd(); }
  default javax.baja.naming.BOrd getOrdInSession() { return getNavOrd(); }
  default javax.baja.naming.BOrd getOrdInSpace() { return getNavOrd(); }
  default javax.baja.nav.BINavNode resolveNavChild(String name) { return getNavChild(name); }
  /** Whether the node is being moved (cut and not yet pasted). */
  default boolean isPendingMove() { return false; }
  default void setPendingMove(boolean pending) {}
}
