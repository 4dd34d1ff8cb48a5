// Stand-in for the host framework's virtual component (the framework core is absent): a component of a virtual space.
package javax.baja.virtual;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BVirtualComponent
  extends BComponent
{
  /** The gateway above this component, or null. */
  public BVirtualGateway getVirtualGateway()
  {
    for (javax.baja.sys.BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BVirtualGateway) return (BVirtualGateway)p;
    return null;
  }

  /** The space of a virtual below a mounted gateway is the gateway's virtual space; the virtual stays the child of its parent. */
  public javax.baja.space.BComponentSpace getComponentSpace()
  {
    BVirtualGateway gateway = getVirtualGateway();
    return gateway == null || !gateway.isMounted() ? super.getComponentSpace() : gateway.getVirtualSpace();
  }

  /** The ord categories are assigned to this component under: its nav ord. */
  public javax.baja.naming.BOrd getCategorizableOrd() { return getNavOrd(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVirtualComponent.class);
}
