/*
 * Serves one nav space to a Box client session. init checks the requested ord, in its
 * session-relative form, against five allowed space ords. It then resolves the target node, checks
 * read permission, stores the ord in spaceOrd and registers with the nav root; stopped
 * unregisters. service answers "navChildren" with a JSON array of readable children inside the
 * target's hierarchy. navEvent turns nav events on supported parents into JSON objects, queues
 * them in navEvents and notifies the server session; detachEvents later drains that queue. Two
 * static RPC methods give the same listing and single-node info without a session and without a
 * root restriction.
 */
package com.tridium.box;

import com.tridium.box.json.BoxWriter;
import com.tridium.history.db.BLocalHistoryDatabase;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONWriter;
import com.tridium.json.quick.QuickJSONWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.category.BCategoryService;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.zip.BZipSpace;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nav.BNavContainer;
import javax.baja.nav.BNavRoot;
import javax.baja.nav.NavEvent;
import javax.baja.nav.NavListener;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.security.BIProtected;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BModuleSpace;
import javax.baja.sys.BObject;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A session handler that represent a remote Nav Node
 * The following Nav Nodes can be targets: "history:", "module:", "file:^", "alarm:" and "alarm:archive"
 * supported message types:
 *  - navChildren : Returns the children of the space node
 *  - events      : Handles asynchronous nav node events
 */

