// Stand-in for the weather module's service (weather core absent): holds the station's weather reports.
package javax.baja.weather;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BWeatherService
  extends BAbstractService
{
  public BWeatherReport[] getReports() { return getChildren(BWeatherReport.class); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWeatherService.class);
}
