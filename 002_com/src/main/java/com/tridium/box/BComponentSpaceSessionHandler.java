/*
 * Binds one client session to a component space and keeps that session in sync with the space
 * while serving named requests against it. init must run first. It resolves the space from an ord,
 * checks read permission, stores the ord and starts a ProxyBroker that calls back newSyncOp and
 * isValidSyncOp as ops occur. service dispatches each request key to a private handler; the
 * handlers resolve components by ord or handle, check permissions and write JSON to the BoxWriter.
 * syncFromMaster drains the broker's buffer into a string tagged with an increasing id, and
 * syncToMaster decodes client ops and commits them. Nested encoder and decoder classes add display
 * names, facets and type blacklist checks.
 */
package com.tridium.box;

import com.tridium.box.json.AllPermissionsContext;
import com.tridium.box.json.BlackListedTypes;
import com.tridium.box.json.BoxString;
import com.tridium.box.json.BoxWriter;
import com.tridium.box.json.BsonDecoderPlugin;
import com.tridium.box.json.BsonEncoderPlugin;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;
import com.tridium.json.JSONWriter;
import com.tridium.json.quick.QuickJSONWriter;
import com.tridium.sys.schema.NProperty;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.box.BIServerSideCallHandler;
import javax.baja.control.BControlPoint;
import javax.baja.entityIo.json.JsonEntityEncoder;
import javax.baja.file.BSubSpaceFile;
import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nav.BINavNode;
import javax.baja.nav.BNavContainer;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BIProtected;
import javax.baja.security.BPermissions;
import javax.baja.space.BComponentSpace;
import javax.baja.space.LoadCallbacks;
import javax.baja.spy.SpyWriter;
import javax.baja.status.BStatusValue;
import javax.baja.sync.AddOp;
import javax.baja.sync.FireTopicOp;
import javax.baja.sync.ProxyBroker;
import javax.baja.sync.RenameOp;
import javax.baja.sync.SetFacetsOp;
import javax.baja.sync.SetFlagsOp;
import javax.baja.sync.SetOp;
import javax.baja.sync.SyncBuffer;
import javax.baja.sync.SyncDecoder;
import javax.baja.sync.SyncEncoder;
import javax.baja.sync.SyncOp;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.TagDictionaryService;
import javax.baja.tag.util.RelationSet;
import javax.baja.tag.util.TagSet;
import javax.baja.user.BUser;
import javax.baja.util.LexiconModule;
import javax.baja.virtual.BVirtualComponent;
import javax.baja.virtual.BVirtualComponentSpace;
import javax.baja.virtual.BVirtualGateway;

/**
 * BComponentSpaceSessionHandler is a BoxServerSession who is used
 * to sync properties and trees for a space and component.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "spaceOrd",
  type = "BOrd",
  defaultValue = "BOrd.NULL",
  flags = Flags.READONLY
)
public final class BComponentSpaceSessionHandler
  extends BServerSessionHandler
  implements ProxyBroker.IProxyBrokerPlugin
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
// property: spaceOrd
  /**
  * Slot for the {@code spaceOrd} property.
  * @see #getSpaceOrd
  * @see #setSpaceOrd
  */
  public static final Property spaceOrd = newProperty(Flags.READONLY, BOrd.NULL, null);

  /**
  * Get the {@code spaceOrd} property.
  * @see #spaceOrd
  */
  public BOrd getSpaceOrd() { return (BOrd)get(spaceOrd); }

  /**
  * Set the {@code spaceOrd} property.
  * @see #spaceOrd
  */
  public void setSpaceOrd(BOrd v) { set(spaceOrd, v, null); }

//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
////////////////////////////////////////////////////////////////
// Constants / Statics
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponentSpaceSessionHandler.class);
  /**
   * Null when the lookup in the static block fails; isValidSyncOp treats null as "filter nothing".
   */
  private static final Type boxAnalyzerType;
  static {
    // Any Throwable from the lookup is swallowed, so loading this class never fails just because
    // that type cannot be found.
    Type t = null;
    try
    {
      t = Sys.getType("boxAnalyzer:BoxAnalyzer");
    }
    catch(Throwable e)
    {
    }
    // Assigned once after the try, so the static final field gets exactly one assignment whether
    // or not the lookup threw.
    boxAnalyzerType = t;
  }
  
////////////////////////////////////////////////////////////////
// Instance Fields
////////////////////////////////////////////////////////////////

  private BComponentSpace space;
  /**
   * Created and started by init and null before that, which is why stopped and spy test it for
   * null. The space field is also set only by init, and every request handler and trace resolve
   * against it.
   */
  private ProxyBroker broker;
  /**
   * Guards the increment of eventCounter, because ++ on a volatile int is not atomic; each
   * syncFromMaster call gets a distinct id 1, 2, 3 and so on.
   */
  private final Object eventCounterMon = new Object();
  private volatile int eventCounter;
  private static final Logger log = Logger.getLogger("box.compSpaceHandler");
  /**
   * Separate logger so the FINE messages about property encoding skips can be enabled without
   * turning on request tracing.
   */
  private static final Logger skipValueLog = Logger.getLogger("box.compSpaceHandler.skipValues");
  /**
   * Supplies the localized reason text used when doLinkCheck rejects a link for lacking fan-in.
   */
  private static LexiconModule BAJA_LEX = LexiconModule.make("baja");
  
