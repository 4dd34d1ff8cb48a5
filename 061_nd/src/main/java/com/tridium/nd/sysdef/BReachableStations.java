package com.tridium.nd.sysdef;

import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The stations reachable through one remote station: a folder of BReachableStationInfo, with
 * the status of the SysDef extension it stands in.
 */
public class BReachableStations
  extends BComponent
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BReachableStations.class);

  /** The remote station the stations are reached through. */
  public BNiagaraStation getNiagaraStation() { return (BNiagaraStation)getParent().getParent(); }

  public boolean isDown() { return getStatus().isDown(); }
  public boolean isDisabled() { return getStatus().isDisabled(); }
  public boolean isFault() { return getStatus().isFault(); }

  /** Takes the status of the SysDef extension. */
  public void updateStatus() { set(status, ((BNiagaraSysDefDeviceExt)getParent()).getStatus(), null); }

  /**
   * The reachable stations under each remote station of the network, by station name, from the
   * SysDef extensions that are operational (or all, with includeUnoperational). The base is the
   * network, or a component of the station whose network is looked up.
   */
  public static Map<String, List<BReachableStationInfo>> findAllReachableStations(javax.baja.sys.BComponent base,
    boolean forceUpdate, boolean includeUnoperational, boolean includeVirtualDisabled, Context cx)
  {
    BNiagaraNetwork network = base instanceof BNiagaraNetwork ? (BNiagaraNetwork)base : (BNiagaraNetwork)javax.baja.sys.Sys.getService(BNiagaraNetwork.TYPE);
    Map<String, List<BReachableStationInfo>> map = new TreeMap<>();
    for (BReachableStations rs : all(network))
    {
      if (!includeUnoperational && (rs.isDown() || rs.isDisabled() || rs.isFault())) continue;
      for (BReachableStationInfo info : rs.getChildren(BReachableStationInfo.class))
      {
        if (!includeVirtualDisabled && info.getVirtualSpaceOrd().isNull()) continue;
        map.computeIfAbsent(info.getStationName(), k -> new ArrayList<>()).add(info);
      }
    }
    return map;
  }

  /**
   * As above, keeping only the routes to stations of at least minStationVersion whose every hop
   * is at least minVersionAlongRoute, less the excluded stations.
   */
  public static Map<String, List<BReachableStationInfo>> findAllReachableStations(javax.baja.sys.BComponent base,
    boolean forceUpdate, boolean includeUnoperational, boolean includeVirtualDisabled,
    javax.baja.util.Version minStationVersion, javax.baja.util.Version minVersionAlongRoute, Context cx, String[] excluded)
  {
    Map<String, List<BReachableStationInfo>> map = findAllReachableStations(base, forceUpdate, includeUnoperational, includeVirtualDisabled, cx);
    for (String name : excluded) map.remove(name);
    for (List<BReachableStationInfo> infos : map.values())
      infos.removeIf(i -> !atLeast(i.getStationVersion(), minStationVersion) || !atLeast(i.getMinVersionAlongRoute(), minVersionAlongRoute));
    map.values().removeIf(List::isEmpty);
    return map;
  }

  private static boolean atLeast(String version, javax.baja.util.Version min)
  {
    try { return min == null || new javax.baja.util.Version(version).compareTo(min) >= 0; }
    catch (RuntimeException e) { return false; }
  }

  /** Removes every reachable station kept under the network's stations. */
  public static void removeAllPersistedReachableStations(BNiagaraNetwork network, Context cx)
  {
    for (BReachableStations rs : all(network))
      for (BReachableStationInfo info : rs.getChildren(BReachableStationInfo.class)) rs.remove(info.getName());
  }

  private static List<BReachableStations> all(BNiagaraNetwork network)
  {
    List<BReachableStations> list = new ArrayList<>();
    for (BNiagaraStation s : network.getChildren(BNiagaraStation.class))
      for (BNiagaraSysDefDeviceExt ext : s.getChildren(BNiagaraSysDefDeviceExt.class)) list.add(ext.getReachableStations());
    return list;
  }
}
