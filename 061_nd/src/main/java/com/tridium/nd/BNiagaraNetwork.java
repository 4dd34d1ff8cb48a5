// The station-to-station driver's network: its remote stations by name, the system definition they form, and the workers of their cyclic tasks.
package com.tridium.nd;

import com.tridium.fox.sys.NiagaraNetwork;
import com.tridium.fox.sys.NiagaraStation;
import com.tridium.nd.spy.SpyIndex;
import com.tridium.nd.sysdef.BProviderStation;

import java.util.ArrayList;
import java.util.List;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.nd.BINiagaraStation;
import javax.baja.nd.SysDefSession;
import javax.baja.spy.Spy;
import javax.baja.sys.BIService;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNiagaraNetwork
  extends BDeviceNetwork
  implements BIService, NiagaraNetwork
{
  /** The station of that name under this network, or null. */
  public BINiagaraStation getNiagaraStation(String name)
  {
    BValue v = get(name);
    // A child of that name that is not a station counts as none.
    return v instanceof BNiagaraStation ? (BNiagaraStation)v : null;
  }

  /**
   * The cast holds because getNiagaraStation returns only a BNiagaraStation or null.
   */
  public NiagaraStation getStation(String name) { return (BNiagaraStation)getNiagaraStation(name); }

  /** The system definition: this station's own entry, and the stations it names above and below it. */
  public SysDefSession createSysDefSession(Context cx)
  {
    return new SysDefSession()
    {
      public BINiagaraStation getLocalStation() { return getLocalSysDefStation(); }

      public BINiagaraStation[] getSubordinates(BINiagaraStation station)
      {
        // The station must be a BProviderStation; any other kind fails with ClassCastException.
        return entries(((BProviderStation)station).getSubordinates().getNames());
      }

      public BINiagaraStation[] getSupervisors(BINiagaraStation station)
      {
        return entries(((BProviderStation)station).getSupervisors().getNames());
      }

      public boolean isOpen() { return open; }
      // Closing only clears the flag that isOpen reports; entries can still be read afterwards.
      public void close() { open = false; }

      private boolean open = true;
    };
  }

  /** The system definition entries of the stations; one not stored yet stands for the station by name. */
  private BINiagaraStation[] entries(String[] names)
  {
    List<BINiagaraStation> list = new ArrayList<>();
    for (String n : names)
    {
      // The entries follow the order of the names, a repeated name giving a repeated entry.
      BProviderStation s = sysDefProvider.get(n);
      // An unknown name yields a new unstored entry, so the result never holds null.
      list.add(s != null ? s : new BProviderStation(n));
    }
    return list.toArray(new BINiagaraStation[0]);
  }

  /** The network's SysDef store. */
  public com.tridium.nd.sysdef.SysDefProvider getSysDefProvider() { return sysDefProvider; }

  /** This station's own SysDef entry, the one under the network. */
  public com.tridium.nd.sysdef.BLocalSysDefStation getLocalSysDefStation()
  {
    com.tridium.nd.sysdef.BLocalSysDefStation[] a = getChildren(com.tridium.nd.sysdef.BLocalSysDefStation.class);
    // Only the first such child counts; with none, null.
    return a.length == 0 ? null : a[0];
  }

  /** Schedules the SysDef sync of each station that has the role. */
  public void scheduleSync(javax.baja.nd.BStationRole role)
  {
    // Roles are compared by identity.
    for (BNiagaraStation s : getChildren(BNiagaraStation.class))
      for (com.tridium.nd.sysdef.BNiagaraSysDefDeviceExt e : s.getChildren(com.tridium.nd.sysdef.BNiagaraSysDefDeviceExt.class))
        if (e.getRole() == role) e.getSyncTask().schedule();
  }

  /** The policies of the network's virtual components. */
  public static final javax.baja.sys.Property virtualPolicies = newProperty(0, new com.tridium.nd.virtual.BNiagaraVirtualNetworkExt(), null);
  public com.tridium.nd.virtual.BNiagaraVirtualNetworkExt getVirtualPolicies() { return (com.tridium.nd.virtual.BNiagaraVirtualNetworkExt)get(virtualPolicies); }

  /** Binds the network's spy pages, "spy:/niagaraNetwork", while it runs. */
  public void serviceStarted()
    throws Exception
  {
    // Binds only when the name is free, so a second network leaves the first one's pages in place.
    if (Spy.ROOT.find(SPY_NAME) == null) Spy.ROOT.add(SPY_NAME, new SpyIndex(this));
  }

  public void serviceStopped()
    throws Exception
  {
    Spy spy = Spy.ROOT.find(SPY_NAME);
    // Unbinds only the pages of this network, never pages another network bound.
    if (spy instanceof SpyIndex && ((SpyIndex)spy).network == this) Spy.ROOT.remove(SPY_NAME);
  }

  private static final String SPY_NAME = "niagaraNetwork";

  /** The workers that run the stations' cyclic tasks. */
  public BCyclicThreadPoolWorker getWorkers() { return workers; }

  /**
   * The store is built with the version of the framework running this station.
   */
  private final com.tridium.nd.sysdef.SysDefProvider sysDefProvider = new com.tridium.nd.sysdef.SysDefProvider(new javax.baja.util.Version(Sys.getBajaVersion()));
  private final BCyclicThreadPoolWorker workers = new BCyclicThreadPoolWorker();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraNetwork.class);
}
