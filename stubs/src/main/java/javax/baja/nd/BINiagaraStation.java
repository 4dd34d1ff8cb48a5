// Stand-in for the station-to-station driver's station interface (driver module absent).
package javax.baja.nd;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BINiagaraStation
  extends BInterface
{
  Type TYPE = Sys.loadType(BINiagaraStation.class);

  /** The name of the remote station. */
  String getStationName();
}
