// Stand-in for the host framework's virtual gateway (the framework core is absent): makes the virtual components that ords name.
package javax.baja.virtual;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BVirtualGateway
  extends BComponent
{
  /** Makes sure the virtual components that the ords name are in the space. */
  public abstract void ensureVirtualsLoaded(BOrd[] ords);

  /** Loads the slots of a virtual component; a gateway with no slots to add does nothing. */
  public void loadVirtualSlots(BVirtualComponent component) {}

  /** The space of the gateway's virtual components, made on first use with a virtual root. */
  public synchronized javax.baja.space.BComponentSpace getVirtualSpace()
  {
    if (virtualSpace == null) virtualSpace = new BVirtualComponentSpace("virtual", new BVirtualComponent(), this);
    return virtualSpace;
  }

  private BVirtualComponentSpace virtualSpace;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVirtualGateway.class);
}
