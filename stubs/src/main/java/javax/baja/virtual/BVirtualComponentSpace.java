// Stand-in for the host framework's virtual component space (the framework core is absent): components made on demand by a gateway.
package javax.baja.virtual;

import javax.baja.space.BComponentSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BVirtualComponentSpace
  extends BComponentSpace
{
  public BVirtualComponentSpace(String name, BVirtualComponent root, BVirtualGateway gateway)
  {
    super(name, root);
    this.gateway = gateway;
  }

  public BVirtualGateway getVirtualGateway() { return gateway; }

  /** The session of the gateway's space: the virtuals are reached through it. */
  public javax.baja.naming.BISession getSession() { return javax.baja.naming.BOrd.toSession(gateway); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVirtualComponentSpace.class);

  private final BVirtualGateway gateway;
}