@NiagaraType
@NiagaraProperty(
  name = "spaceOrd",
  type = "BOrd",
  defaultValue = "BOrd.DEFAULT"
)
public class BNavNodeSessionHandler extends BServerSessionHandler
  implements NavListener
{
  /**
   * Set by init; navEvent ignores events while this is still the null ord.
   */
  public static final Property spaceOrd = newProperty(0, BOrd.DEFAULT,null);

  public BOrd getSpaceOrd()
  {
    return (BOrd)get(spaceOrd);
  }

  public void setSpaceOrd(BOrd v)
  {
    set(spaceOrd, v, null);
  }

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BNavNodeSessionHandler.class);

  public Object init(Object arg, BoxOp op)
    throws Exception
  {
    // The full ord is kept for resolving and storing, while only the session-relative form is
    // compared, because the list entries carry no session part.
    BOrd ord = BOrd.make(arg.toString());
    BOrd relativized = ord.relativizeToSession();

    // check whether the Ord is in the approved list
    boolean found = false;
    for (BOrd o : supportedTargetNodes)
    {
      if (o.equals(relativized))
      {
        found = true;
        break;
      }
    }
    if (!found)
    {
      throw new Exception("Target Nav Node unsupported: " + ord);
    }

    // cx captures the op's user and language, so nav events, which arrive without an op, are later
    // checked as that user.
    targetNode = (BINavNode)ord.get(null, op);
    cx = new BasicContext(op.getUser(), op.getLanguage());

    if (targetNode instanceof BIProtected)
      checkReadPermissions((BIProtected) targetNode, op);

    setSpaceOrd(ord);
    // The listener is added only after every check passes, so a rejected target never registers.
    BNavRoot.INSTANCE.addNavListener(this);
    return null;
  }

  @Override
  public boolean service(String key, Object body, BoxWriter out, BoxOp op)
    throws Exception
  {
    switch(key) {
      case "navChildren":
        navChildren((String)body, targetNode, out, op);
        return true;
      default:
        return false;
    }
  }

  private static void navChildren(String navOrdStr, BINavNode rootNode, JSONWriter out, Context cx)
      throws IOException
  {
    // The node must lie inside rootNode and be readable; these checks throw before out.array, so a
    // failure writes no partial array.
    BINavNode node = (BINavNode) BOrd.make(navOrdStr).get(BLocalHost.INSTANCE, cx);
    if (!isNavNodeSupported(node, rootNode, cx))
      throw new IOException("Nav Node isn't supported");

    if (node instanceof BIProtected)
      checkReadPermissions((BIProtected) node, cx);
    out.array();

    // A child that is outside the root or unreadable is skipped, not treated as an error.
    for (BINavNode navNode : BNavContainer.filter(node.getNavChildren(), cx))
    {
      if (!isNavNodeSupported(navNode, rootNode, cx))
        continue;
      if (navNode instanceof BIProtected && !hasReadPermissions((BIProtected) navNode, cx))
        continue;
      out.value(encodeNavNode(navNode, cx));
    }

    out.endArray();
  }

  private static JSONObject encodeNavNode(BINavNode node, Context cx)
    throws IOException
  {
    // Normalizing gives listing ords and event ords one form.
    BOrd ord = node.getNavOrd().normalize();
    JSONObject obj = new JSONObject();
    obj.put("navName", node.getNavName());
    obj.put("displayName", node.getNavDisplayName(cx));
    obj.put("ord", ord.toString());
    obj.put("icon", node.getNavIcon().encodeToString());
    obj.put("typeSpec", node.getType().toString());

    // Optional fields follow boolean facets on the context. For example, includeDescription=true
    // adds "description"; a missing or non-boolean facet leaves the field out.
    if (cx != null)
    {
      BObject includeDescription = cx.getFacet("includeDescription");
      BObject includeCategorizableOrd = cx.getFacet("includeCategorizableOrd");
      if (includeDescription instanceof BBoolean && ((BBoolean)includeDescription).getBoolean())
      {
        obj.put("description", node.getNavDescription(cx));
      }
      if (includeCategorizableOrd instanceof BBoolean && ((BBoolean)includeCategorizableOrd).getBoolean())
      {
        obj.put("categorizableOrd", BCategoryService.getCategorizableOrd(node, cx));
      }
    }

    if (node instanceof BIProtected)
      obj.put("permissions", ((BIProtected) node).getPermissions(cx).encodeToString());
    return obj;
  }

  public void stopped()
  {
    BNavRoot.INSTANCE.removeNavListener(this);
  }


  @Override
  public Object detachEvents(BoxOp op)
    throws Exception
  {
    // Returns null when the queue is empty. Otherwise it returns the events in arrival order and
    // clears the queue, so each event is delivered once.
    synchronized (navEvents)
    {
      if (navEvents.isEmpty())
      {
        return null;
      }
      JSONArray navEventArray = new JSONArray();
      navEvents.forEach(navEventArray::put);
      navEvents.clear();
      return navEventArray;
    }
  }

  public void navEvent(NavEvent event)
  {
    BOrd parentOrd = event.getParentOrd();
    BINavNode parent = event.getParent();
    // If the event carries no parent ord, the parent node's nav ord is used; events that have
    // neither are dropped.
    if ((parentOrd == null || parentOrd.isNull()) && parent != null)
    {
      parentOrd = parent.getNavOrd();
    }

    if (parentOrd == null || parentOrd.isNull()) {
      return;
    }

    parentOrd = parentOrd.normalize();
    BOrd spaceOrd = getSpaceOrd();
    if (spaceOrd.isNull())
    {
      return;
    }

    if (parent == null)
    {
      // The parent is resolved from its ord only when the event does not carry it, using the
      // context built in init.
      parent = (BINavNode) parentOrd.get(BLocalHost.INSTANCE, cx);
    }
    if (!isNavNodeSupported(parent, targetNode, cx))
      return;

    String id;
    // Only ids 1 to 5 have names here; any other id is dropped.
    switch (event.getId())
    {
      case 1:
        id = "added";
        break;
      case 2:
        id = "removed";
        break;
      case 3:
        id = "renamed";
        break;
      case 4:
        id = "reordered";
        break;
      case 5:
        id = "replaced";
        break;
      default:
        id = null;
    }

    if (id == null) {
      return;
    }

    if (parent instanceof BIProtected && !hasReadPermissions((BIProtected) parent, cx))
      return;

    JSONObject obj = new JSONObject();
    obj.put("id", id);
    obj.put("ord", parentOrd.toString());

    // With a new child name, the child is encoded under "newNode"; an unreadable child, or one
    // that fails to encode, drops the whole event.
    if (event.getNewChildName() != null)
    {
      BINavNode child = parent.getNavChild(event.getNewChildName());
      if (child == null) {
        // The child can't be resolved; for a local history database still
        // forward the event to its "history:///" nav node.
        if (parent instanceof BLocalHistoryDatabase)
        {
          handleLocalHistoryDatabaseNavEvent((BLocalHistoryDatabase)parent, event);
        }
        return;
      }
      if (child instanceof BIProtected && !hasReadPermissions((BIProtected) child, cx))
        return;

      try
      {
        obj.put("newNode", encodeNavNode(child, cx));
      }
      catch (IOException e)
      {
        log.log(Level.WARNING, "Could not encode Nav Node", e);
        return;
      }
    }
    if (event.getOldChildName() != null)
    {
      obj.put("oldName", event.getOldChildName());
    }
    synchronized (navEvents)
    {
      navEvents.add(obj);
    }
    // Called after the lock is released; the session then fetches the queue through detachEvents.
    getServerSession().newEvents(this);

    if (parent instanceof BLocalHistoryDatabase)
    {
      handleLocalHistoryDatabaseNavEvent((BLocalHistoryDatabase)parent, event);
    }
  }


  private void handleLocalHistoryDatabaseNavEvent(BLocalHistoryDatabase parent, NavEvent event)
  {
    // Re-post added (1) and removed (2) events on the 'history:///' nav node
    // of the local history database.
    int id = event.getId();
    if (id == 1 || id == 2)
    {
      BINavNode navNode = parent.getNavChild("history:///");
      if (navNode != null)
      {
        navEvent(NavEvent.make(event, navNode));
      }
    }
  }


  /**
   * Returns true if the node may be exposed through the Box Protocol.
   *
   * Files require read permissions.
   * Without a root node every other node is supported.
   * Directories are supported when the root node is the module space.
   * Otherwise the node must be inside the root node's hierarchy or inside a module zip.
   */
  private static boolean isNavNodeSupported(BINavNode node, BINavNode rootNode, Context cx)
  {
    // The file read check comes before the root test, so even the RPC calls, which pass no root,
    // reject unreadable files.
    if (node instanceof BIFile)
    {
      // always verify that read permissions are valid
      if (!hasReadPermissions((BIFile) node, cx))
        return false;
    }
    if (rootNode == null)
      return true;
    if (rootNode instanceof BModuleSpace && node instanceof BIDirectory)
      return true;

    // The parent walk runs privileged. A node qualifies if it, or any ancestor, is the root or a
    // module zip space, so a module zip entry passes whatever the root is.
    return AccessController.doPrivileged((PrivilegedAction<Boolean>) () -> {
      for (BINavNode n = node; n != null; n = n.getNavParent())
      {
        if (n == rootNode)
          return true;
        if (n instanceof BZipSpace && ((BZipSpace)n).isModule())
          return true;
      }
      return false;
    });
  }

  @NiagaraRpc(
    permissions="unrestricted",
    transports={@Transport(type=TransportType.box)}
  )
  public static String getNavChildren(String ordString, String facetsEncoding, Context cx)
    throws IOException
  {
    StringWriter strWtr = new StringWriter();
    JSONWriter out = QuickJSONWriter.make(strWtr);

    // Decoded facets are layered over the caller's context so they reach encodeNavNode.
    if ((facetsEncoding != null) && !facetsEncoding.isEmpty())
    {
      cx = new BasicContext(cx, (BFacets)BFacets.DEFAULT.decodeFromString(facetsEncoding));
    }

    // With a null root, only the file read check limits which nodes are listed.
    navChildren(ordString, null, out, cx);
    return strWtr.toString();
  }

  @NiagaraRpc(
    permissions="unrestricted",
    transports={@Transport(type=TransportType.box)}
  )
  public static JSONObject getNavNodeInfo(String ordString, String facetsEncoding, Context cx)
    throws IOException
  {
    // The facets are applied only after the checks, so they affect the encoded fields but not
    // which node is accepted.
    BINavNode node = (BINavNode) BOrd.make(ordString).get(BLocalHost.INSTANCE, cx);
    if (!isNavNodeSupported(node, null, cx))
      throw new IOException("Nav Node isn't supported");
    if (node instanceof BIProtected)
      checkReadPermissions((BIProtected) node, cx);

    if (facetsEncoding != null && !facetsEncoding.isEmpty())
    {
      cx = new BasicContext(cx, (BFacets)BFacets.DEFAULT.decodeFromString(facetsEncoding));
    }
    return encodeNavNode(node, cx);
  }

  /**
   * init compares against these with equals on the session-relative ord.
   */
  private static final BOrd[] supportedTargetNodes = new BOrd[]{
    BOrd.make("history:"),
    BOrd.make("module:"),
    BOrd.make("file:^"),
    BOrd.make("alarm:"),
    BOrd.make("alarm:archive")
    };


  /**
   * navEvent appends under this list's monitor and detachEvents drains under it.
   */
  private final ArrayList<JSONObject> navEvents = new ArrayList<>();
  private BINavNode targetNode;
  private static final Logger log = Logger.getLogger("box.spacenode");
  private Context cx;
}
