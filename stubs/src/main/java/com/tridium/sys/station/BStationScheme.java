// Stand-in for the host framework's "station:" ord scheme: resolves to the component space of its base's station (a fox session's other end), else the running station's (the framework core is absent).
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
    BStation station = station(base == null ? null : base.get());
    if (station == null || station.getComponentSpace() == null) throw new UnresolvedException("No station");
    return new OrdTarget(base, station.getComponentSpace());
  }

  /** The station of the base: a fox session's other end, the station a component or space stands in, else the running one. */
  private static BStation station(Object base)
  {
    if (base instanceof com.tridium.fox.sys.BFoxSession)
    {
      BStation remote = ((com.tridium.fox.sys.BFoxSession)base).getRemoteStation();
      if (remote == null) throw new UnresolvedException("Not connected: " + ((com.tridium.fox.sys.BFoxSession)base).getNavOrd());
      return remote;
    }
    javax.baja.space.BComponentSpace space = base instanceof javax.baja.space.BComponentSpace ? (javax.baja.space.BComponentSpace)base
      : base instanceof javax.baja.sys.BComponent ? ((javax.baja.sys.BComponent)base).getComponentSpace() : null;
    return space != null && space.getRootComponent() instanceof BStation ? (BStation)space.getRootComponent() : Sys.getStation();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationScheme.class);
}
