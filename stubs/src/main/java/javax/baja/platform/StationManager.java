// Stand-in for the host framework's platform API (module absent): the stations a platform daemon manages.
package javax.baja.platform;

public interface StationManager
{
  RemoteStation[] getAllStations() throws Exception;

  /** The station of that name, null when the daemon has none. */
  RemoteStation getStation(String name) throws Exception;
}
