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

  /** The station of the name: this one or one above or below it; null when none is known. */
  default BINiagaraStation getStation(String name)
  {
    BINiagaraStation local = getLocalStation();
    if (local == null) return null;
    if (name.equals(local.getStationName())) return local;
    for (BINiagaraStation[] list : new BINiagaraStation[][] { getSubordinates(local), getSupervisors(local) })
      for (BINiagaraStation s : list) if (name.equals(s.getStationName())) return s;
    return null;
  }

  boolean isOpen();

  void close();
}
