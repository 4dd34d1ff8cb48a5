package com.tridium.nd.point;

import com.tridium.collection.BGenericTable;
import com.tridium.collection.GenericColumn;
import com.tridium.collection.GenericColumnList;
import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.message.FoxTuple;
import com.tridium.fox.session.FoxRequest;
import com.tridium.fox.session.FoxResponse;
import com.tridium.fox.sys.BFoxChannel;
import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BFoxConnection;
import com.tridium.fox.sys.spy.FoxLog;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.virtual.BNiagaraVirtualChannel;
import com.tridium.nv.BSlotInfo;

import java.util.ArrayList;
import java.util.List;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.data.BIDataValue;
import javax.baja.driver.BDeviceExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.PermissionException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * The "point" fox channel between two stations. As server it answers the client's "sub" and
 * "unsub" of points (handing them to the server worker), BQL discovery and slot loading; as client
 * it takes the server's "change" pushes into the proxy points.
 */
@NiagaraType
public class BPointChannel
  extends BFoxChannel
{
  public BPointChannel() { super("point"); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPointChannel.class);

////////////////////////////////////////////////////////////////
// Server side
////////////////////////////////////////////////////////////////

  @Override
  public FoxResponse process(FoxRequest request)
    throws Throwable
  {
    FoxResponse res = new FoxResponse(request);
    switch (request.command)
    {
      case "sub":
        res.add(new ServerEntry(request).init(this));
        break;
      case "unsub":
        getServerWorker().unsub(request.getInt("mid"));
        break;
      case "change":
        for (FoxTuple t : request.list("pt")) changed((FoxMessage)t);
        break;
      case "discover":
        // the query of a device ext of this station runs at that ext's station, over this station's connection to it;
        // the query and the ext resolve as the other end's user
        String ext = request.getString("ext", null);
        BOrd query = BOrd.make(request.getString("ord"));
        res.add(tableToMessage(ext == null ? query.get(Sys.getStation(), getSessionContext())
          : com.tridium.nd.discover.NiagaraLearnUtil.bqlDiscoverViaLocalExt((BDeviceExt)readable(BOrd.make("station:|" + ext), getSessionContext()), query)));
        break;
      case "slots":
        // the slots at a station of this station's network are read over this station's connection to it
        BOrd[] ords = java.util.Arrays.stream(request.list("ord")).map(t -> BOrd.make(((com.tridium.fox.message.FoxString)t).value)).toArray(BOrd[]::new);
        BNiagaraStation at = networkStation(request.getString("station", null));
        if (at != null && !at.getPermissions(getSessionContext()).hasOperatorRead()) throw new PermissionException();
        if (at != null) return slotsResponse(at.getClientConnection().getChannels().get("point", TYPE), ords, request.getBoolean("children", false), null);
        for (BOrd o : ords) addSlotInfos(o, request.getBoolean("children", false), res, getSessionContext());
        break;
      default:
        throw new IllegalArgumentException("Unknown point command: " + request.command);
    }
    return res;
  }

  /**
   * The worker serving the points of the station at the other end of this channel's connection: the
   * network's station whose server connection it is, else the one the other end's hello names,
   * which takes it as its server connection.
   */
  public ServerWorker getServerWorker()
  {
    BNiagaraStation station = getConnection().getConnectionTarget(BNiagaraStation.class).orElse(null);
    if (station == null)
    {
      BNiagaraNetwork net = (BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE);
      for (BNiagaraStation s : net.getChildren(BNiagaraStation.class))
        if (s.getServerConnection() != null && s.getServerConnection().getConnection() == getConnection()) station = s;
      BNiagaraStation named = networkStation(getConnection().session().getRemoteHello().getString("station.name", null));
      if (station == null && named != null && named.getServerConnection() == null && getConnection() instanceof com.tridium.fox.sys.BFoxServerConnection)
        (station = named).setServerConnection((com.tridium.fox.sys.BFoxServerConnection)getConnection());
    }
    if (station == null) throw new IllegalStateException("No station for the connection");
    return station.getPoints().getServerWorker();
  }

  /** The station of the name in this station's network, or null. */
  private static BNiagaraStation networkStation(String name)
  {
    BNiagaraNetwork net = (BNiagaraNetwork)Sys.findService(BNiagaraNetwork.TYPE).orElse(null);
    return name == null || net == null ? null : (BNiagaraStation)net.getNiagaraStation(name);
  }

  /** Pushes the worker's changes to the client. */
  public void sendChange(FoxRequest req)
    throws Exception
  {
    sendSync(req);
  }

  public String encodeValueToString(BValue value)
    throws Exception
  {
    return marshal(value);
  }

  /** Adds a fetched remote tag to the target as a read-only slot, or sets it when the slot is there. */
  public static void addProxyTag(BComponent target, String name, BIDataValue val, int flags, BFacets facets)
  {
    String slot = SlotPath.escape(name);
    if (target.getProperty(slot) != null) target.set(slot, (BValue)val);
    else target.add(slot, (BValue)val, flags | javax.baja.sys.Flags.READONLY, facets, null);
  }

////////////////////////////////////////////////////////////////
// Client side
////////////////////////////////////////////////////////////////

  /** Takes a "pt" update into the proxy ext that subscribed with its message id. */
  private void changed(FoxMessage pt)
  {
    BNiagaraProxyExt ext = BNiagaraProxyExt.forMessageId(pt.getInt("mid"));
    if (ext != null) ext.update(this, pt);
  }

  /**
   * Runs the BQL query at the station of the device ext, which the other end holds (null: at the
   * other end); the rows come back as components of string cells.
   */
  public BObject discover(BDeviceExt deviceExt, BOrd bqlQueryOrd)
    throws Exception
  {
    FoxRequest req = makeRequest("discover");
    req.add("ord", bqlQueryOrd.toString());
    if (deviceExt != null) req.add("ext", deviceExt.getSlotPath().toString());
    return messageToTable(sendSync(req).getMessage("table"));
  }

  /** The slots the ords name, at the station of the name, each point followed by its out slot. */
  public BSlotInfo[] discoverPartialSlots(String stationName, BOrd[] ords)
    throws Exception
  {
    return slots(this, ords, false, stationName);
  }

  /** The slot info of the component the ord names at the station of the name, then those of its children. */
  public BSlotInfo[] discoverSlots(String stationName, BOrd ord)
    throws Exception
  {
    BSlotInfo[] self = slots(this, new BOrd[] { ord }, false, stationName);
    BSlotInfo[] kids = slots(this, new BOrd[] { ord }, true, stationName);
    BSlotInfo[] all = new BSlotInfo[kids.length + 1];
    all[0] = self[0];
    System.arraycopy(kids, 0, all, 1, kids.length);
    return all;
  }

  /** Runs the BQL query at the station at the other end of the connection. */
  public static BObject discoverViaDataChannel(BDeviceExt ext, BOrd bqlQuery, BFoxClientConnection connection)
    throws Exception
  {
    return ((BPointChannel)connection.getChannels().get("point", TYPE)).discover(null, bqlQuery);
  }

  /** The station ords as the virtual space of the other end names them. */
  public static BOrd[] decodeServerOrdsToClientVirtualOrds(BOrd[] ords)
  {
    BOrd[] v = new BOrd[ords.length];
    for (int i = 0; i < ords.length; i++) v[i] = BNiagaraVirtualChannel.toVirtualOrd(ords[i]);
    return v;
  }

  public static BSlotInfo[] discoverPartialSlotsViaVirtualChannel(BOrd[] virtualOrds, BFoxClientConnection connection)
    throws Exception
  {
    return slots(virtualChannel(connection), virtualOrds, false, null);
  }

  public static BSlotInfo[] discoverPointsViaVirtualChannel(BOrd virtualOrd, BFoxClientConnection connection)
    throws Exception
  {
    return slots(virtualChannel(connection), new BOrd[] { virtualOrd }, true, null);
  }

  private static BFoxChannel virtualChannel(BFoxClientConnection connection)
  {
    return connection.getChannels().get("niagaraVirtual", BNiagaraVirtualChannel.TYPE);
  }

  /** Asks the channel at the other end for the slot infos of the ords, at the station of its network of the name (null: its own). */
  static BSlotInfo[] slots(BFoxChannel channel, BOrd[] ords, boolean children, String station)
    throws Exception
  {
    FoxResponse res = slotsResponse(channel, ords, children, station);
    List<BSlotInfo> list = new ArrayList<>();
    for (FoxTuple t : res.list("slot")) list.add(messageToSlotInfo((FoxMessage)t));
    return list.toArray(new BSlotInfo[0]);
  }

  private static FoxResponse slotsResponse(BFoxChannel channel, BOrd[] ords, boolean children, String station)
    throws Exception
  {
    FoxRequest req = channel.makeRequest("slots");
    for (BOrd o : ords) req.add("ord", o.toString());
    req.add("children", children);
    if (station != null) req.add("station", station);
    return channel.sendSync(req);
  }

////////////////////////////////////////////////////////////////
// Encoding
////////////////////////////////////////////////////////////////

  /**
   * Adds the slot info of the component the ord names (and its out slot for a point), or of its
   * children, as far as the user of the context may read them.
   */
  static void addSlotInfos(BOrd ord, boolean children, FoxMessage res, Context cx)
    throws Exception
  {
    BComponent c = (BComponent)readable(ord, cx);
    if (!children) { addSlotInfo(ord, c, res); return; }
    for (BComponent k : c.getChildComponents()) if (k.getPermissions(cx).hasOperatorRead()) addSlotInfo(BOrd.make(ord + "/" + k.getName()), k, res);
  }

  /** What the ord names at this station, resolved in the context, whose user must be able to read it. */
  private static BObject readable(BOrd ord, Context cx)
  {
    OrdTarget target = ord.resolve(Sys.getStation(), cx);
    if (!target.canRead()) throw new PermissionException();
    return target.get();
  }

  private static void addSlotInfo(BOrd ord, BComponent c, FoxMessage res)
  {
    BFacets facets = c instanceof BControlPoint ? ((BControlPoint)c).getFacets() : BFacets.NULL;
    javax.baja.sys.Property slot = c.getPropertyInParent();
    res.add(slotInfoMessage(c.getName(), ord, c.getType().toString(), facets, c.getDisplayName(null), c.getIcon())
      .add("c", true).add("z", slot != null && slot.isFrozen()).add("g", slot == null ? 0 : c.getParent().getFlags(slot)));
    if (c instanceof BControlPoint)
    {
      BValue out = ((BControlPoint)c).getOutStatusValue();
      res.add(slotInfoMessage("out", BOrd.make(ord + "/out"), out.getType().toString(), facets, "Out", BIcon.DEFAULT)
        .add("c", false).add("z", true).add("g", ((BControlPoint)c).getOutProperty() == null ? 0 : c.getFlags(((BControlPoint)c).getOutProperty())));
    }
  }

  private static FoxMessage slotInfoMessage(String name, BOrd ord, String typeSpec, BFacets facets, String display, BIcon icon)
  {
    FoxMessage m = new FoxMessage("slot");
    m.add("n", name);
    m.add("o", ord.toString());
    m.add("t", typeSpec);
    try { m.add("f", facets.encodeToString()); } catch (Exception e) { m.add("f", ""); }
    m.add("d", display);
    m.add("i", icon.toString());
    return m;
  }

  private static BSlotInfo messageToSlotInfo(FoxMessage m)
  {
    BSlotInfo s = new BSlotInfo();
    s.setSlotName(m.getString("n"));
    s.setSlotOrd(BOrd.make(m.getString("o")));
    s.setTypeSpec(m.getString("t"));
    String f = m.getString("f");
    s.setFacets(f.isEmpty() ? BFacets.NULL : BFacets.make(f));
    s.setSlotDisplayName(BFormat.make(m.getString("d")));
    s.setSlotIcon(BIcon.make(m.getString("i")));
    s.setBoolean(BSlotInfo.isComponent, m.getBoolean("c", false), null);
    s.setBoolean(BSlotInfo.isFrozen, m.getBoolean("z", false), null);
    s.setInt(BSlotInfo.slotFlags, m.getInt("g", 0), null);
    return s;
  }

  /** A table as a message: its column names, then each row's cells as text. */
  static FoxMessage tableToMessage(Object result)
  {
    FoxMessage table = new FoxMessage("table");
    BITable<?> t = (BITable<?>)result;
    ColumnList cols = t.getColumns();
    for (int i = 0; i < cols.size(); i++) table.add("col", cols.get(i).getName());
    try (TableCursor<?> c = t.cursor())
    {
      while (c.next())
      {
        FoxMessage row = new FoxMessage("row");
        for (int i = 0; i < cols.size(); i++) row.add("c", String.valueOf(c.cell(cols.get(i))));
        table.add(row);
      }
    }
    return table;
  }

  static BGenericTable<BComponent> messageToTable(FoxMessage table)
  {
    FoxTuple[] names = table.list("col");
    Column[] cols = new Column[names.length];
    for (int i = 0; i < names.length; i++)
    {
      String n = ((com.tridium.fox.message.FoxString)names[i]).value;
      cols[i] = new GenericColumn(SlotPath.escape(n), n, BString.TYPE, 0, BFacets.NULL);
    }
    List<BComponent> rows = new ArrayList<>();
    for (FoxTuple r : table.list("row"))
    {
      FoxTuple[] cells = ((FoxMessage)r).list("c");
      BComponent row = new BComponent();
      for (int i = 0; i < cols.length; i++) row.add(cols[i].getName(), BString.make(((com.tridium.fox.message.FoxString)cells[i]).value));
      rows.add(row);
    }
    return new BGenericTable<>(rows.toArray(new BComponent[0]), new GenericColumnList(cols));
  }

  /** The channel's log. */
  public final FoxLog log = new FoxLog("point");
}
