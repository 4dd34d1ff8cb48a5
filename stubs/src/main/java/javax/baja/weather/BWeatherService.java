// Stand-in for the weather module's service (weather core absent): holds the station's weather reports.
package javax.baja.weather;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BWeatherService
  extends BAbstractService
{
  public BWeatherReport[] getReports() { return getChildren(BWeatherReport.class); }

  /**
   * The reports of the named station of the Niagara network, read from its weather service over a
   * fox session: a component per report holding its display "name" and its "ord" in that station.
   */
  @NiagaraRpc(transports = @Transport(type = TransportType.fox))
  public BVector getReports(BString stationName, Context cx)
    throws Exception
  {
    BNiagaraStation at = (BNiagaraStation)((BNiagaraNetwork)BOrd.make("service:niagaraDriver:NiagaraNetwork").get(this)).getNiagaraStation(stationName.getString());
    BFoxSession fox = BFoxSession.make(at.getStationName(), at.getRemoteHost(), at.getFoxPort(), at.getClientConnection().getUseFoxs());
    fox.setCredentials(at.getClientConnection().getCredentials());
    if (!fox.isConnected()) throw new java.io.IOException("Station " + at.getStationName() + " not reachable");
    BVector reports = new BVector();
    for (BWeatherReport r : ((BWeatherService)BOrd.make("service:weather:WeatherService").get(fox)).getReports())
    {
      BComponent c = new BComponent();
      c.add("name", BString.make(r.getDisplayName(cx)));
      c.add("ord", r.getSlotPathOrd());
      reports.add(null, c);
    }
    return reports;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWeatherService.class);
}
