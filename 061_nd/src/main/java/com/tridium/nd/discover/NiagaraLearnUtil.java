package com.tridium.nd.discover;

import com.tridium.driver.util.DriverUtil;
import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.fox.sys.data.BDataChannel;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.point.BPointChannel;
import com.tridium.nd.virtual.BNiagaraVirtualChannel;
import com.tridium.nv.BSlotInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceExt;
import javax.baja.gx.BImage;
import javax.baja.history.BHistoryDevice;
import javax.baja.history.BHistoryId;
import javax.baja.history.BIHistory;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nre.function.SupplierCanThrowException;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.util.BNameList;
import javax.baja.util.BTypeSpec;
import javax.baja.util.LexiconModule;
import javax.baja.util.Version;

/**
 * Utility methods for supporting Niagara learn behavior.
 *
 */
public final class NiagaraLearnUtil
{
  private NiagaraLearnUtil()
  {}

////////////////////////////////////////////////////////////////
// Point Discovery
////////////////////////////////////////////////////////////////

  //
  // BQL Discovery API
  //

  /**
   * Returns all the network, device folder and device nodes from a remote
   * Niagara station. This query is issued through a BNiagaraStation
   * proxy device extension.
   * <p>
   * Cx may be null.
   */
  public static BINavNode discoverPointRootsViaProxyExt(BDeviceExt proxyExt, Context cx)
    throws Exception
  {
    return discoverPointRoots(proxyExt, DISCOVER_WORKBENCH_TO_SUPERVISOR, cx);
  }

  /**
   * Returns all the network, device folder and device nodes from a remote
   * Niagara station. This query can be issued on a BNiagaraStation
   * 'local' device extension.
   * <p>
   * Cx may be null.
   */
  public static BINavNode discoverPointRootsViaLocalExt(BDeviceExt localExt, Context cx)
    throws Exception
  {
    return discoverPointRoots(localExt, DISCOVER_SUPERVISOR_TO_SUBORDINATE, cx);
  }

  /**
   * Returns all of the histories for a Niagara station that are on a subordinate device,
   * excluding histories on the station itself. This method should be called only in the
   * context of the proxy extension.
   */
  public static HistoryDeviceLearnNodeInfo[] discoverHistoriesViaProxyExt(BDeviceExt deviceExt, Context cx)
    throws Exception
  {
    BFoxSession session = (BFoxSession) deviceExt.getSession();
    String supervisorStationName = session.getStationName();
    return discoverHistories(deviceExt, supervisorStationName, DISCOVER_WORKBENCH_TO_SUPERVISOR, cx);
  }

  /**
   * Returns all of the histories for a Niagara station that are on a subordinate device,
   * excluding histories on the station itself. This method should be called only in the
   * context of the local extension (i.e. in parent station's space).
   */
  public static HistoryDeviceLearnNodeInfo[] discoverHistoriesViaLocalExt(BDeviceExt deviceExt, Context cx)
    throws Exception
  {
    String supervisorStationName = Sys.getStation().getStationName();
    return discoverHistories(deviceExt, supervisorStationName, DISCOVER_SUPERVISOR_TO_SUBORDINATE, cx);
  }