////////////////////////////////////////////////////////////////
// BoxServerSession methods and Impl
////////////////////////////////////////////////////////////////

  /**
   * Init and get the properties.
   * @param arg - BOrd to space
   * @return a JSONObject with the properties
   */
  public Object init(Object arg, BoxOp op)
  {
    // The argument is taken through toString and parsed as an ord, so any object whose string form
    // is an ord is accepted.
    BOrd ord = BOrd.make(arg.toString());
    // The cast throws ClassCastException if the ord resolves to something other than a component
    // space.
    space = (BComponentSpace) ord.get(null, op);
    // The permission check comes before the ord is stored and the broker is created, so a throwing
    // check leaves no broker running.
    checkReadPermissions(space, op);
    setSpaceOrd(ord);
    
    // The broker gets this handler as its plugin, which is how newSyncOp and isValidSyncOp are
    // called back for changes in the space.
    broker = new ProxyBroker(space, this);
    if (isTraceOn())
      trace("ComponentSpace Server Session Broker Started");
    broker.start();
    
    // The init for the component space contains all properties we will configure upon handshake
    JSONObject props = new JSONObject();
    // The only handshake property sent back is whether the space is read-only.
    props.put("isReadonly", space.isSpaceReadonly());
    return props;
  }

  /**
   * A BoxServerSession detach event has started.
   * Pull all SyncEvents and return json for events.
   */
  public Object detachEvents(BoxOp op) throws Exception
  {
    return syncFromMaster(op);
  }

  /**
   * Service the actions of the Sync Protocol.
   * Most return json data or null.
   */
  public boolean service(String key, Object body, BoxWriter out, BoxOp op) throws Exception
  {
    // The body's runtime type depends on the key: JSONObject, JSONArray or String. A body of the
    // wrong type fails with ClassCastException. Any key not listed returns false, leaving the
    // request unhandled here.
    switch(key)
    {
      case "syncTo": syncToMaster((JSONObject) body, out, op); break;
      case "sub": subscribe((JSONArray)body, out, op); break;
      case "unsub": unsubscribe((JSONArray)body, out); break;
      case "loadSlots": loadSlots((JSONObject) body, out, op); break;
      case "loadSlotPath": loadSlotPath((JSONObject) body, out, op); break;
      // loadRoot and the last two keys ignore the body entirely.
      case "loadRoot": loadRoot(out, op); break;
      case "handleToPath": handleToPath((String) body, out, op); break;
      case "serviceToPath": serviceToPath((String) body, out, op); break;
      case "invokeAction": invokeAction((JSONObject) body, out, op); break;
      case "serverSideCall": serverSideCall((JSONObject) body, out, op); break;
      case "getActionParameterDefault": getActionParameterDefault((JSONObject)body, out, op); break;
      case "makeLink": makeLink((JSONObject) body, out, op); break;
      case "checkLink": checkLink((JSONObject) body, out, op); break;
      case "checkLinks": checkLinks((JSONObject) body, out, op); break;
      case "navChildren": getNavChildren((String) body, out, op); break;
      case "impliedTags": getImpliedTags((String) body, out, op); break;
      case "impliedRelations": getImpliedRelations((String) body, out, op); break;
      case "enabledMixIns": enabledMixIns(out); break;
      case "save": save(out); break;
      default:
        return false;
    }
    return true;
  }

  /**
   * Stopping the broker.
   */
  public void stopped()
    throws Exception
  {
    // Guards the case where init never ran or failed before the broker was created.
    if (broker != null)
      broker.stop();
  }
  
