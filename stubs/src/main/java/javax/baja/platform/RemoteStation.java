// Stand-in for the host framework's platform API (module absent): a station managed by a platform daemon.
package javax.baja.platform;

public interface RemoteStation
{
  BStationStatus getStatus();

  /** The station's name, empty when not known. */
  default String getName() { return ""; }

  /** Gives the station another name on its platform. */
  default void rename(String newName, javax.baja.sys.Context cx) throws Exception { throw new UnsupportedOperationException("rename"); }
}