  /**
   * Queries the subordinate station via the supplied BQL discoverer for all histories,
   * and organizes them according to which subordinate device they reside on.
   */
  private static HistoryDeviceLearnNodeInfo[] discoverHistories(
    BDeviceExt deviceExt, String supervisorStationName, BqlDiscoverer discoverer, Context cx)
    throws Exception
  {
    BOrd ord = BOrd.make("history:|bql:select id.encodeToString, systemTags.encodeToString from sys.histories order by id.encodeToString asc");
    BITable<?> remoteHistories = (BITable<?>) discoverer.bqlDiscover(deviceExt, ord);

    Map<String, HistoryDeviceLearnNodeInfo> deviceMap = new HashMap<>();

    ColumnList cols = remoteHistories.getColumns();
    try (TableCursor<?> c = remoteHistories.cursor())
    {
      while (c.next())
      {
        try
        {
          // Both columns come back as encoded strings and are decoded here. A row that fails to
          // decode is logged and skipped, so one bad history never aborts the discovery.
          BHistoryId id = (BHistoryId) BHistoryId.DEFAULT.decodeFromString(
            c.cell(cols.get(0)).toString());
          BNameList systemTags = (BNameList) BNameList.DEFAULT.decodeFromString(
            c.cell(cols.get(1)).toString());

          String deviceName = id.getDeviceName();

          // Histories whose device name is the station doing the discovery are left out, so only
          // subordinate devices are returned.
          if (deviceName.equals(supervisorStationName))
          {
            // we don't support proxying station histories
            continue;
          }

          // Creates one info per device name on first sight; each later history is added to that
          // same entry.
          HistoryDeviceLearnNodeInfo dev = deviceMap.computeIfAbsent(deviceName, HistoryDeviceLearnNodeInfo::new);

          dev.addDiscoveredHistory(id, systemTags);
        }
        catch (Exception e)
        {
          LOG.log(Level.WARNING, "Encountered error while processing discovered history " + c.get(), e);
        }
      }
    }

    // HashMap order is arbitrary, which is why the sort below is needed to give a stable result.
    HistoryDeviceLearnNodeInfo[] devs = deviceMap.values().toArray(new HistoryDeviceLearnNodeInfo[0]);

    // sort the resulting array so that histories are grouped deterministically
    Arrays.sort(devs);

    return devs;
  }

  // Data Channel API
  //

  /**
   * Loads the node key information for specified slots under the supplied
   * station with the minimal amount of data required to add points to Niagara
   * but not create a full representation of the points.
   * <p>
   * May throw if the request is malformed.
   * <p>
   * Use the 'supportsPartialNodeLoading' method to determine if the method is
   * available on a station.
   */
  public static Map<BOrd, PointLearnNodeInfo> loadNodesPartiallyViaProxyStation(
    BNiagaraStation station, BOrd[] ords, Context cx)
    throws Exception
  {
    BFoxClientConnection connection = getWorkbenchToStationConnection(station);
    // The tick count makes each interest name distinct among concurrent requests on the same
    // connection.
    BSlotInfo[] slotInfos = withFoxEngaged(connection,
      "PointChannel - loadNodesPartially at " + Clock.ticks(),
      () ->
      {
        try
        {
          return getPointChannel(connection).discoverPartialSlots(station.getStationName(), ords);
        }
        catch (Throwable t)
        {
          throw rethrow(t);
        }
      });

    return loadNodesPartially(slotInfos);
  }

  /**
   * Loads the node key information for specified slots under the supplied
   * subordinate station with the minimal amount of data required to add
   * points to Niagara but not create a full representation of the
   * points. This method should be called only in the context of the local
   * extension (i.e. in parent station's space).
   * <p>
   * May throw if the request is malformed.
   * <p>
   * Use the {@link #supportsPartialNodeLoading} method to determine if the
   * method is available on a station.
   */
  public static Map<BOrd, PointLearnNodeInfo> loadNodesPartiallyViaLocalStation(
    BNiagaraStation station, BOrd[] ords, Context cx)
    throws Exception
  {
    BFoxClientConnection connection = getSupervisorToSubordinateConnection(station);
    BSlotInfo[] slotInfos = withFoxEngaged(connection,
      "PointChannel - loadNodesPartially at " + Clock.ticks(),
      () ->
      {
        try
        {
          // Server ords are converted to client virtual ords before they are sent over the virtual
          // channel.
          BOrd[] virtualOrds = BPointChannel.decodeServerOrdsToClientVirtualOrds(ords);
          return BPointChannel.discoverPartialSlotsViaVirtualChannel(virtualOrds, connection);
        }
        catch (Throwable t)
        {
          throw rethrow(t);
        }
      });

    return loadNodesPartially(slotInfos);
  }