////////////////////////////////////////////////////////////////
// BoxServerSession Request Commands
////////////////////////////////////////////////////////////////

  
  
  /**
   * Subscribe to the Component through an JSONArray of ORD strings.
   * The response holds the detached events, a JSONArray with the
   * Handles of the subscribed components and a timestamp.
   */
  private void subscribe(JSONArray ordsArray, BoxWriter out, BoxOp op) throws Exception
  {
    if (isTraceOn())
      trace("Subscribe : " + ordsArray.join(","));
    
    // Handles are collected in the order of the components that resolved, not of the input ords.
    JSONArray handles = new JSONArray();
    ArrayList<BComponent> compArray = new ArrayList<>();
    for (int i = 0; i < ordsArray.length(); i++)
    {
      // Ords that do not resolve to a component are skipped silently, so the handle list can be
      // shorter than the input array.
      OrdTarget target = BOrd.make(JSONUtil.getString(ordsArray, i)).resolve(space);
      BComponent comp = target.getComponent();
      if (comp != null)
      {
        // Slots are loaded before the read check, and each component is checked before any
        // subscription happens.
        comp.loadSlots();
        checkReadPermissions(comp, op);
        compArray.add(comp);
      }
    }
    
    // Subscription runs in a second pass, so a permission failure on any ord throws before a
    // single component is subscribed.
    for (BComponent comp : compArray)
    {
      // Subscribes at depth 0; the flag tells the broker whether the component is virtual.
      broker.subscribeOp(comp, 0, comp instanceof BVirtualComponent);
      handles.put(comp.getHandle());
    }
    out.object();
    // Events are detached right after subscribing, so the client gets pending ops in the same
    // response, keyed "e", with the handles under "h" and the current time under "ts".
    out.key("e").value(detachEvents(op));
      out.key("h").value(handles);
      out.key("ts").value(BAbsTime.now().encodeToString());
    out.endObject();
  }
  
  /**
   * Unsubscribe from the Component through an JSONArray of ORD strings.
   */
  private void unsubscribe(JSONArray ordsArray, BoxWriter out) throws Exception
  {
    if (isTraceOn())
      trace("Unsubscribe: " + ordsArray.join(","));
    
    // Unlike subscribe, no permission check is made here and non-component targets are ignored.
    for (int i = 0; i < ordsArray.length(); i++)
    {
      OrdTarget target = BOrd.make(JSONUtil.getString(ordsArray, i)).resolve(space);
      BComponent comp = target.getComponent();
      if (comp != null)
        broker.unsubscribe(comp);
    }
    // A null value is always written, so the client receives a response even when nothing was
    // unsubscribed.
    out.value(null);
  }
  
  /**
   * Load a Component's Slots to the requested depth.
   */
  private void loadSlots(JSONObject body, BoxWriter out, BoxOp op) throws Exception
  {
    // The body carries the ord under "o" and the load depth under "d"; resolution uses op as the
    // context.
    OrdTarget target = BOrd.make(JSONUtil.getString(body, "o")).resolve(space, op);
    BComponent comp = target.getComponent();
    // When the ord is not a component, nothing is loaded but the null response is still written.
    if (comp != null)
    {
      checkReadPermissions(comp, op);
      int depth = body.getInt("d");
      if (isTraceOn())
        trace("Load: " + comp.toPathString() + " depth: " + depth);
      // The requested depth is passed through unchanged to the broker, which performs the load and
      // queues the resulting ops.
      broker.loadOp(comp, depth, comp instanceof BVirtualComponent);
    }
    out.value(null);
  }
  
  /**
   * Load a Slot Path from a Property Value.
   * @param body - Json Object with the slot path info and base ord keys to do the work.
   * @param out - Writes out the response
   * @throws Exception - On Failure of any sort like permissions exception
   */
  private void loadSlotPath(JSONObject body, BoxWriter out, BoxOp op) throws Exception
  {
    // "spi" is an array of objects, each with an ord "o" relative to the base and a slot name
    // "sn"; "bo" is the base ord resolved against the space.
    JSONArray slotPathInfo = body.getJSONArray("spi");
    OrdTarget baseTarget = BOrd.make(JSONUtil.getString(body, "bo")).resolve(space, op);
    BObject base = baseTarget.get();
    if (isTraceOn())
    {
      trace(String.format("Load Slot Path: %s\nBase Ord: %s",
                          slotPathInfo.join(","), JSONUtil.getString(body, "bo")));
    }
    
    // If components in the slot path are virtual components defined in the virtual gateway
    // of the virtual space, trigger the virtual gateway to create those components and get
    // them into the virtual space.
    if (base instanceof BVirtualComponentSpace || base instanceof BVirtualComponent)
    {
      // Get virtual gateway.
      BVirtualComponentSpace virtualSpace;
      // The virtual space is either the base itself or the component space of a virtual base
      // component; for a component the cast assumes its space is virtual.
      if (base instanceof BVirtualComponentSpace)
      {
        virtualSpace = (BVirtualComponentSpace)base;
      }
      else
      {
        virtualSpace = (BVirtualComponentSpace)((BComponent)base).getComponentSpace();
      }
      
      // Either the space or its gateway may be missing, and then the virtual loading step is
      // skipped and only the normal lookup below runs.
      if (virtualSpace != null)
      {
        BVirtualGateway gateway = virtualSpace.getVirtualGateway();
        if (gateway != null)
        {
          // Split out the slot names from each slot path segment.
          Set<BOrd> ords = new LinkedHashSet<>(slotPathInfo.length() * 2);
          // Each entry contributes its parent ord and the ord of the slot beneath it. For example,
          // o "slot:/a" and sn "b" give slot:/a and slot:/a/b; a trailing slash is not doubled.
          // The LinkedHashSet drops repeats and keeps order, and its capacity is twice the entry
          // count because each entry adds up to two ords.
          for (int i = 0; i < slotPathInfo.length(); i++)
          {
            JSONObject slotInfo = slotPathInfo.getJSONObject(i);
            String slotPath = JSONUtil.getString(slotInfo, "o");
            ords.add(BOrd.make(slotPath));
            if (!slotPath.endsWith("/"))
              slotPath = slotPath + "/";
            ords.add(BOrd.make(slotPath + JSONUtil.getString(slotInfo, "sn")));
          }
          
          // Make sure virtuals are loaded
          gateway.ensureVirtualsLoaded(ords.toArray(new BOrd[0]));
        }
      }
    }
    
    // One object is written per entry that resolves to a component with a property slot; other
    // entries write nothing, so the array can be shorter than spi.
    out.array();
    for (int i = 0; i < slotPathInfo.length(); i++)
    {
      JSONObject info = (JSONObject) slotPathInfo.get(i);
      // Each path is resolved relative to the base object, not the space.
      BObject obj = BOrd.make(JSONUtil.getString(info, "o")).get(base, op);
      
      if (obj.isComponent())
      {
        BComponent comp = obj.asComponent();
        checkReadPermissions(comp, op);
        
        String slotName = JSONUtil.getString(info, "sn");
        // Slot lookup falls back in order: a direct lookup, then the space's load callbacks, then
        // a full loadSlots, and only if all three fail does it throw.
        Slot slot = comp.getSlot(slotName);
        if (slot == null)
        {
          // Try to load from component space load callbacks.
          BComponentSpace space = comp.getComponentSpace();
          // This is the owning component's own space, which shadows the field and may differ from
          // it.
          if (space != null)
          {
            LoadCallbacks loadCallbacks = space.getLoadCallbacks();
            if (loadCallbacks != null)
            {
              slot = loadCallbacks.loadSlot(comp, slotName);
            }
          }
        }
  
        if (slot == null)
        {
          // Try to ensure slots are loaded.
          comp.loadSlots();
          slot = comp.getSlot(slotName);
        }
        
        if (slot == null)
          throw new Exception("Slot doesn't exist: " + slotName + " at " + comp.getNavOrd());
        
        // Actions and topics are found but produce no output; only properties are written.
        if (slot.isProperty())
        {
          Property prop = slot.asProperty();
          BValue value = comp.get(prop);
          // A component-valued property gets its own read check, so a readable parent cannot
          // expose an unreadable child.
          if (value instanceof BComponent)
            checkReadPermissions((BComponent) value, op);
          
          // The object carries handle "h", name "n", display name "dn", display string "d", flags
          // "f" only when nonzero, facets "x" only when not null, and the value "v".
          out.object();
          out.key("h").value(comp.getHandle());
          // The encoder writes through the same BoxWriter, so the encoded value lands directly
          // after the "v" key.
          BsonSyncEncoder syncEncoder = new BsonSyncEncoder(new BsonEncoderPlugin(out), op);
          out.key("n").value(prop.getName());
          out.key("dn").value(BsonEncoderPlugin.getSlotDisplayName(comp, prop, op));
          out.key("d").value(getDisplay(syncEncoder, comp, prop, op));
          int flags = comp.getFlags(prop);
          if (flags > 0)
            out.key("f").value(Flags.encodeToString(flags));
          BFacets facets = comp.getSlotFacets(prop);
          if (!facets.isNull())
            out.key("x").value(facets.encodeToString());
          out.key("v");
          syncEncoder.encode(null, value, -1);
          // Flushed before endObject so the encoder's buffered output is inside the object, not
          // after it.
          syncEncoder.flush();
          out.endObject();
        }
      }
    }
    
    out.endArray();
  }
  
  /**
   * Load the root of the Component Space.
   */
  private void loadRoot(BoxWriter out, BoxOp op) throws Exception
  {
    if (isTraceOn())
      trace("Load Root");
    
    // Only the root's handle "h" and type spec "t" are returned; its slots are not loaded here.
    BComponent root = space.getRootComponent();
    checkReadPermissions(root, op);
    out.object();
    out.key("h").value(root.getHandle());
    out.key("t").value(root.getType().toString());
    out.endObject();
  }
  
  /**
   * Converts  handle to the path in the tree.
   */
  private void handleToPath(String handle, BoxWriter out, BoxOp op) throws Exception
  {
    // The handle is turned into an "h:" ord resolved against the space; a non-component result
    // fails the cast.
    BComponent comp = (BComponent) BOrd.make("h:" + handle).get(space, op);
    checkReadPermissions(comp, op);
    // Only the body of the slot path is returned, without its scheme.
    out.value(comp.getSlotPath().getBody());
  }
  
  /**
   * Converts a service type to the service path.
   */
  private void serviceToPath(String typeSpec, BoxWriter out, BoxOp op) throws Exception
  {
    // The type spec is resolved through a "service:" ord, so the reply is the slot path of
    // whichever component that ord yields.
    BComponent service = (BComponent)BOrd.make("service:" + typeSpec).get(space, op);
    checkReadPermissions(service, op);
    out.value(service.getSlotPath().getBody());
  }
  
  /**
   * Invoke an action.
   */
  private void invokeAction(JSONObject body, BoxWriter out, BoxOp op) throws Exception
  {
    // The body gives the handle "h", action name "a" and an optional argument "b"; slots are
    // loaded so the action lookup sees slots not yet present.
    BComponent comp = space.findByHandle(JSONUtil.getString(body, "h"));
    comp.loadSlots();
    Action action = comp.getAction(JSONUtil.getString(body, "a"));
    
    if (action == null)
      throw new Exception("Could not find Action for Invocation: "
                          + JSONUtil.getString(body, "a") + " on " + comp.getNavOrd());
    
    JSONObject argJson = null;
    if (body.has("b"))
      argJson = body.getJSONObject("b");
    
    if (isTraceOn())
    {
      if (argJson != null)
        trace("Invoke Action arg: " + argJson.toString(2));
      trace("Invoking Action: " + comp.toPathString() + '.' + action.getName());
    }
    
    BValue arg = null;
    if (argJson != null)
    {
      // The argument stays null when "b" is absent, and the action is invoked with null.
      arg = unmarshal(argJson, op);
    }
    
    BValue retVal;
    try
    {
      // A missing remote address becomes an empty string; it is attached as a remoteAddr facet in
      // a context that wraps op, so the user of op still applies.
      String remoteAddr = Objects.toString(op.getRemoteAddr(), "");
      Context cx = new BasicContext(op, BFacets.make("remoteAddr", BString.make(remoteAddr)));
      retVal = comp.invoke(action, arg, cx);
    }
    catch (Exception e)
    {
      log.log(Level.SEVERE, "Invoking Action: " + comp.toPathString() + ' ' + action.getName(), e);
      throw e;
    }
    // A null return is written as JSON null; any other value is marshalled under an
    // AllPermissionsContext built from op.
    out.value(retVal == null ? null :  new BoxString(
                                       BsonEncoderPlugin.marshal(retVal, new AllPermissionsContext(op))));  
  }

  /**
   * Looks up the action like invokeAction and returns its parameter default marshalled, or null.
   * The invoke permission is checked first, but only when op carries a user.
   */
  private void getActionParameterDefault(JSONObject body, BoxWriter out, BoxOp op) throws Exception
  {
    BComponent comp = space.findByHandle(JSONUtil.getString(body, "h"));
    comp.loadSlots();
    Action action = comp.getAction(JSONUtil.getString(body, "a"));

    if (action == null)
      throw new Exception("Could not find Action for parameter default: "
        + JSONUtil.getString(body, "a") + " on " + comp.getNavOrd());

    BUser user = op.getUser();
    if (user != null) user.checkInvoke(comp, action);

    if (isTraceOn())
    {
      trace("getActionParameterDefault: " + comp.toPathString() + '.' + action.getName());
    }

    BValue retVal;
    try
    {
      retVal = comp.getActionParameterDefault(action);
    }
    catch (Exception e)
    {
      log.log(Level.SEVERE, "getActionParameterDefault: " + comp.toPathString() + ' ' + action.getName(), e);
      throw e;
    }
    out.value(retVal == null ? null :  new BoxString(
      BsonEncoderPlugin.marshal(retVal, new AllPermissionsContext(op))));
  }
  
  /**
   * Invoke a server side call.
   */
  public void serverSideCall(JSONObject body, BoxWriter out, BoxOp op) throws Exception
  {
    // The body gives the handle "h", the agent type spec "ts", the method name "m" and an optional
    // argument "b".
    BComponent comp = space.findByHandle(JSONUtil.getString(body, "h"));
    comp.loadSlots();
    String typeSpec = JSONUtil.getString(body, "ts");
    String methodName = JSONUtil.getString(body, "m");
    
    JSONObject argJson = null;
    if (body.has("b"))
      argJson = body.getJSONObject("b");
    
    if (isTraceOn())
    {
      if (argJson != null)
        trace("Server Side Call arg: " + argJson.toString(2));
      trace("Invoking Server Side Call: " + comp.toPathString() + " -> " + typeSpec + " - " + methodName);
    }
    
    BValue arg = null;
    if (argJson != null)
    {
      arg = unmarshal(argJson, op);
    }
    
    BValue retVal = null;
    try
    {
      // Picks the default agent on the component that matches the type spec, which must be a
      // BIServerSideCallHandler.
      AgentInfo info = comp.getAgents(op).filter(AgentFilter.is(typeSpec)).getDefault();
      if (!info.getAgentType().is(BIServerSideCallHandler.TYPE))
      {
        throw new Exception(typeSpec + " must implement BIServerSideCallHandler!");
      }

      // Ensure client has read access to comp at this point
      checkReadPermissions(comp, op);
      BIServerSideCallHandler handler = (BIServerSideCallHandler)info.getAgentType().getInstance();
      
      boolean invoked = false;
      // Public methods are searched by name, and the first match whose parameters are exactly
      // (BComponent, Context) or (BComponent, BValue, Context) is called with op as the context.
      // In the three-parameter form, the decoded argument is passed, or null when "b" was absent.
      for (Method method : handler.getClass().getMethods())
      {
        if (method.getName().equals(methodName))
        {
          Class[] paramTypes = method.getParameterTypes();
          if (paramTypes.length == 2
              && paramTypes[0].equals(BComponent.class) && paramTypes[1].equals(Context.class))
          {
            retVal = (BValue) method.invoke(handler, comp, op);
            invoked = true;
            break;
          }
          if (paramTypes.length == 3
              && paramTypes[0].equals(BComponent.class)
              && paramTypes[1].equals(BValue.class)
              && paramTypes[2].equals(Context.class))
          {
            retVal = (BValue) method.invoke(handler, comp, arg, op);
            invoked = true;
            break;
          }
        }
      }
      // No matching signature raises UnsupportedOperationException; it and any reflection failure
      // are logged and rethrown by the catch below.
      if (!invoked)
      {
        throw new UnsupportedOperationException("Could not find valid Server Side Call: " + methodName);
      }
    }
    catch (Exception e)
    {
      log.log(Level.SEVERE, "Invoking Server Side Call: " + comp.toPathString() + " -> " + typeSpec + " - " + methodName, e);
      throw e;
    }
    // A mounted component result is encoded under op, so the caller's permissions limit what is
    // written; any other result is encoded under an AllPermissionsContext.
    Context encodeCx;
    if (retVal != null && retVal.isComponent() && retVal.asComponent().isMounted())
    {
      encodeCx = op;
    }
    else
    {
      encodeCx = new AllPermissionsContext(op);
    }
    out.value(retVal == null ? null :  new BoxString(
                                       BsonEncoderPlugin.marshal(retVal, encodeCx)));
  }
  
  /**
   * Make a link between the source and target slots and write out
   * the encoded link.
   */
  private void makeLink(JSONObject body, BoxWriter out, BoxOp op) throws Exception
  {
    // Source and target come from handles "s" and "t" with slot names "ss" and "ts"; each missing
    // piece throws with the value it could not find.
    BComponent source = space.findByHandle(JSONUtil.getString(body, "s"));
    if (source == null)
      throw new Exception("Could not find Source: "+JSONUtil.getString(body, "s"));
    source.loadSlots();
    Slot sourceSlot = source.getSlot(JSONUtil.getString(body, "ss"));
    if (sourceSlot == null)
      throw new Exception("Could not find Source Slot: "+JSONUtil.getString(body, "ss"));
    
    BComponent target = space.findByHandle(JSONUtil.getString(body, "t"));
    if (target == null)
      throw new Exception("Could not find Target: "+JSONUtil.getString(body, "t"));
    target.loadSlots();
    Slot targetSlot = target.getSlot(JSONUtil.getString(body, "ts"));
    if (targetSlot == null)
      throw new Exception("Could not find Target Slot: "+JSONUtil.getString(body, "ts"));
    
    // The link is marshalled back to the client; this method itself makes no add call, unlike
    // respond in CheckLinksRecord.
    BLink link = target.makeLink(source, sourceSlot, targetSlot, op);
    out.value(new BoxString(BsonEncoderPlugin.marshal(link, new AllPermissionsContext(op))));
  }
  
  /**
   * Check the validity of a potential link.
   */
  private void checkLink(JSONObject body, BoxWriter out, BoxOp op) throws Exception
  {
    BComponent source = space.findByHandle(JSONUtil.getString(body, "s"));
    if (source == null)
      throw new Exception("Could not find Source: "+JSONUtil.getString(body, "s"));
    source.loadSlots();
    Slot sourceSlot = source.getSlot(JSONUtil.getString(body, "ss"));
    if (sourceSlot == null)
      throw new Exception("Could not find Source Slot: "+JSONUtil.getString(body, "ss"));
    
    BComponent target = space.findByHandle(JSONUtil.getString(body, "t"));
    if (target == null)
      throw new Exception("Could not find Target: "+JSONUtil.getString(body, "t"));
    target.loadSlots();
    Slot targetSlot = target.getSlot(JSONUtil.getString(body, "ts"));
    if (targetSlot == null)
      throw new Exception("Could not find Target Slot: "+JSONUtil.getString(body, "ts"));
    
    // Writes "v" for validity and "r" for the invalid reason; nothing is created.
    LinkCheck linkCheck = target.checkLink(source, sourceSlot, targetSlot, op);
    out.object();
    out.key("v").value(linkCheck.isValid());
    out.key("r").value(linkCheck.getInvalidReason());
    out.endObject();
  }

  /**
   * Check the validity of potential links.
   */
  private void checkLinks(JSONObject body, BoxWriter out, BoxOp op) throws Exception
  {
    // "c" asks for links to be added. "s" and "t" are semicolon-separated handles, so "a;b" and
    // "x" give a 2 by 1 result grid.
    boolean addLink = body.getBoolean("c");
    String[] sourceHandles = JSONUtil.getString(body, "s").split(";");
    String[] targetHandles = JSONUtil.getString(body, "t").split(";");
    String sourceSlotName = JSONUtil.getString(body, "ss");
    String targetSlotName = JSONUtil.getString(body, "ts");
    // With more than one source, each target property must be fan-in for a link to count as valid.
    boolean multipleSources = sourceHandles.length > 1;

    // All checks finish before any output or link creation. When "c" is set, an invalid pair
    // throws here, so no links are added at all.
    CheckLinksRecord[][] results = new CheckLinksRecord[sourceHandles.length][targetHandles.length];
    for (int i = 0; i < sourceHandles.length; i++)
    {
      BComponent source = space.findByHandle(sourceHandles[i]);
      // A missing component and an unreadable one give the same message.
      if (!isReadable(source, op))
        throw new Exception("Could not find Source: " + sourceHandles[i]);
      for (int j = 0; j < targetHandles.length; j++)
      {
        BComponent target = space.findByHandle(targetHandles[j]);
        if (!isReadable(target, op))
          throw new Exception("Could not find Target: " + targetHandles[j]);
        results[i][j] = doLinkCheck(source, sourceSlotName, target, targetSlotName, multipleSources, addLink, op);
      }
    }
    // One inner array per source, in input order, with one object per target.
    out.array();
    for (CheckLinksRecord[] sourceResults : results)
    {
      out.array();
      for (CheckLinksRecord targetResult : sourceResults)
      {
        targetResult.respond(out, addLink, op);
      }
      out.endArray();
    }
    out.endArray();
  }
  
  /**
   * Resolves both slots, runs the target's link check and overrides a valid result when fan-in is
   * required but missing. When addLink is set, an invalid result throws instead of being recorded.
   */
  private static CheckLinksRecord doLinkCheck(BComponent source, String sourceSlotName, 
                                              BComponent target, String targetSlotName, 
                                              boolean fanInRequired, boolean addLink, 
                                              BoxOp op)
    throws Exception
  {
    source.loadSlots();
    Slot sourceSlot = source.getSlot(sourceSlotName);
    if (sourceSlot == null)
      throw new Exception("Could not find Source Slot: "+sourceSlotName);
    
    target.loadSlots();
    Slot targetSlot = target.getSlot(targetSlotName);
    if (targetSlot == null)
      throw new Exception("Could not find Target Slot: "+targetSlotName);

    LinkCheck linkCheck = target.checkLink(source, sourceSlot, targetSlot, op);
    if (fanInRequired && linkCheck.isValid() && fanInMissing(target, targetSlot))
    {
      // In order to create a link properly, the target property must be fan in.
      linkCheck = LinkCheck.makeInvalid(BAJA_LEX.getText("linkcheck.propNoFanIn", op));
    }
    if (!linkCheck.isValid() && addLink)
    {
      throw new Exception("Could not create link: " + linkCheck.getInvalidReason());
    }
    return new CheckLinksRecord(linkCheck, source, sourceSlot, target, targetSlot);
  }
  
  /**
   * Holds the resolved pieces of one checked pair, so the response and optional link creation
   * happen only after every pair has passed doLinkCheck.
   */
  private static class CheckLinksRecord {
    private final LinkCheck linkCheck;
    private final BComponent source;
    private final Slot sourceSlot;
    private final BComponent target;
    private final Slot targetSlot;

    private CheckLinksRecord(LinkCheck linkCheck, BComponent source, Slot sourceSlot,
                             BComponent target, Slot targetSlot)
      throws Exception
    {
      this.linkCheck = linkCheck;
      this.source = source;
      this.sourceSlot = sourceSlot;
      this.target = target;
      this.targetSlot = targetSlot;
    }
    
    /**
     * Writes "v" and "r"; with addLink, it also creates and adds the link to the target and
     * reports the actual slot name given to it under "s".
     */
    private void respond(BoxWriter out, boolean addLink, BoxOp op)
    {
      out.object();
      out.key("v").value(linkCheck.isValid());
      out.key("r").value(linkCheck.getInvalidReason());
      if (addLink)
      {
        BLink link = target.makeLink(source, sourceSlot, targetSlot, op);
        Slot addedSlot = target.add("Link?", link, op);
        out.key("s").value(addedSlot.getName());
      }
      out.endObject();
    }
  }

  private static boolean fanInMissing(BComponent comp, Slot slot)
  {
    // True only for a property slot that is not flagged fan-in on the component; actions and
    // topics never count as missing fan-in.
    return !slot.isAction() && !slot.isTopic()
      && slot.isProperty() && !Flags.isFanIn(comp, slot);
  }

  private static boolean isReadable(BComponent comp, Context cx)
  {
    // A null component counts as unreadable, so callers can pass a failed handle lookup straight
    // in.
    return comp != null && comp.getPermissions(cx).hasOperatorRead();
  }
  /**
   * Retrieve list of Nav Children.
   */
  public void getNavChildren(String handle, BoxWriter out, BoxOp op) throws Exception
  {
    // Children are filtered by op first, and each protected node must then pass a separate read
    // check; unprotected nodes are always listed. Only their nav ords are written.
    BComponent comp = space.findByHandle(handle);
    if (comp == null)
      throw new Exception("Could not find Component: "+handle);
    
    checkReadPermissions(comp, op);
    
    out.array();
    for(BINavNode node: BNavContainer.filter(comp.getNavChildren(), op))
    {
      boolean add = false;
      if(node instanceof BIProtected)
      {
        if(hasReadPermissions((BIProtected) node, op))
          add = true;
      }
      else
      {
        add = true;
      }
      
      if(add)
        out.value(node.getNavOrd());
    }
    out.endArray();
  }
  
  /**
   * Get the implied tags of a component. This method returns a TagSet as JSON,
   * representing the implicit tagset of the component.
   */
  private void getImpliedTags(String handle, BoxWriter out, BoxOp op) throws Exception
  {
    BComponent comp = space.findByHandle(handle);
    if (comp == null)
      throw new Exception("Could not find Component: "+handle);
    checkReadPermissions(comp, op);

    final TagSet tagSet = new TagSet();
    // With no tag dictionary service, an empty tag set is encoded rather than an error.
    TagDictionaryService service = comp.getTagDictionaryService();
    if (service != null)
      service.getImpliedTags(comp).forEach(tagSet::set);

    JsonEntityEncoder.encodeTags(out, tagSet);
  }
  
  /**
   * Get the implied relations of a component. This method returns a RelationSet
   * as JSON, representing the implied relations of the component.
   */
  private void getImpliedRelations(String handle, BoxWriter out, BoxOp op) throws Exception
  {
    BComponent comp = space.findByHandle(handle);
    if (comp == null)
      throw new Exception("Could not find Component: "+handle);
    
    checkReadPermissions(comp, op);
    
    final RelationSet relationSet = new RelationSet();
    // With no tag dictionary service, an empty relation set is encoded.
    TagDictionaryService service = comp.getTagDictionaryService();
    if (service != null)
      service.getAllImpliedRelations(comp).forEach(relationSet::add);

    JsonEntityEncoder.encodeRelations(out, relationSet);
  }
  
  private void enabledMixIns(BoxWriter out) throws Exception
  {
    // Send back a array of enabled mixins
    out.array();
    // Each enabled mixin is sent as its type spec string.
    for(Type t: space.getEnabledMixIns())
      out.value(t.toString());
    out.endArray();
  }
  
