package com.tridium.nd.sysdef;

import com.tridium.fox.sys.data.BDataChannel;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.util.NiagaraDriverUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Version;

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

  /** Takes the status of the SysDef extension; when that opens operational on a connected station, the routes are crawled. */
  public void updateStatus()
  {
    set(status, ((BNiagaraSysDefDeviceExt)getParent()).getStatus(), null);
    update();
  }

  /**
   * Crawls the routes through the remote station, keeping those not kept yet: read over its data
   * channel, each station of its network, then each station those reach in turn, less routes back
   * through it. The remote station itself is no station reached through it.
   */
  public void update()
  {
    BNiagaraStation station = getNiagaraStation();
    // While the extension is down, disabled or faulty, or the station's client connection is not
    // up, nothing is crawled and nothing kept is removed.
    if (isDown() || isDisabled() || isFault() || !station.getClientConnection().isConnected()) return;
    String name = station.getStationName(), version = station.getVersion();
    BDataChannel data = (BDataChannel)station.getClientConnection().getChannels().get("data", BDataChannel.TYPE);
    BOrd stations = BOrd.make("service:niagaraDriver:NiagaraNetwork|bql:select * from niagaraDriver:NiagaraStation");
    BOrd query = BOrd.make("service:niagaraDriver:NiagaraNetwork|bql:select * from niagaraDriver:ReachableStationInfo");
    // Both queries run on the remote station over its data channel. They read its network's
    // stations and the stations it can reach.
    try (TableCursor<?> s = ((BITable<?>)data.resolve(stations, new String[] { name })).cursor();
      TableCursor<?> c = ((BITable<?>)data.resolve(query, new String[] { name })).cursor())
    {
      while (s.next())
      {
        BNiagaraStation at = (BNiagaraStation)s.get();
        String v = at.getVersion();
        // A station in the remote station's network is one hop away, with route "name;at". Its
        // least version is the lower of the two; for example, a remote at 4.10 and a station at
        // 4.8 give 4.8. A version that won't parse is kept as it is.
        keep(at.getStationName(), v, name + ";" + at.getStationName(), atLeast(v, new Version(version)) ? version : v);
      }
      while (c.next())
      {
        BReachableStationInfo i = (BReachableStationInfo)c.get();
        // Routes the remote station has disabled are skipped, and so are routes that already pass
        // through it, so no loop back through it is kept.
        if (!i.getRouteEnabled() || Arrays.asList(NiagaraDriverUtil.parseRouteToStation(i.getRouteToStation(), false)).contains(name)) continue;
        String min = atLeast(i.getMinVersionAlongRoute(), new Version(version)) ? version : i.getMinVersionAlongRoute();
        // The route gains the remote station's name in front: "B;C" read from A is kept as
        // "A;B;C".
        keep(i.getStationName(), i.getStationVersion(), name + ";" + i.getRouteToStation(), min);
      }
    }
    catch (Exception e)
    {
      // Any failure ends the crawl quietly at fine level, and routes kept so far stay.
      Logger.getLogger("reachableStations").fine("No stations reached through " + name + ": " + e);
    }
  }

  /** The info of the route, added when it is new, with the station's name and version and the least version along the route. */
  private void keep(String stationName, String version, String route, String minVersion)
  {
    BReachableStationInfo info = null;
    // Entries are matched by route, not by name, so a station reached two ways has two entries.
    for (BReachableStationInfo i : getChildren(BReachableStationInfo.class)) if (i.getRouteToStation().equals(route)) info = i;
    if (info == null) add(SlotPath.escape(stationName) + "?", info = new BReachableStationInfo());
    // Fields are set on existing entries too, so a new crawl refreshes their versions.
    info.setStationName(stationName);
    info.setStationVersion(version);
    info.setRouteToStation(route);
    info.setMinVersionAlongRoute(minVersion);
  }

  /**
   * The reachable stations under each remote station of the network, by station name, from the
   * SysDef extensions that are operational (or all, with includeUnoperational). The base is the
   * network, or a component of the station whose network is looked up.
   */
  public static Map<String, List<BReachableStationInfo>> findAllReachableStations(javax.baja.sys.BComponent base,
    boolean forceUpdate, boolean includeUnoperational, boolean includeVirtualDisabled, Context cx)
  {
    // Any base other than the network itself falls back to the network service.
    BNiagaraNetwork network = base instanceof BNiagaraNetwork ? (BNiagaraNetwork)base : (BNiagaraNetwork)javax.baja.sys.Sys.getService(BNiagaraNetwork.TYPE);
    // A TreeMap keeps the station names sorted.
    Map<String, List<BReachableStationInfo>> map = new TreeMap<>();
    for (BReachableStations rs : all(network))
    {
      // With forceUpdate, each extension is crawled before its status is checked.
      if (forceUpdate) rs.update();
      if (!includeUnoperational && (rs.isDown() || rs.isDisabled() || rs.isFault())) continue;
      for (BReachableStationInfo info : rs.getChildren(BReachableStationInfo.class))
      {
        // Routes with a null virtual space ord are left out unless includeVirtualDisabled is set.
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
    // Excluded names go first. Then routes below either minimum are dropped, and last of all the
    // stations left with no route.
    for (String name : excluded) map.remove(name);
    for (List<BReachableStationInfo> infos : map.values())
      infos.removeIf(i -> !atLeast(i.getStationVersion(), minStationVersion) || !atLeast(i.getMinVersionAlongRoute(), minVersionAlongRoute));
    map.values().removeIf(List::isEmpty);
    return map;
  }

  private static boolean atLeast(String version, javax.baja.util.Version min)
  {
    // A null minimum lets every version through, and a version that won't parse never passes.
    try { return min == null || new javax.baja.util.Version(version).compareTo(min) >= 0; }
    catch (RuntimeException e) { return false; }
  }

  /** Removes every reachable station kept under the network's stations. */
  public static void removeAllPersistedReachableStations(BNiagaraNetwork network, Context cx)
  {
    // Only reachable station infos are removed; other children stay.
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