  /**
   * Load all of the slots underneath the given ord if it is a slotpath, otherwise
   * just the given ord. May throw if the request is malformed.
   * <p>
   * Use the 'supportsPartialNodeLoading' method to determine if the method is
   * available on a station.
   * <p>
   * This method should be called only in the context of the local extension
   * (i.e. in parent station's space).
   */
  public static Map<BOrd, PointLearnNodeInfo> loadNodesViaLocalStation(
    BNiagaraStation station, BOrd ord, Context cx)
    throws Exception
  {
    BFoxClientConnection connection = getSupervisorToSubordinateConnection(station);
    BSlotInfo[] slotInfos = withFoxEngaged(connection,
      "PointChannel - loadNodes at " + Clock.ticks(),
      () ->
      {
        try
        {
          BOrd[] virtualOrds = BPointChannel.decodeServerOrdsToClientVirtualOrds(new BOrd[]{ord});
          // Only one ord is passed in, so only the first element of the result is used.
          return BPointChannel.discoverPointsViaVirtualChannel(virtualOrds[0], connection);
        }
        catch (Throwable t)
        {
          throw rethrow(t);
        }
      });

    return loadNodesPartially(slotInfos);
  }

////////////////////////////////////////////////////////////////
// Point Discovery - Other APIs
////////////////////////////////////////////////////////////////

  /**
   * Returns true if partial node loading is supported by a Niagara station.
   */
  public static boolean supportsPartialNodeLoading(BNiagaraStation station)
  {
    // Pre-3.7 stations lack this API
    if (getLocalStationVersion(station).compareTo(VER_3_7) < 0)
    {
      return false;
    }
    // proxy stations older than 4.9.1.29 lack it as well
    if (isProxyStation(station) && getProxyStationVersion(station).compareTo(VER_4_9U1) < 0)
    {
      return false;
    }
    return true;
  }

  private static boolean isProxyStation(BNiagaraStation station)
  {
    // Only Workbench proxy stations have a FOX session; a station in the supervisor's own space
    // does not.
    return station.getSession() instanceof BFoxSession;
  }

  /**
   * Returns true if the 'out' slot is automatically loaded with
   * {@link #loadNodesPartiallyViaLocalStation} and
   * {@link #loadNodesPartiallyViaProxyStation}. This way you
   * know not to make a discrete fox request for any 'out' slots. These 'out'
   * slots will only be present if their parent slots are points.
   */
  public static boolean partiallyLoadedNodesWillIncludeOutSlot(BNiagaraStation station)
  {
    return getLocalStationVersion(station).compareTo(VER_4_4) >= 0;
  }

////////////////////////////////////////////////////////////////
// Point Learn API
////////////////////////////////////////////////////////////////

  /**
   * Returns the proper history discovery for exporting histories. This is a workaround method
   * to remove the supervisor station's histories from an export list.
   */
  public static Object[] getExportHistoryDiscovery(BComponent comp)
  {
    // The filtering below is done in two passes so that the common case, with nothing to remove,
    // returns the original array without copying it.
    Object[] discoveredHistory = DriverUtil.getHistoryDiscovery(comp);
    BNiagaraStation station = getNiagaraStation(comp);
    String targetStationName = station.getName();

    // first pass to see if we need to do any filtering
    boolean needFilter = false;
    for (Object historyEntry : discoveredHistory)
    {
      if (historyEntry instanceof BHistoryDevice)
      {
        BHistoryDevice dev = (BHistoryDevice) historyEntry;
        if (dev.getDeviceName().equals(targetStationName))
        {
          needFilter = true;
          break;
        }
      }
      else if (historyEntry instanceof BIHistory)
      {
        BIHistory history = (BIHistory) historyEntry;
        if (history.getId().getDeviceName().equals(targetStationName))
        {
          needFilter = true;
          break;
        }
      }
    }

    if (!needFilter)
    {
      return discoveredHistory;
    }

    // second pass to actually filter the returned array
    ArrayList<Object> result = new ArrayList<>(discoveredHistory.length);
    // Entries that are neither a history device nor a history are dropped in this pass, although
    // they were kept when no filtering was needed.
    for (Object historyEntry : discoveredHistory)
    {
      if (historyEntry instanceof BHistoryDevice)
      {
        BHistoryDevice dev = (BHistoryDevice) historyEntry;
        if (!dev.getDeviceName().equals(targetStationName))
        {
          result.add(dev);
        }
      }
      else if (historyEntry instanceof BIHistory)
      {
        BIHistory history = (BIHistory) historyEntry;
        if (!history.getId().getDeviceName().equals(targetStationName))
        {
          result.add(history);
        }
      }
    }
    return result.toArray();
  }

