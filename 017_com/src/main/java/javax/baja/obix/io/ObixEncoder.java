package javax.baja.obix.io;

import com.tridium.history.BHistoryFolder;
import com.tridium.history.db.BLocalHistoryDatabase;
import com.tridium.obix.naming.ObixTarget;
import com.tridium.obix.util.BadUriErr;
import com.tridium.obix.util.ObixConstants;
import com.tridium.obix.util.ObixUtils;
import com.tridium.obix.util.Obj;
import com.tridium.obix.util.WrapperException;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.agent.AgentInfo;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BHistorySpace;
import javax.baja.history.BIHistory;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.naming.OrdTarget;
import javax.baja.nav.BINavNode;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.xml.XWriter;

/**
 * ObixEncoder writes Baja objects as oBIX XML. It keeps the name and href
 * of the object it writes next and whether to write it as a ref; an object
 * writes itself when it is BIObixEncodable, else its agent may take over or
 * adjust the default form: a simple as its value element, a complex as an
 * obj with its properties as children (components as refs) and its actions
 * as ops, a history as an obix:History.
 */
public class ObixEncoder
  implements ObixConstants
{
  /**
   * @param lobbyPath the path of the lobby, such as "/obix"
   * @param href the href of the first object written
   */
  public ObixEncoder(String lobbyPath, String href, OutputStream out)
  {
    this.lobbyPath = lobbyPath;
    this.href = href;
    this.writer = new XWriter(out);
    this.attributes = new LinkedHashMap<>();
  }

  /** An encoder that goes on where the base is, on the base's writer. */
  public ObixEncoder(ObixEncoder base)
  {
    this(base, null);
  }

  /** An encoder that goes on where the base is, on its own stream when one is given. */
  public ObixEncoder(ObixEncoder base, OutputStream out)
  {
    this.lobbyPath = base.lobbyPath;
    this.href = base.href;
    this.name = base.name;
    this.ref = base.ref;
    this.debug = base.debug;
    this.includeHiddenRecords = base.includeHiddenRecords;
    this.indent = base.indent;
    // Without a stream of its own, the new encoder shares the base's writer and attribute map.
    // Attributes set on either one then apply to the next element written by both.
    this.writer = out == null ? base.writer : new XWriter(out);
    this.attributes = out == null ? base.attributes : new LinkedHashMap<>();
  }

////////////////////////////////////////////////////////////////
// State
////////////////////////////////////////////////////////////////

  public String getLobbyPath() { return lobbyPath; }

  public String getHref() { return href; }
  public void setHref(String href) { this.href = href; }

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }

  /** Is the next object written as a ref. */
  public boolean isRef() { return ref; }
  public void setRef(boolean ref) { this.ref = ref; }

  public boolean isDebug() { return debug; }
  public void setDebug(boolean debug) { this.debug = debug; }

  public boolean isIncludeHiddenRecords() { return includeHiddenRecords; }
  public void setIncludeHiddenRecords(boolean include) { this.includeHiddenRecords = include; }

  public boolean getEncodeIs() { return true; }
  public boolean getEncodeFacets() { return true; }

  public XWriter getWriter() { return writer; }
  public int getIndent() { return indent; }
  /**
   * indent and outdent change the level before returning it.
   */
  public int indent() { return ++indent; }
  public int outdent() { return --indent; }

  /** Extra attributes for the next element written; they are cleared once written. */
  public Map<String, String> attributes() { return attributes; }

  /** The href of a child, such as "http://host/obix/config/Plant/" and "pump" giving ".../Plant/pump/". */
  public String getChildHref(String parentHref, String childName)
  {
    // A null parent href gives a null child href.
    if (parentHref == null) return null;
    // A child href always ends in '/', whether or not the parent's did.
    return (parentHref.endsWith("/") ? parentHref : parentHref + '/') + childName + '/';
  }

  public void commit() { writer.flush(); }
  public void flush() { writer.flush(); }

