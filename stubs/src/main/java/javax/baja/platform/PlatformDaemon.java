// Stand-in for the host framework's platform API (module absent): a platform daemon seen from a client.
package javax.baja.platform;

public interface PlatformDaemon
{
  StationManager getStationManager();
}