  /**
   * Returns the ancestor station for this component, or null
   * if not installed under one.
   */
  public static BNiagaraStation getNiagaraStation(BComponent comp)
  {
    BComplex tmpComp = comp;
    // The walk goes up the parent chain, starting with the component itself.
    while (tmpComp != null)
    {
      if (tmpComp instanceof BNiagaraStation)
      {
        return (BNiagaraStation) tmpComp;
      }

      tmpComp = tmpComp.getParent();
    }

    return null;
  }

  //
  // Other API
  //

  private static BINavNode discoverPointRoots(
    BDeviceExt remotePoints, BqlDiscoverer discoverer, Context cx)
    throws Exception
  {
    BITable<?> networksAndDevices = (BITable<?>) discoverer.bqlDiscover(remotePoints, FIND_NETWORKS_AND_DEVICES);

    ColumnList cols = networksAndDevices.getColumns();

    // Two station nodes are built: an outer root returned to the caller and an inner base that
    // holds the discovered tree.
    BNiagaraPointLearnBase root = makeStationRootNode(cx);
    BNiagaraPointLearnBase base = makeStationRootNode(cx);
    root.addNavChild(base);

    try (TableCursor<?> c = networksAndDevices.cursor())
    {
      Array<BNiagaraPointLearnBase> ancestorBases = new Array<>(BNiagaraPointLearnBase.class);
      ancestorBases.push(base);

      while (c.next())
      {
        String name = c.cell(cols.get(0)).toString();
        String navName = c.cell(cols.get(1)).toString();
        String navOrdString = c.cell(cols.get(2)).toString();
        // The ord is relativized to the session before it is used as a prefix key, so that
        // comparisons with ancestor ords see the same form.
        BOrd navOrd = BOrd.make(navOrdString).relativizeToSession();
        navOrdString = navOrd.toString();
        BIcon navIcon = BIcon.make(c.cell(cols.get(3)).toString());

        BNiagaraPointLearnBase currentBase =
          new BNiagaraPointLearnBase(name, navName, navOrd, navIcon);

        BNiagaraPointLearnBase ancestorBase = ancestorBases.peek();
        String ancestorOrdStr = ordStr(ancestorBase);
        // The ancestor stack is unwound until its top node's ord is a prefix of this row's ord, so
        // each row is attached under its nearest enclosing network, folder or device. This relies
        // on the query returning parents before their descendants; a row with no prefix-matching
        // ancestor lands under the base node.
        while (ancestorBase != null && !navOrdString.startsWith(ancestorOrdStr))
        {
          try
          {
            // Popping the last entry makes peek throw, which the catch turns into a null ancestor
            // and ends the loop. Without the catch, a row outside every ancestor would abort the
            // whole discovery.
            ancestorBases.pop();
            ancestorBase = ancestorBases.peek();
            ancestorOrdStr = ordStr(ancestorBase);
          }
          catch (Exception e)
          {
            ancestorBase = null;
          }
        }

        if (ancestorBase == null)
        {
          ancestorBase = base;

          // make sure we don't push an extra value on the ancestor stack
          // so that it never pops off the initial base value
          if (ancestorBases.isEmpty())
          {
            ancestorBases.push(base);
          }
        }

        // Nav names must be unique among siblings. On a clash the ord is appended to the name, for
        // example "Dev1" becomes "Dev1 (station:|slot:/Drivers/N/Dev1)".
        if (ancestorBase.getNavChild(currentBase.getNavName()) != null)
        {
          currentBase = new BNiagaraPointLearnBase(name + " (" + navOrdString + ')', navName, navOrd, navIcon);
        }

        ancestorBase.addNavChild(currentBase);
        ancestorBases.push(currentBase);
      }
    }

    return root;
  }

