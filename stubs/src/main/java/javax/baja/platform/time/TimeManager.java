// Stand-in for the host framework's platform API (module absent): the clock and time zone of a platform.
package javax.baja.platform.time;

public interface TimeManager
{
}
