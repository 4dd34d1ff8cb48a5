// Stand-in for the host framework's service interface (the framework core is absent).
package javax.baja.sys;

public interface BIService
  extends BInterface
{
  Type TYPE = Sys.loadType(BIService.class);

  Type[] getServiceTypes();
  default void serviceStarted() throws Exception {}
  default void serviceStopped() throws Exception {}
  default boolean isServiceEnabled() { return true; }
  default javax.baja.naming.BOrd getOrdInSession() { return null; }
  /** The service component's framework hook with no arguments. */
  default Object fw(int x) { return this instanceof BComponent ? ((BComponent)this).fw(x, null, null, null, null) : null; }
}