  private static String ordStr(BINavNode navNode)
  {
    // A trailing slash is added so that prefix matching stops at whole path segments. Without it
    // "slot:/A" would match a sibling "slot:/AB".
    String ancestorOrdStr = navNode.getNavOrd().toString();
    if (!ancestorOrdStr.endsWith("/"))
    {
      ancestorOrdStr += "/";
    }
    return ancestorOrdStr;
  }

  /**
   * Returns the Niagara station owning the supplied device extension. Throws
   * if the extension's device is not a Niagara station.
   */
  public static BNiagaraStation getNiagaraStation(BDeviceExt ext)
  {
    BDevice device = ext.getDevice();
    // Throws rather than returning null, unlike getNiagaraStation(BComponent).
    if (!(device instanceof BNiagaraStation))
    {
      throw new IllegalStateException("device extension not rooted under a Niagara station");
    }
    return (BNiagaraStation) device;
  }

  /**
   * Gets the connection from a point in the Workbench proxy component space
   * to the subordinate station. Alternatively this can be thought as the
   * "outbound" leg of a point in a supervisor station's commissioning space to
   * the subordinate space.
   */
  private static BFoxClientConnection getWorkbenchToStationConnection(BComponent component)
  {
    BISession session = component.getSession();
    // Only components mounted over a FOX session have a client connection to reach the station
    // through.
    if (!(session instanceof BFoxSession))
    {
      throw new IllegalStateException("component not mounted in FOX proxy component space");
    }
    BFoxSession foxSession = (BFoxSession) session;
    return foxSession.getConnection();
  }

  /**
   * Gets the "inbound" connection from a station to another station. This is the
   * leg from the "supervisor" station to a "subordinate" station.
   */
  private static BFoxClientConnection getSupervisorToSubordinateConnection(BNiagaraStation station)
  {
    return station.getClientConnection();
  }

  /**
   * Get the point channel for the supplied connection.
   */
  public static BPointChannel getPointChannel(BFoxClientConnection connection)
  {
    return (BPointChannel) connection.getChannels().get("point", BPointChannel.TYPE);
  }

  /**
   * Get the data channel for the supplied connection.
   */
  public static BDataChannel getDataChannel(BFoxClientConnection connection)
  {
    return (BDataChannel) connection.getChannels().get("data", BDataChannel.TYPE);
  }

  /**
   * Get the virtual channel for the supplied connection.
   */
  public static BNiagaraVirtualChannel getVirtualChannel(BFoxClientConnection connection)
  {
    return (BNiagaraVirtualChannel) connection.getChannels()
      .get("niagaraVirtual", BNiagaraVirtualChannel.TYPE);
  }

  /**
   * Issues the supplied BQL query against the subordinate station of the
   * local extension over the supervisor-to-subordinate connection.
   *
   * @return The result format as specified by the supplied BQL query.
   * @see #bqlDiscoverViaProxyExt(BDeviceExt, BOrd)
   */
  public static BObject bqlDiscoverViaLocalExt(BDeviceExt ext, BOrd bqlQuery)
    throws Exception
  {
    BNiagaraStation station = getNiagaraStation(ext);
    BFoxClientConnection connection = getSupervisorToSubordinateConnection(station);

    return withFoxEngaged(connection,
      "PointChannel - Discover at " + Clock.ticks(),
      () ->
      {
        try
        {
          return BPointChannel.discoverViaDataChannel(ext, bqlQuery, connection);
        }
        catch (Throwable t)
        {
          throw rethrow(t);
        }
      });
  }

  /**
   * Issues the supplied BQL query against the remote station of the
   * proxy extension through its point channel.
   *
   * @return The result format as specified by the supplied BQL query.
   *
   * @see #bqlDiscoverViaLocalExt(BDeviceExt, BOrd)
   */
  public static BObject bqlDiscoverViaProxyExt(BDeviceExt deviceExt, BOrd bqlQueryOrd)
    throws Exception
  {
    BFoxClientConnection connection = getWorkbenchToStationConnection(deviceExt);
    BPointChannel pointChannel = getPointChannel(connection);
    return pointChannel.discover(deviceExt, bqlQueryOrd);
  }

////////////////////////////////////////////////////////////////
// Slot Helpers
////////////////////////////////////////////////////////////////

