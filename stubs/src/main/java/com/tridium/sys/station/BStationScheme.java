// Stand-in for the host framework's "station:" ord scheme: resolves to the running station's component space (the framework core is absent).
package com.tridium.sys.station;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdQueryList;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(ordScheme = "station")
public final class BStationScheme
  extends BOrdScheme
{
  public static final BStationScheme INSTANCE = new BStationScheme();

  private BStationScheme() { super("station"); }

  public OrdQuery parse(String body)
  {
    return new OrdQuery()
    {
      public boolean isHost() { return false; }
      public boolean isSession() { return true; }
      public String getScheme() { return "station"; }
      public String getBody() { return body; }
      public void normalize(OrdQueryList list, int index)
      {
        for (int i = index - 1; i >= 0; --i)
          if (list.get(i).isSession() || !list.get(i).isHost()) list.remove(i);
      }
      public String toString() { return "station:" + body; }
    };
  }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    BStation station = Sys.getStation();
    if (station == null || station.getComponentSpace() == null) throw new UnresolvedException("No station");
    return new OrdTarget(base, station.getComponentSpace());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationScheme.class);
}