////////////////////////////////////////////////////////////////
// Synchronization Methods
////////////////////////////////////////////////////////////////
  
  /**
   * Synchronize events from master.
   */
  private Object syncFromMaster(BoxOp op) throws Exception
  {
    // The id is taken under the lock before the buffer is detached, so concurrent calls get
    // increasing, distinct ids.
    int id;
    synchronized(eventCounterMon)
    {
      id = ++eventCounter;
    }
    
    // Detaching hands over the ops queued since the last detach.
    SyncBuffer buf = broker.detachBuffer();
    StringWriter strWtr = new StringWriter();
    // Writes into a StringWriter rather than the session output, so the result can be returned as
    // a value and embedded, for example under "e" in subscribe.
    JSONWriter writer = QuickJSONWriter.make(strWtr);
    
    BsonSyncEncoder syncEncoder = new BsonSyncEncoder(new BsonEncoderPlugin(writer), op);
    // The id is set on the buffer before it is encoded.
    buf.setId(id);
    buf.encode(syncEncoder);
    // The encoder is flushed before the string writer, so all of its text is in the buffer before
    // toString.
    syncEncoder.flush();
    strWtr.flush();
    
    BoxString bsonBuff = new BoxString(strWtr.toString());
    if (isTraceOn())
      trace("syncFromMaster: "+bsonBuff.toDebugString());
    return bsonBuff;
  }
  
  /**
   * Synchronizing the server from client.
   */
  private void syncToMaster(JSONObject body, BoxWriter out, BoxOp op) throws Exception
  {
    if (isTraceOn())
      trace("syncToMaster: "+body.toString(2));
    
    // Decodes the client's ops from the JSON body into a non-coalescing buffer on the space and
    // commits them under op.
    BsonSyncDecoder in = new BsonSyncDecoder(new BsonDecoderPlugin(body), op);
    BsonSyncBuffer buf = new BsonSyncBuffer(space, false);
    buf.decode(in);
    buf.commit(op);
    
    out.array();
    // commitOps is filled by the startCommit override during commit, so it is read only after
    // commit returns.
    for (int i = 0; i < buf.commitOps.length; ++i)
    {
      SyncOp syncOp = buf.commitOps[i];
      out.object();
      // The op id is cast to a char and sent as a one-character string.
      out.key("id").value(String.valueOf((char) syncOp.getId()));
      // For an AddOp, "nn" carries the new name: the added value's own name when it is a BComplex
      // with a non-empty name, otherwise the op's new slot name. "nn" is omitted when both are
      // null.
      if (syncOp instanceof AddOp)
      {
        String newName = null;
        BValue valueObject = ((AddOp) syncOp).getValue();
        if(valueObject instanceof BComplex)
        {
          BComplex value = (BComplex) valueObject;
          newName = value.getName();
        }
        
        if((newName == null) || newName.isEmpty())
          newName = ((AddOp)syncOp).getNewSlotName();
        if(newName != null)
          out.key("nn").value(newName);
      }
      out.endObject();
    }
    out.endArray();
  }
  
  /**
   * Save the space.
   */
  private void save(BoxWriter out) throws Exception
  {
    // Saving works only when the space's nav parent is a BSubSpaceFile; any other parent raises
    // IllegalStateException.
    if (space.getNavParent() instanceof BSubSpaceFile)
    {
      // A read-only space throws before the file's save is called.
      if (space.isSpaceReadonly()) {
        throw new Exception("Cannot save readonly space.");
      }
      BSubSpaceFile file = (BSubSpaceFile) space.getNavParent();
      file.save();
      out.value(null);
    }
    else
      throw new IllegalStateException("Cannot save a non-BOG Space!");
  }
  
  /**
   * A sync encoder whose slot, value and facet output goes through the BsonEncoderPlugin helpers.
   * Full components and stubs also get a nav-child marker after the base encoding.
   */
  public static final class BsonSyncEncoder extends SyncEncoder
  {
    public BsonSyncEncoder(ValueDocEncoder.IEncoderPlugin plugin, Context cx) throws Exception
    {
      super(plugin, cx);
    }
    
    protected void encodingSlot(BComplex parent, Slot slot) throws IOException
    {
      BsonEncoderPlugin.encodingSlotBson(this, parent, slot);
    }
    
    protected void encodingValue(BValue val, Context cx) throws IOException
    {
      BsonEncoderPlugin.encodingValueBson(this, val, cx);
    }
    
    protected void encodingComponent(BComponent c) throws IOException
    {
      super.encodingComponent(c);
      BsonEncoderPlugin.encodeIsNavChild(this, c);
    }
    
    protected void encodingComponentStub(BComponent c) throws IOException
    {
      super.encodingComponentStub(c);
      BsonEncoderPlugin.encodeIsNavChild(this, c);
    }
    
    protected void encodingFacets(BFacets facets) throws IOException
    {
      BsonEncoderPlugin.encodingFacetsBson(this, facets);
    }
  
    /**
     * Adds attributes to each encoded op: its component's string form "cd" and display name "cdn",
     * then per-op extras. A slot that no longer exists ends the extras early, after "cd" and "cdn"
     * have already been written.
     */
    protected void encodingSyncOp(SyncOp op) throws IOException
    {
      BComponent comp = op.getComponent();
      if (comp != null)
      {
        plugin.attr("cd", comp.toString(getContext()));
        plugin.attr("cdn", comp.getDisplayName(getContext()));
      
        if (op instanceof SetOp)
        {
          SetOp setOp = ((SetOp) op);
          // For a set of the property named "out", the set's timestamp is also sent as "ts".
          Property prop = comp.getProperty(setOp.getSlotName());
          
          if (prop == null) // Slot does not exist just return.
            return;
          
          // Send the timestamp of the set for the out property.
          if ("out".equals(prop.getName()))
            plugin.attr("ts", setOp.getTimestamp().encodeToString());
          plugin.attr("dn", BsonEncoderPlugin.getSlotDisplayName(comp, prop, getContext()));
        }
        else if (op instanceof AddOp)
        {
          AddOp addOp = ((AddOp) op);
          // An add also carries the new slot's facets, so the client gets display name and facets
          // together.
          Property prop = comp.getProperty(addOp.getSlotName());
          
          if (prop == null) // Slot does not exist just return.
            return;
          plugin.attr("dn", BsonEncoderPlugin.getSlotDisplayName(comp, prop, getContext()));
          BsonEncoderPlugin.encodingFacetsBson(this,  addOp.getFacets());
        }
        else if (op instanceof RenameOp)
        {
          RenameOp renameOp = ((RenameOp) op);
          // The property is looked up under its new name.
          Property prop = comp.getProperty(renameOp.getNewName());
          
          if (prop == null) // Slot does not exist just return.
            return;
          plugin.attr("dn", BsonEncoderPlugin.getSlotDisplayName(comp, prop, getContext()));
          plugin.attr("d", BComponentSpaceSessionHandler.getDisplay(this, comp, prop, getContext()));
        }
        else if (op instanceof SetFacetsOp)
        {
          SetFacetsOp setFacetsOp = ((SetFacetsOp) op);
          Slot slot = comp.getSlot(setFacetsOp.getSlotName());
          if (slot == null) // Slot does not exist just return.
            return;
          // The display name is taken from the slot itself, whatever its kind.
          // Only the display string is guarded by isProperty.
          plugin.attr("dn",
                      BsonEncoderPlugin.getSlotDisplayName(comp, slot,
                                                           getContext()));
          if (slot.isProperty())
            plugin.attr("d", BComponentSpaceSessionHandler.getDisplay(this, comp, slot.asProperty(), getContext()));
          BsonEncoderPlugin.encodingFacetsBson(this, setFacetsOp.getFacets());
        }
        else if (op instanceof SetFlagsOp)
        {
          // Flag changes send the display name, plus the display string for properties, but no
          // facets.
          SetFlagsOp setFlagsOp = ((SetFlagsOp) op);
          Slot slot = comp.getSlot(setFlagsOp.getSlotName());
          if (slot == null) // Slot does not exist just return.
            return;
          plugin.attr("dn", BsonEncoderPlugin.getSlotDisplayName(comp, slot, getContext()));
          
          if (slot.isProperty())
            plugin.attr("d", BComponentSpaceSessionHandler.getDisplay(this, comp,
                                                                      slot.asProperty(),
                                                                      getContext()));
        }
      }
    }
    
    public boolean isTypeBlackListed(Type type)
    {
      // Delegates the blacklist decision to BlackListedTypes for each type the encoder meets.
      return BlackListedTypes.isTypeBlackListed(type);
    }
    
    /**
     * Can only narrow the base decision: when the base would skip a non-component value, the
     * facets are re-checked, and a mismatch forces the value to be encoded.
     */
    protected boolean canSkipEncodingProperty(BComplex complex, Property prop,
                                              BValue value, BPermissions permissions)
    {
      boolean canSkip = super.canSkipEncodingProperty(complex, prop, value, permissions);
      if (canSkip && !value.isComponent())
      {
        String optimization = "none";
        boolean newCanSkip = true;
        if (complex instanceof BControlPoint)
        {
          if (value instanceof BStatusValue)
          {
            BControlPoint point = (BControlPoint) complex;
            BFacets facets = point.getFacets();
            BFacets defaultPointFacets = (BFacets) ((NProperty) point.getProperty("facets")).value;
            newCanSkip = facets.equals(defaultPointFacets);
            optimization = "control point";
          }
        }
        else
        {
          // For other complexes, the property's declared facets are compared with the facets that
          // apply to it in place.
          BFacets facets = prop.getFacets();
          BFacets complexFacets = BFacets.DEFAULT;
          if (complex instanceof BComponent)
          {
            complexFacets = complex.getSlotFacets(prop);
            optimization = "component";
          }
          else
          {
            BComplex c = complex;
            // For a struct, the loop walks up through parents, merging each level's slot facets,
            // and stops after the first component or when a parent is missing. In the update, p is
            // read from the old c before c moves up, so each step pairs a parent with the property
            // that holds its child.
            for (Property p = prop; c != null && p != null;
                 p = c.getPropertyInParent(), c = c.getParent())
            {
              complexFacets = BFacets.make(complexFacets, BFacets.makePickle(c.getSlotFacets(p), BFacets.SKIP_INTERN_PICKLE));
              if (c instanceof BComponent)
                break;
            }
          }
          newCanSkip = facets.equals(complexFacets);
        }
        // A single mismatch cancels the skip; the log line is written only at FINE and only when a
        // parent component exists.
        if (!newCanSkip)
        {
          canSkip = false;
          if (skipValueLog.isLoggable(Level.FINE))
          {
            // find first component ancestor
            BComponent comp = complex.getParentComponent();
            if (comp != null)
            {
              skipValueLog.fine("Not skipping encoding: " + comp.toPathString()
                                + " -> " + prop.getName() + " -> Optimization: " + optimization);
            }
          }
        }
        return canSkip;
      }
      return canSkip;
    }
  }
  
  /**
   * Get the display string of a property.
   * @param encoder the ValueDocEncoder used to write out displays.
   * @param comp The component with the property to be displayed.
   * @param prop The property to display.
   * @param cx The context to encode with.
   * @return The display value of the property.
   */
  private static String getDisplay(ValueDocEncoder encoder, BComplex comp, Property prop, Context cx)
  {
    // A blacklisted value type gives an empty display; otherwise the value is rendered with the
    // slot's facets merged into cx.
    BValue value = comp.get(prop);
    if (encoder.isTypeBlackListed(value.getType()))
    {
      return "";
    }
    else
    {
      Context mergedCx = ValueDocEncoder.getMergedContext(comp, prop, cx);
      return value.toString(mergedCx);
    }
  }
  
  /**
   * A sync decoder that refuses blacklisted types while decoding ops from the client.
   */
  private static final class BsonSyncDecoder
    extends SyncDecoder
  {
    private BsonSyncDecoder(ValueDocDecoder.IDecoderPlugin plugin, BoxOp op) throws Exception
    {
      super(plugin, op);
    }
    
   public boolean isTypeBlackListed(Type type)
    {
      return BlackListedTypes.isTypeBlackListed(type);
    }
  }
  
  /**
   * next must be called before decode to position the decoder on the first value of the JSON
   * argument.
   */
  private static BValue unmarshal(JSONObject argJson, BoxOp op) throws Exception
  {
    BsonDecoderPlugin plugin = new BsonDecoderPlugin(argJson);
    BsonValueDecoder decoder = new BsonValueDecoder(plugin, op);
    decoder.next();
    return decoder.decode();
  }
  
  /**
   * A value decoder for action and call arguments, with the same type blacklist as the sync
   * decoder.
   */
  private static final class BsonValueDecoder
    extends ValueDocDecoder
  {
    private BsonValueDecoder(IDecoderPlugin plugin, BoxOp op) throws Exception
    {
      super(plugin, op);
    }
    
    public boolean isTypeBlackListed(Type type)
    {
      return BlackListedTypes.isTypeBlackListed(type);
    }
  }
  
  private static final class BsonSyncBuffer
    extends SyncBuffer
  {
    /**
     * The ops actually committed, captured from startCommit so syncToMaster can report them; null
     * until a commit runs.
     */
    private SyncOp[] commitOps;
    
    private BsonSyncBuffer(BComponentSpace space, boolean coalesce)
    {
      super(space, coalesce);
    }
    
    protected SyncOp[] startCommit(SyncOp[] ops, Context cx)
    {
      commitOps = super.startCommit(ops, cx);
      return commitOps;
    }
  }
  