  public static String toSlotPathString(String ordString)
  {
    // The 9 is the length of "station:|". Examples: "station:|slot:/a" gives "slot:/a", and "/a"
    // gives "slot:/a".
    if (ordString.startsWith("station:|"))
    {
      return ordString.substring(9);
    }
    else if (ordString.startsWith("slot:"))
    {
      return ordString;
    }
    else
    {
      return "slot:" + ordString;
    }
  }

  /**
   * Copies the 'out' child's facets onto the parent, but only when the parent's type is a control
   * point. Any failure, such as an unresolvable type spec, leaves the parent's facets unchanged.
   */
  public static void computeFacets(BSlotInfo parentInfo, BSlotInfo... childInfos)
  {
    try
    {
      BTypeSpec typeSpec = BTypeSpec.make(parentInfo.getTypeSpec());
      if (!typeSpec.getTypeInfo().is(BControlPoint.TYPE))
      {
        return;
      }

      for (BSlotInfo childInfo : childInfos)
      {
        if ("out".equals(childInfo.getSlotName()))
        {
          parentInfo.setFacets(childInfo.getFacets());
          return;
        }
      }
    }
    catch (Exception e)
    {
      // fall through
    }
  }

////////////////////////////////////////////////////////////////
// Private Helpers
////////////////////////////////////////////////////////////////

  /**
   * Invokes the supplied task while the connection is engaged under the
   * named interest, disengaging afterwards.
   */
  private static <T> T withFoxEngaged(
    BFoxClientConnection connection, String interestName,
    SupplierCanThrowException<T, ? extends Exception> supplier)
    throws Exception
  {
    // A fresh interest is created on every call, so each engage is paired with exactly one
    // disengage. The finally block releases it even when the engage or the task throws.
    BFoxClientConnection.Interest interest = new BFoxClientConnection.StringInterest(interestName);
    try
    {
      connection.engageNoRetry(interest);
      return supplier.get();
    }
    finally
    {
      connection.disengage(interest);
    }
  }

  /**
   * Rethrows the supplied throwable without requiring it to be declared.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
    throws T
  {
    // The unchecked cast lets the lambdas rethrow any Throwable, including checked exceptions,
    // unwrapped. The declared return type only exists so callers can write "throw rethrow(t)"; the
    // method itself never returns.
    throw (T) thrown;
  }

  /**
   * Get the Niagara station's version. Returns Version.ZERO if the version is
   * missing or cannot be parsed.
   */
  private static Version getLocalStationVersion(BNiagaraStation station)
  {
    String subordinateStationVersionStr = station.getVersion();
    try
    {
      // An empty string maps to ZERO, so the version check in supportsPartialNodeLoading reports
      // false.
      return subordinateStationVersionStr.isEmpty() ? Version.ZERO : new Version(subordinateStationVersionStr);
    }
    catch (Exception e)
    {
      // just in case odd versions ever get formatted differently on stations
      return Version.ZERO;
    }
  }

  /**
   * Get the proxied station's version from the remote hello. Returns
   * Version.ZERO if the version is missing or cannot be parsed.
   */
  private static Version getProxyStationVersion(BNiagaraStation station)
  {
    BFoxSession session = (BFoxSession) station.getSession();
    try
    {
      // A missing "app.version" gives an empty string; if the Version constructor rejects it, the
      // catch returns ZERO, which counts as older than every threshold.
      return new Version(
        session
          .getConnection()
          .session()
          .getRemoteHello()
          .getString("app.version", "")
      );
    }
    catch (Exception e)
    {
      return Version.ZERO;
    }
  }