////////////////////////////////////////////////////////////////
// Encode
////////////////////////////////////////////////////////////////

  /** Writes the target's object under the current name and href. */
  public void encode(OrdTarget target)
  {
    try
    {
      doEncode(target);
    }
    catch (RuntimeException e)
    {
      // Runtime exceptions pass through as they are; checked ones are wrapped.
      throw e;
    }
    catch (Exception e)
    {
      throw new WrapperException(e);
    }
  }

  /** Writes a failure as an err object with the contract of its kind. */
  public void encode(Throwable x)
  {
    Throwable cause = x;
    while (cause instanceof WrapperException && cause.getCause() != null) cause = cause.getCause();
    if (debug) x.printStackTrace();
    String contract = "obix:Err";
    if (cause instanceof BadUriErr || cause instanceof javax.baja.naming.UnresolvedException) contract = "obix:BadUriErr";
    else if (cause instanceof SecurityException) contract = "obix:PermissionErr";
    else if (cause instanceof UnsupportedOperationException) contract = "obix:UnsupportedErr";
    // The err takes the current href. When the cause has no message, its toString is used.
    Obj err = new Obj().initErr(href, String.valueOf(cause.getMessage() == null ? cause : cause.getMessage()));
    err.setIs(contract);
    err.write(this, false);
    commit();
  }

  private void doEncode(OrdTarget target)
    throws Exception
  {
    BObject obj = target.get();
    if (obj instanceof BIObixEncodable)
    {
      ((BIObixEncodable)obj).encode(this, target);
      return;
    }
    BIObixAgent agent = agentFor(obj);
    // An agent returning false has written the whole element itself.
    if (agent != null && !agent.encode(target, this)) return;

    Obj o = new Obj();
    o.setName(name);
    o.setHref(href);
    ObixUtils.encode(this, o, obj, target);
    Slot slot = target.getSlotInComponent();
    // Only a simple held in a property of a component gets a writable attribute, taken from the
    // READONLY flag.
    if (obj instanceof javax.baja.sys.BSimple && slot != null && slot.isProperty() && target.getComponent() != null)
      o.setWritable(!Flags.has(target.getComponent().getFlags(slot), Flags.READONLY));
    if (ref)
    {
      // A ref is written as a single closed element; its children are never visited.
      o.makeRef();
      o.write(this, false, agent);
      return;
    }

    OrdTarget[] kids = children(target, obj);
    if (agent != null && kids != null) kids = agent.getChildren(kids);
    // The element stays open for children, ops or agent extras. A simple with no children and no
    // agent is closed at once. So is anything whose agent returns no children.
    boolean open = kids != null && (kids.length > 0 || agent != null || !(obj instanceof javax.baja.sys.BSimple));
    o.write(this, open, agent);
    if (!open) return;

    // configChild overwrites name, href and ref for each child, so the parent's values are kept
    // here to restore.
    String parentHref = href;
    String parentName = name;
    for (OrdTarget kid : kids)
    {
      configChild(parentHref, kid);
      encode(kid);
    }
    // Ops and history items are written with no name carried over and not as refs.
    name = null;
    href = parentHref;
    ref = false;
    if (obj instanceof BComponent) encodeOps(parentHref, (BComponent)obj);
    if (obj instanceof BIHistory) encodeHistory(parentHref, (BIHistory)obj, target);
    if (agent != null)
    {
      href = parentHref;
      agent.encodeFinishing();
    }
    // The parent's name and href are restored before closing its element. The caller then sees
    // them unchanged.
    name = parentName;
    href = parentHref;
    o.endElem(this);
  }

  /** Sets the name, href and ref flag for a child target. */
  protected void configChild(String parentHref, OrdTarget child)
  {
    BObject obj = child.get();
    Slot slot = child.getSlotInComponent();
    // A child is named after its slot, else after its nav name.
    String n = slot != null ? slot.getName() : obj instanceof BINavNode ? ((BINavNode)obj).getNavName() : null;
    name = n;
    href = getChildHref(parentHref, n);
    // Components and non-complex nav nodes are linked as refs instead of written inline.
    ref = obj instanceof BComponent || (obj instanceof BINavNode && !(obj instanceof BComplex));
  }

  /** The agent of the object: itself when it is one, else the first oBIX agent registered on its type. */
  private static BIObixAgent agentFor(BObject obj)
  {
    if (obj == null) return null;
    if (obj instanceof BIObixAgent) return (BIObixAgent)obj;
    // Lobby agents are skipped. The first remaining oBIX agent in the type's agent list is used.
    for (AgentInfo a : obj.getAgents().list())
      if (BIObixAgent.class.isAssignableFrom(a.getAgentType().getTypeClass())
        && !javax.baja.obix.driver.lobby.BIObixLobbyAgent.class.isAssignableFrom(a.getAgentType().getTypeClass()))
        return (BIObixAgent)a.getInstance();
    return null;
  }

  /** The property values of a complex, or the folders and histories below a history folder. */
  private OrdTarget[] children(OrdTarget target, BObject obj)
  {
    List<OrdTarget> kids = new ArrayList<>();
    if (obj instanceof BHistorySpace || obj instanceof BHistoryFolder)
    {
      // The space itself stands for the root, "/".
      String folder = obj instanceof BHistoryFolder ? ((BHistoryFolder)obj).getNavName() : "/";
      String[] path = folder.equals("/") ? new String[0] : new String[] { folder };
      BLocalHistoryDatabase db = (BLocalHistoryDatabase)((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase();
      List<String> seen = new ArrayList<>();
      try (javax.baja.sys.Cursor<javax.baja.history.BHistoryConfig> c = db.cursor();
           HistorySpaceConnection conn = db.getConnection(target))
      {
        while (c.next())
        {
          BHistoryId id = c.get().getId();
          // At the root, each device name becomes one folder, listed once in first-seen order.
          if (path.length == 0 && !seen.contains(id.getDeviceName()))
          {
            seen.add(id.getDeviceName());
            kids.add(new ObixTarget(target, new BHistoryFolder(db, new String[] { id.getDeviceName() }, (BINavNode)obj)));
          }
          else if (path.length == 1 && path[0].equals(id.getDeviceName()))
            kids.add(new ObixTarget(target, (BObject)conn.getHistory(id)));
        }
      }
    }
    else if (obj instanceof BComplex)
    {
      BComplex c = (BComplex)obj;
      for (Property p : c.getPropertiesArray())
      {
        // Hidden properties and links are never encoded.
        if (Flags.has(c.getFlags(p), Flags.HIDDEN)) continue;
        BValue v = c.get(p);
        if (v instanceof BLink) continue;
        OrdTarget kid;
        if (v instanceof BComplex) kid = new OrdTarget(target, v);
        else
        {
          // Simple values carry their slot facets merged with the target's. Setting the slot lets
          // doEncode decide writability and lets configChild name the child.
          kid = new ObixTarget(target, v, BFacets.make(c.getSlotFacets(p), target.getFacets()));
          kid.setSlotInComponent(p);
        }
        kids.add(kid);
      }
    }
    // The result is never null; it is empty when there are no children.
    return kids.toArray(new OrdTarget[0]);
  }

  /** Writes the actions of a component as ops. */
  private void encodeOps(String parentHref, BComponent c)
  {
    // One Obj is reused for every op, and each is reinitialized before it is written.
    Obj op = new Obj();
    for (Action a : c.getActionsArray())
    {
      if (Flags.has(c.getFlags(a), Flags.HIDDEN)) continue;
      op.initOp(a.getName(), ObixUtils.contract(this, a.getParameterType()), ObixUtils.contract(this, a.getReturnType()));
      op.setHref(getChildHref(parentHref, a.getName()));
      op.write(this, false);
    }
  }

  /** Writes the count, first and last time and the query op of a history. */
  private void encodeHistory(String historyHref, BIHistory history, OrdTarget target)
    throws Exception
  {
    Obj o = new Obj();
    try (HistorySpaceConnection conn = ((BHistorySpace)history.getSpace()).getConnection(target))
    {
      javax.baja.history.BHistorySummary s = conn.getSummary(history);
      int count = 0;
      // The count comes from walking a query with no time bounds. It takes time in proportion to
      // the number of records.
      try (javax.baja.sys.Cursor<?> c = conn.timeQuery(history, null, null).cursor())
      {
        while (c.next()) ++count;
      }
      o.initInt("count", count).setMin("0").write(this, false);
      o.initAbstime("start", s.getFirstTimestamp()).write(this, false);
      o.initAbstime("end", s.getLastTimestamp()).write(this, false);
    }
    o.initOp("query", "obix:HistoryFilter", "obix:HistoryQueryOut");
    // The query op sits under the history's href as "~historyQuery".
    o.setHref(getChildHref(historyHref, "~historyQuery"));
    o.write(this, false);
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private final String lobbyPath;
  private final XWriter writer;
  private final Map<String, String> attributes;
  private String href;
  private String name;
  private boolean ref;
  private boolean debug;
  private boolean includeHiddenRecords;
  private int indent;
}
