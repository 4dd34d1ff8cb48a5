// Stand-in for the station-to-station driver's network (driver module absent): its remote stations by name, and the system definition they form.
package com.tridium.nd;

import com.tridium.fox.sys.NiagaraNetwork;
import com.tridium.fox.sys.NiagaraStation;
import com.tridium.nd.sysdef.BProviderStation;

import java.util.ArrayList;
import java.util.List;

import javax.baja.nd.BINiagaraStation;
import javax.baja.nd.SysDefSession;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNiagaraNetwork
  extends BAbstractService
  implements NiagaraNetwork
{
  /** The station of that name under this network, or null. */
  public BINiagaraStation getNiagaraStation(String name)
  {
    BValue v = get(name);
    return v instanceof BNiagaraStation ? (BNiagaraStation)v : null;
  }

  public NiagaraStation getStation(String name) { return (BNiagaraStation)getNiagaraStation(name); }

  /** The system definition of the provider stations under this network; this station is the one named as the station. */
  public SysDefSession createSysDefSession(Context cx)
  {
    BProviderStation[] all = getChildren(BProviderStation.class);
    return new SysDefSession()
    {
      public BINiagaraStation getLocalStation()
      {
        BINiagaraStation s = getNiagaraStation(Sys.getStation().getStationName());
        return s instanceof BProviderStation ? s : null;
      }

      public BINiagaraStation[] getSubordinates(BINiagaraStation station)
      {
        List<BINiagaraStation> list = new ArrayList<>();
        for (BProviderStation s : all) if (s.getSupervisor().equals(((BProviderStation)station).getName())) list.add(s);
        return list.toArray(new BINiagaraStation[0]);
      }

      public BINiagaraStation[] getSupervisors(BINiagaraStation station)
      {
        BINiagaraStation s = getNiagaraStation(((BProviderStation)station).getSupervisor());
        return s instanceof BProviderStation ? new BINiagaraStation[] { s } : new BINiagaraStation[0];
      }

      public boolean isOpen() { return open; }
      public void close() { open = false; }

      private boolean open = true;
    };
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraNetwork.class);
}