  /**
   * The infos are expected in an order where a point's 'out' slot comes directly after the point
   * itself. Only that immediate neighbour is checked, so an 'out' slot anywhere else is treated as
   * an ordinary node of its own.
   */
  private static Map<BOrd, PointLearnNodeInfo> loadNodesPartially(BSlotInfo[] infos)
    throws Exception
  {
    // A LinkedHashMap keeps the order in which the station returned the slots. A duplicate ord
    // replaces the earlier node in place.
    Map<BOrd, PointLearnNodeInfo> ordsToNodes = new LinkedHashMap<>();
    for (int i = 0; i < infos.length; i++)
    {
      BOrd ord = infos[i].getSlotOrd();

      PointLearnNodeInfo node = new PointLearnNodeInfo();

      // set-up the slot information
      node.mySlotInfo = infos[i];
      int nextIdx = i + 1;
      if (nextIdx < infos.length &&
        infos[nextIdx].getSlotOrd().equals(BOrd.make(ord.encodeToString() + "/out")))
      {
        node.childSlotInfos = new BSlotInfo[]{ infos[nextIdx] };
      }
      else
      {
        node.childSlotInfos = EMPTY_SLOT_INFO_ARRAY;
      }
      // mark the node as partially loaded
      node.partiallyLoaded = true;
      node.fullyLoaded = false;

      node.name = node.mySlotInfo.getSlotName();
      node.path = toSlotPathString(node.mySlotInfo.getSlotOrd().relativizeToSession().toString());
      // Facets are computed before they are read, so a control point takes on its 'out' slot's
      // facets when that slot was loaded with it.
      computeFacets(node.mySlotInfo, node.childSlotInfos);
      node.facets = node.mySlotInfo.getFacets();

      node.displayName = node.mySlotInfo.getSlotDisplayName();

      // A bad icon only leaves the icon null; it never drops the node.
      try
      {
        BIcon infoIcon = node.mySlotInfo.getSlotIcon();
        if (!BIcon.DEFAULT.equals(infoIcon))
        {
          node.icon = BImage.make(infoIcon);
        }
      }
      catch (Exception e)
      {
        // nothing - keep going
      }

      // set the information in the map
      ordsToNodes.put(ord, node);
    }

    return ordsToNodes;
  }

  private static BNiagaraPointLearnBase makeStationRootNode(Context cx)
  {
    String baseDisplayName = BAJA_LEX.get("nav.station", cx);
    return new BNiagaraPointLearnBase("config", baseDisplayName, STATION_ROOT_ORD, STATION_ICON);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  // Empty child slot array for nodes without an 'out' slot
  private static final BSlotInfo[] EMPTY_SLOT_INFO_ARRAY = new BSlotInfo[0];

  // Core strict BQL query string to derive all of the networks/devices
  private static final BOrd FIND_NETWORKS_AND_DEVICES =
    BOrd.make(
      "station:|slot:/|bql:select " +
        "name, navDisplayName, navOrd, icon.encodeToString from driver:DeviceNetwork, " +
        "driver:DeviceFolder, driver:Device");

  // Niagara station lexicon and icon
  private static final BIcon STATION_ICON = new BStation().getNavIcon();
  private static final BOrd STATION_ROOT_ORD = BOrd.make("station:|slot:/");
  private static final LexiconModule BAJA_LEX = LexiconModule.make("baja");

  // Niagara station versions
  private static final Version VER_3_7 = new Version("3.7");
  private static final Version VER_4_4 = new Version("4.4");
  private static final Version VER_4_9U1 = new Version("4.9.1.29");

  private static final Logger LOG = Logger.getLogger("niagaraDriver");

  /**
   * Issues a BQL discovery query from the originating device extension.
   */
  @FunctionalInterface
  private interface BqlDiscoverer
  {
    BObject bqlDiscover(BDeviceExt originatingExt, BOrd bqlDiscoverOrd) throws Exception;
  }

  /**
   * From the Workbench proxy extension to its corresponding remote
   * Niagara station (via FOX proxy extension).
   */
  private static final BqlDiscoverer DISCOVER_WORKBENCH_TO_SUPERVISOR =
    NiagaraLearnUtil::bqlDiscoverViaProxyExt;

  /**
   * From the supervisor station to its child station (via local extension).
   */
  private static final BqlDiscoverer DISCOVER_SUPERVISOR_TO_SUBORDINATE =
    NiagaraLearnUtil::bqlDiscoverViaLocalExt;
}
