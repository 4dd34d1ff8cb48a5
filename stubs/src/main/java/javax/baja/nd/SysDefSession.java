// Stand-in for the station-to-station driver's system definition session (driver module absent): the local station and the stations above and below it.
package javax.baja.nd;

public interface SysDefSession
{
  /** This station in the system definition, or null when it has none. */
  BINiagaraStation getLocalStation();

  /** The stations that report to the station. */
  BINiagaraStation[] getSubordinates(BINiagaraStation station);

  /** The stations the station reports to. */
  BINiagaraStation[] getSupervisors(BINiagaraStation station);

  boolean isOpen();

  void close();
}
