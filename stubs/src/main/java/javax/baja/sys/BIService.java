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
}
