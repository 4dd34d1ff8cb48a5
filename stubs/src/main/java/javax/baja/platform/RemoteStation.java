// Stand-in for the host framework's platform API (module absent): a station managed by a platform daemon.
package javax.baja.platform;

public interface RemoteStation
{
  BStationStatus getStatus();
}
