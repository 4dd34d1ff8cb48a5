// Stand-in for the host framework's container of station services (the framework core is absent).
package javax.baja.sys;

public class BServiceContainer
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BServiceContainer.class);
}