////////////////////////////////////////////////////////////////
// ProxyBrokerPlugin Methods
////////////////////////////////////////////////////////////////

  public void newSyncOp(SyncOp op)
  {
    // Every accepted op just marks this handler as having new events; the op itself is not used
    // here.
    getServerSession().newEvents(this);
  }
  
  public boolean isValidSyncOp(SyncOp op)
  {
    // If the analyzer type was not loaded, every op is valid; otherwise only FireTopicOps from
    // components of that type are filtered out.
    return boxAnalyzerType == null ||
        // Filters out fireTopic ops of the BoxAnalyzer
        !(op.getComponent().getType().is(boxAnalyzerType) && op instanceof FireTopicOp);
  }
  
////////////////////////////////////////////////////////////////
// Trace
////////////////////////////////////////////////////////////////
  
  private static boolean isTraceOn()
  {
    return log.isLoggable(Level.FINE);
  }
  
  private void trace(String msg)
  {
    // Each message is prefixed with the space's nav ord, so trace needs init to have set the
    // space.
    log.fine(space.getNavOrd().toString() + " -> " + msg);
  }
  
////////////////////////////////////////////////////////////////
// Spy
////////////////////////////////////////////////////////////////
  
  public void spy(SpyWriter out) throws Exception
  {
    // The broker's state is written first, when it exists, then the base class state.
    if (broker != null)
      broker.spy(out);
    super.spy(out);
  }

}
