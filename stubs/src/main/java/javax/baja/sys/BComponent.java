// Stand-in for the host framework's component: dynamic slots, lifecycle, actions and topics (the framework core is absent).
package javax.baja.sys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.security.BPermissions;
import javax.baja.space.BComponentSpace;
import javax.baja.util.IFuture;

public class BComponent
  extends BComplex
  implements BINavNode, javax.baja.tag.Entity, javax.baja.security.BIProtected, javax.baja.category.BICategorizable
{
  /** Framework callback codes passed to {@link #fw}. */
  public static final int FW_CHANGED = 2;
  public static final int FW_ADDED = 3;
  public static final int FW_REMOVED = 4;
  public static final int FW_RENAMED = 5;
  public static final int FW_REORDERED = 6;
  public static final int FW_FLAGS_CHANGED = 7;
  public static final int FW_FIRED = 8;
  public static final int FW_STARTED = 11;
  public static final int FW_STOPPED = 12;
  public static final int FW_DESCENDANTS_STARTED = 13;

  public static final Type TYPE = Sys.loadType(BComponent.class);
  public Type getType() { return TYPE; }

  public BComponent() {}

  public boolean isComponent() { return true; }

////////////////////////////////////////////////////////////////
// Framework hook
////////////////////////////////////////////////////////////////

  /** Called by the framework on each lifecycle and slot event; overriders pass it on to super. */
  public Object fw(int type, Object a, Object b, Object c, Object d)
  {
    return null;
  }

////////////////////////////////////////////////////////////////
// Dynamic slots
////////////////////////////////////////////////////////////////

  public Property add(String name, BValue value) { return add(name, value, 0, BFacets.NULL, null); }
  public Property add(String name, BValue value, int flags) { return add(name, value, flags, BFacets.NULL, null); }
  public Property add(String name, BValue value, int flags, Context cx) { return add(name, value, flags, BFacets.NULL, cx); }
  public Property add(String name, BValue value, Context cx) { return add(name, value, 0, BFacets.NULL, cx); }
  public Property add(String name, BValue value, int flags, BFacets facets) { return add(name, value, flags, facets, null); }

  public Property add(String name, BValue value, int flags, BFacets facets, Context cx)
  {
    if (value == null) throw new NullPointerException("null value");
    if (name == null || name.endsWith("?"))
      name = uniqueName(name == null ? defaultName(value) : name.substring(0, name.length() - 1));
    if (!javax.baja.naming.SlotPath.isValidName(name)) throw new IllegalNameException(name);
    if (getSlot(name) != null) throw new DuplicateSlotException(name);
    if (value instanceof BComponent)
    {
      BComponent child = (BComponent)value;
      if (!child.isParentLegal(this)) throw new IllegalParentException(child.getType() + " in " + getType());
      if (!isChildLegal(child)) throw new IllegalChildException(child.getType() + " in " + getType());
      if (child instanceof javax.baja.util.BIRestrictedComponent) ((javax.baja.util.BIRestrictedComponent)child).checkParentForRestrictedComponent(this, cx);
    }
    checkAdd(name, value, flags, facets, cx);
    Property p = addDynamic(name, value, flags, facets);
    if (value instanceof BAction) p.action = new Action(p, (BAction)value);
    if (isRunning())
    {
      // the new child runs before the parent hears of it: an added() that hands it to another thread hands on a started one
      if (value instanceof BComponent) ((BComponent)value).start();
      else startChildren(value);
      fw(FW_ADDED, p, cx, null, null);
      added(p, cx);
      if (value instanceof BLink) activateLinks();
    }
    notify(new BComponentEvent(BComponentEvent.PROPERTY_ADDED, this, p, cx));
    return p;
  }

  private static String defaultName(BValue value)
  {
    String n = value.getType().getTypeName();
    return Character.toLowerCase(n.charAt(0)) + n.substring(1);
  }

  private String uniqueName(String base)
  {
    if (getSlot(base) == null) return base;
    for (int i = 1; ; ++i)
      if (getSlot(base + i) == null) return base + i;
  }

  public void remove(String name) { remove(name, null); }

  public void remove(String name, Context cx)
  {
    Slot s = getSlot(name);
    if (s == null) throw new NoSuchSlotException(name);
    remove((Property)s, cx);
  }

  public void remove(Property p) { remove(p, null); }

  public void remove(Property p, Context cx)
  {
    if (p.isFrozen()) throw new FrozenSlotException(p.getName());
    checkRemove(p, cx);
    BValue old = get(p);
    if (old instanceof BComponent) ((BComponent)old).unsubscribeTree();
    if (old instanceof BComponent) ((BComponent)old).stopIfRunning();
    if (!removeDynamic(p)) throw new NoSuchSlotException(p.getName());
    if (isRunning())
    {
      fw(FW_REMOVED, p, old, cx, null);
      removed(p, old, cx);
    }
    notify(new BComponentEvent(BComponentEvent.PROPERTY_REMOVED, this, p, cx));
  }

  /** A removed component and those below it keep no subscribers: each is unsubscribed (a proxy's point leaves its driver's polls). */
  private void unsubscribeTree()
  {
    for (BComponent k : getChildComponents()) k.unsubscribeTree();
    for (Subscriber s : subscribers) s.unsubscribe(this);
  }

  public void remove(BComplex child)
  {
    if (child.getParent() != this) throw new IllegalArgumentException("not a child");
    remove(child.getPropertyInParent());
  }

  public void removeAll() { removeAll(null); }

  public void removeAll(Context cx)
  {
    for (Property p : getDynamicPropertiesArray()) remove(p, cx);
  }

  public void rename(Property p, String newName) { rename(p, newName, null); }

  public void rename(Property p, String newName, Context cx)
  {
    if (p.isFrozen()) throw new FrozenSlotException(p.getName());
    if (!javax.baja.naming.SlotPath.isValidName(newName)) throw new IllegalNameException(newName);
    if (getSlot(newName) != null) throw new DuplicateSlotException(newName);
    // This stub never calls checkRename, so an override cannot veto the rename, and it sends
    // subscribers no event; the framework does both.
    String old = p.name;
    p.name = newName;
    if (isRunning())
    {
      fw(FW_RENAMED, p, old, cx, null);
      renamed(p, old, cx);
    }
  }

  public void reorder(Property[] order) { reorder(order, null); }

  public void reorder(Property[] order, Context cx)
  {
    List<Slot> dyn = dynamicSlots();
    List<Slot> rest = new ArrayList<>(dyn);
    dyn.clear();
    for (Property p : order) if (rest.remove(p)) dyn.add(p);
    dyn.addAll(rest);
    if (isRunning())
    {
      fw(FW_REORDERED, cx, null, null, null);
      reordered(cx);
    }
  }

  public void reorderToTop(Property p) { reorderToTop(p, null); }
  public void reorderToTop(Property p, Context cx)
  {
    List<Slot> dyn = dynamicSlots();
    if (dyn.remove(p)) dyn.add(0, p);
  }

  public void reorderToBottom(Property p) { reorderToBottom(p, null); }
  public void reorderToBottom(Property p, Context cx)
  {
    List<Slot> dyn = dynamicSlots();
    if (dyn.remove(p)) dyn.add(p);
  }

  public Action addAction(String name, BValue paramDef, int flags, BFacets facets)
  {
    Action a = new Action(name, flags, paramDef, facets, false);
    addDynamicSlot(a);
    return a;
  }

  public Topic addTopic(String name, int flags, BFacets facets)
  {
    Topic t = new Topic(name, flags, facets, false);
    addDynamicSlot(t);
    return t;
  }

////////////////////////////////////////////////////////////////
// Callbacks
////////////////////////////////////////////////////////////////

  public void checkAdd(String name, BValue value, int flags, BFacets facets, Context cx) {}
  public void checkRemove(Property property, Context cx) {}
  public void checkRename(Property property, String newName, Context cx) {}
  public boolean isParentLegal(BComponent parent) { return true; }
  public boolean isChildLegal(BComponent child) { return true; }

  public void started() throws Exception {}

  /** Called once the station's services have started; a service gets it as it starts. */
  public void serviceStarted() throws Exception {}
  public void stopped() throws Exception {}
  public void descendantsStarted() throws Exception {}
  public void descendantsStopped() throws Exception {}
  public void atSteadyState() throws Exception {}
  public void changed(Property property, Context cx) {}
  public void added(Property property, Context cx) {}
  public void removed(Property property, BValue oldValue, Context cx) {}
  public void renamed(Property property, String oldName, Context cx) {}
  public void reordered(Context cx) {}
  public void flagsChanged(Slot slot, Context cx) { fw(FW_FLAGS_CHANGED, slot, cx, null, null); }
  public void subscribed() {}
  public void unsubscribed() {}
  public void stationStarted() throws Exception {}
  public void childParented(Property property, BValue newChild, Context cx) {}
  public void childUnparented(Property property, BValue oldChild, Context cx) {}

  void propertyChanged(Property p, BValue v, Context cx)
  {
    if (isRunning())
    {
      fw(FW_CHANGED, p, cx, null, null);
      changed(p, cx);
      if (v instanceof BComponent && !((BComponent)v).isRunning()) ((BComponent)v).start();
      else startChildren(v);
    }
    notify(new BComponentEvent(BComponentEvent.PROPERTY_CHANGED, this, p, cx));
    if (links != null)
      for (BLink l : links) l.sourceChanged(this, p, cx);
  }

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  public final boolean isRunning() { return running; }

  /** Starts this component and its descendants, then calls descendantsStarted. */
  public void start()
  {
    if (running) return;
    startTree();
    descendantsStartedTree();
  }

  void startTree()
  {
    if (running) return;
    running = true;
    Logger log = Logger.getLogger("sys.component");
    if (log.isLoggable(Level.FINE)) log.fine("Started " + this + " (" + getType() + ")");
    try
    {
      fw(FW_STARTED, null, null, null, null);
      started();
      if (this instanceof BIService) ((BIService)this).serviceStarted();
      activateLinks();
    }
    catch (Throwable e)
    {
      Logger.getLogger("sys").log(Level.SEVERE, "Cannot start " + this, e);
    }
    for (Property p : getPropertiesArray()) startTree(get(p));
  }

  /** Binds this component's links from the database to their source components. */
  private void activateLinks()
  {
    for (Property p : getDynamicPropertiesArray())
    {
      BValue v = get(p);
      if (!(v instanceof BLink) || ((BLink)v).getSourceComponent() != null) continue;
      BLink link = (BLink)v;
      try
      {
        BObject src = link.getSourceOrd().get(this);
        if (src instanceof BComponent) link.activate((BComponent)src);
      }
      catch (RuntimeException e)
      {
        Logger.getLogger("sys").warning("Cannot activate link " + p.getName() + " in " + this + ": " + e);
      }
    }
  }

  private static void startTree(BValue v)
  {
    if (v instanceof BComponent) ((BComponent)v).startTree();
    else if (v instanceof BComplex)
      for (Property q : ((BComplex)v).getPropertiesArray()) startTree(((BComplex)v).get(q));
  }

  private void startChildren(BValue v)
  {
    if (v instanceof BComplex && !(v instanceof BComponent))
    {
      startTree(v);
      descendantsStartedTree(v);
    }
  }

  void descendantsStartedTree()
  {
    for (Property p : getPropertiesArray()) descendantsStartedTree(get(p));
    try
    {
      fw(FW_DESCENDANTS_STARTED, null, null, null, null);
      descendantsStarted();
    }
    catch (Throwable e)
    {
      Logger.getLogger("sys").log(Level.SEVERE, "descendantsStarted failed in " + this, e);
    }
  }

  private static void descendantsStartedTree(BValue v)
  {
    if (v instanceof BComponent) ((BComponent)v).descendantsStartedTree();
    else if (v instanceof BComplex)
      for (Property q : ((BComplex)v).getPropertiesArray()) descendantsStartedTree(((BComplex)v).get(q));
  }

  public void stop()
  {
    if (!running) return;
    for (Property p : getPropertiesArray()) stopTree(get(p));
    running = false;
    try
    {
      if (this instanceof BIService) ((BIService)this).serviceStopped();
      stopped();
      fw(FW_STOPPED, null, null, null, null);
    }
    catch (Throwable e)
    {
      Logger.getLogger("sys").log(Level.SEVERE, "Cannot stop " + this, e);
    }
  }

  private static void stopTree(BValue v)
  {
    if (v instanceof BComponent) ((BComponent)v).stop();
    else if (v instanceof BComplex)
      for (Property q : ((BComplex)v).getPropertiesArray()) stopTree(((BComplex)v).get(q));
  }

  void stopIfRunning() { if (running) stop(); }

////////////////////////////////////////////////////////////////
// Actions and topics
////////////////////////////////////////////////////////////////

  public BValue invoke(Action action, BValue arg) { return invoke(action, arg, null); }

  public BValue invoke(Action action, BValue arg, Context cx)
  {
    // on a component of another station of the process, reached over a session, the action runs at that station, as a request over the session does
    BComponent root = getRootComponent();
    if (root instanceof BStation && root != Sys.getStation() && getSession() != null)
    {
      BStation was = Sys.setThreadStation((BStation)root);
      try { return invoke(action, arg, cx); }
      finally { Sys.setThreadStation(was); }
    }
    if (arg == null && action.getParameterDefault() != null) arg = action.getParameterDefault();
    if (Flags.has(getFlags(action), Flags.ASYNC) && post(action, arg, cx) != RUN_NOW) return null;
    BValue result = doInvoke(action, arg, cx);
    // an invoked action, as a fired topic, invokes the targets of its links (with its argument, if it takes one)
    if (links != null)
      for (BLink l : links) l.topicFired(this, action, action.getParameterDefault() == null ? null : arg, cx);
    return result;
  }

  /** Calls the action's doName method with the parameters it declares. */
  public BValue doInvoke(Action action, BValue arg, Context cx)
  {
    if (action.value != null)
    {
      try { return action.value.invoke(this, arg); }
      catch (RuntimeException e) { throw e; }
      catch (Exception e) { throw new BajaRuntimeException(e); }
    }
    String name = doName(action.getName());
    Method best = null;
    for (Class<?> c = getClass(); c != null && best == null; c = c.getSuperclass())
    {
      for (Method m : c.getDeclaredMethods())
        if (m.getName().equals(name) && (best == null || m.getParameterCount() > best.getParameterCount())) best = m;
    }
    Method fitting = fittingAction(name, action, best);
    if (fitting != null) best = fitting;
    if (best == null)
    {
      if (action.dynTarget != null) return action.dynTarget.invoke(action, arg, cx);
      throw new NoSuchSlotException("No " + name + " for action " + action.getName());
    }
    Class<?>[] pt = best.getParameterTypes();
    Object[] args = new Object[pt.length];
    for (int i = 0; i < pt.length; ++i)
      args[i] = Context.class.isAssignableFrom(pt[i]) ? cx : arg;
    try
    {
      best.setAccessible(true);
      Object r = best.invoke(this, args);
      return r instanceof BValue ? (BValue)r : null;
    }
    catch (InvocationTargetException e)
    {
      Throwable t = e.getCause();
      if (t instanceof RuntimeException) throw (RuntimeException)t;
      if (t instanceof Error) throw (Error)t;
      throw new BajaRuntimeException(t);
    }
    catch (IllegalAccessException e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  /** Of the doName methods, the one taking most of what an action hands in: its argument's type and a Context. */
  private Method fittingAction(String name, Action action, Method best)
  {
    if (best == null) return null;
    BValue def = action.getParameterDefault();
    Method fit = null;
    for (Class<?> c = best.getDeclaringClass(); c != null && fit == null; c = c.getSuperclass())
    {
      for (Method m : c.getDeclaredMethods())
      {
        if (!m.getName().equals(name) || (fit != null && m.getParameterCount() <= fit.getParameterCount())) continue;
        boolean ok = true;
        for (Class<?> t : m.getParameterTypes())
          ok &= Context.class.isAssignableFrom(t) || (def != null && t.isInstance(def));
        if (ok) fit = m;
      }
    }
    return fit;
  }

  /** Async actions may be queued here; RUN_NOW (the default) means run it now, anything else that it was taken. */
  public IFuture post(Action action, BValue arg, Context cx)
  {
    return RUN_NOW;
  }

  /** Returned by post when the action is not queued, so that invoke runs it in place. */
  protected static final IFuture RUN_NOW = new IFuture()
  {
    public boolean isDone() { return false; }
    public Object get() { return null; }
  };

  public void fire(Topic topic, BValue event) { fire(topic, event, null); }

  /** Told when a link from one of this component's slots is added or removed. */
  public void knobAdded(Knob knob, Context cx) {}
  public void knobRemoved(Knob knob, Context cx) {}

  /** Vetoes a change of a slot's flags by throwing; any change is allowed here. */
  public void checkSetFlags(Slot slot, int flags, Context cx) {}

  /** True while a cut and paste move of the component is under way. */
  public boolean isPendingMove() { return false; }

  public void fire(Topic topic, BValue event, Context cx)
  {
    fw(FW_FIRED, topic, event, cx, null);
    notify(new BComponentEvent(BComponentEvent.TOPIC_FIRED, this, topic, cx, event));
    if (links != null)
      for (BLink l : links) l.topicFired(this, topic, event, cx);
  }

////////////////////////////////////////////////////////////////
// Subscription and links
////////////////////////////////////////////////////////////////

  void subscribe(Subscriber s)
  {
    boolean first = subscribers.isEmpty();
    if (!subscribers.contains(s)) subscribers.add(s);
    if (first) subscribed();
  }

  void unsubscribe(Subscriber s)
  {
    if (subscribers.remove(s) && subscribers.isEmpty()) unsubscribed();
  }

  public boolean isSubscribed() { return !subscribers.isEmpty(); }

  public Subscriber[] getSubscribers() { return subscribers.toArray(new Subscriber[0]); }

  /** Lease each component for the depth. */
  public static void lease(BComponent[] components, int depth) { for (BComponent c : components) c.lease(depth); }

  /** Is the component in a component space. */
  public boolean isMounted() { return getComponentSpace() != null; }

  private void notify(BComponentEvent e)
  {
    for (Subscriber s : subscribers)
    {
      try { s.event(e); }
      catch (RuntimeException ex) { Logger.getLogger("sys").log(Level.WARNING, "subscriber failed", ex); }
    }
  }

  /** Links whose source is this component. */
  void addSourceLink(BLink l)
  {
    if (links == null) links = new CopyOnWriteArrayList<>();
    if (!links.contains(l)) links.add(l);
  }

  void removeSourceLink(BLink l) { if (links != null) links.remove(l); }

  /** Adds a live link from the source's slot to this component's slot. */
  public BLink linkTo(BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    BOrd ord = source.getHandleOrd();
    BLink link = new BLink(ord == null ? BOrd.NULL : ord, sourceSlot.getName(), targetSlot.getName(), true);
    add(null, link);
    link.activate(source);
    return link;
  }

  /** Adds a live link under the given name from the source's slot to this component's slot. */
  public BLink linkTo(String name, BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    BOrd ord = source.getHandleOrd();
    BLink link = new BLink(ord == null ? BOrd.NULL : ord, sourceSlot.getName(), targetSlot.getName(), true);
    add(name, link);
    link.activate(source);
    return link;
  }

  /** The links into a slot of this component. */
  public BLink[] getLinks(Slot slot)
  {
    List<BLink> list = new ArrayList<>();
    for (BLink l : getLinks()) if (l.getTargetSlotName().equals(slot.getName())) list.add(l);
    return list.toArray(new BLink[0]);
  }

  public boolean isLinkTarget(Slot slot) { return getLinks(slot).length > 0; }

  /** The component's state as text for diagnostics. */
  public String toDebugString() { return toString(); }

  /** The number of links out of this component's slots. */
  public int getKnobCount()
  {
    int n = 0;
    for (Slot s : getSlotsArray()) n += getKnobs(s).length;
    return n;
  }

  /** The links out of all the slots of this component, as knobs. */
  public Knob[] getKnobs()
  {
    List<Knob> list = new ArrayList<>();
    for (Slot s : getSlotsArray()) list.addAll(java.util.Arrays.asList(getKnobs(s)));
    return list.toArray(new Knob[0]);
  }

  /** The links out of a slot of this component, as knobs. */
  public Knob[] getKnobs(Slot slot)
  {
    List<Knob> list = new ArrayList<>();
    if (links != null) for (BLink l : links) if (l.getSourceSlotName().equals(slot.getName())) list.add(new Knob(l));
    return list.toArray(new Knob[0]);
  }

  public BLink[] getLinks()
  {
    List<BLink> list = new ArrayList<>();
    for (Property p : getPropertiesArray()) if (get(p) instanceof BLink) list.add((BLink)get(p));
    return list.toArray(new BLink[0]);
  }

////////////////////////////////////////////////////////////////
// Tree, space and ords
////////////////////////////////////////////////////////////////

  public BComponent[] getChildComponents() { return getChildren(BComponent.class); }

  @SuppressWarnings("unchecked")
  /** The child of the mix-in type, or null. */
  public BValue getMixIn(Type type)
  {
    for (Property p : getPropertiesArray())
      if (get(p).getType().is(type)) return get(p);
    return null;
  }

  public <T> T[] getChildren(Class<T> cls)
  {
    List<T> list = new ArrayList<>();
    for (Property p : getPropertiesArray())
    {
      BValue v = get(p);
      if (cls.isInstance(v)) list.add((T)v);
    }
    return list.toArray((T[])java.lang.reflect.Array.newInstance(cls, list.size()));
  }

  public BComponentSpace getComponentSpace()
  {
    BComponent root = getRootComponent();
    return root == null ? null : root.space;
  }

  public BComponentSpace getSpace() { return getComponentSpace(); }

  /** The session of the component's space; null for a component of this station. */
  public javax.baja.naming.BISession getSession()
  {
    BComponentSpace s = getComponentSpace();
    return s == null ? null : s.getSession();
  }

  /** The host of the component: its session's host, else this host. */
  public javax.baja.naming.BHost getHost()
  {
    javax.baja.naming.BISession s = getSession();
    javax.baja.naming.BHost h = s instanceof javax.baja.naming.BSession ? ((javax.baja.naming.BSession)s).getHost() : null;
    return h != null ? h : javax.baja.naming.BLocalHost.INSTANCE;
  }

  /** Called by a component space when this component becomes its root. */
  public void setSpaceOfRoot(BComponentSpace space) { this.space = space; }

  public Object getHandle()
  {
    BComponentSpace s = getComponentSpace();
    if (s == null) return null;
    if (handle == null) handle = s.assignHandle(this);
    return handle;
  }

  /** Forgets the handles of this component and its descendants, so they are given new ones. */
  public void clearHandles()
  {
    handle = null;
    for (BComponent c : getChildComponents()) c.clearHandles();
  }

  /** The ord of the component in its space: its slot path. */
  public BOrd getOrdInSpace() { return getOrdInSession(); }

  public BOrd getHandleOrd()
  {
    Object h = getHandle();
    return h == null ? null : BOrd.make("h:" + h);
  }

  public javax.baja.naming.SlotPath getSlotPath()
  {
    if (getParent() == null) return space == null ? null : new javax.baja.naming.SlotPath("slot", "/");
    return super.getSlotPath();
  }

  public BComplex getRoot() { return getRootComponent(); }

  public BPermissions getPermissions(Context cx)
  {
    return cx == null || cx.getUser() == null ? BPermissions.all : cx.getUser().getPermissionsFor(this);
  }

  /** The security categories set on this component. */
  public javax.baja.category.BCategoryMask getCategoryMask() { return categoryMask; }
  public void setCategoryMask(javax.baja.category.BCategoryMask mask, Context cx) { categoryMask = mask; }

  /** The categories in force: this component's own, else those its parent applies. */
  public javax.baja.category.BCategoryMask getAppliedCategoryMask()
  {
    BComponent parent = getParentComponent();
    return !categoryMask.isNull() || parent == null ? categoryMask : parent.getAppliedCategoryMask();
  }

  private javax.baja.category.BCategoryMask categoryMask = javax.baja.category.BCategoryMask.NULL;

  public javax.baja.tag.Tags tags() { return new javax.baja.tag.Tags(this); }

  public javax.baja.tag.Relations relations() { return new javax.baja.tag.Relations(this); }

  /** The relations kept as slots of this component. */
  public BRelation[] getComponentRelations() { return getChildren(BRelation.class); }

  /** The tag dictionary service among the running station's services, or null. */
  public javax.baja.tag.TagDictionaryService getTagDictionaryService()
  {
    BStation st = Sys.getStation();
    javax.baja.tag.TagDictionaryService[] s = st == null ? null : st.getServices().getChildren(javax.baja.tag.TagDictionaryService.class);
    return s == null || s.length == 0 ? null : s[0];
  }

  /** The argument an action is invoked with when none is given. */
  public BValue getActionParameterDefault(Action action) { return action.getParameterDefault(); }

  public String getNavName() { String n = getName(); return n == null ? getType().getTypeName() : n; }
  public String getNavDisplayName(Context cx) { return getDisplayName(cx); }

  /** Gives a slot of this component a display name of its own, formatted against the component. */
  public void setDisplayName(Property prop, javax.baja.util.BFormat name, Context cx) { displayNames.put(prop.getName(), name); }

  public String getDisplayName(Slot slot, Context cx)
  {
    javax.baja.util.BFormat name = displayNames.get(slot.getName());
    return name != null ? name.format(this, cx) : super.getDisplayName(slot, cx);
  }

  private final java.util.Map<String, javax.baja.util.BFormat> displayNames = new java.util.concurrent.ConcurrentHashMap<>();
  public String getNavDescription(Context cx) { return getType().toString(); }
  public BIcon getNavIcon() { return getIcon(); }
  public BINavNode getNavParent() { return getParentComponent(); }
  public boolean hasNavChildren() { return getChildComponents().length > 0; }
  public BINavNode getNavChild(String name) { BValue v = get(name); return v instanceof BComponent ? (BComponent)v : null; }
  public BINavNode[] getNavChildren() { return getChildComponents(); }
  public boolean isNavChild() { return true; }

  /** The slot path with each name as its display name. */
  public String toDisplayPathString(Context cx)
  {
    StringBuilder sb = new StringBuilder();
    for (BComplex c = this; c != null && c.getParent() != null; c = c.getParent())
      sb.insert(0, "/" + c.getDisplayName(cx));
    return sb.length() == 0 ? "/" : sb.toString();
  }

  public String toString(Context cx)
  {
    javax.baja.naming.SlotPath p = getSlotPath();
    return p != null ? p.toString() : getType().toString();
  }

  private volatile boolean running;
  private BComponentSpace space;
  private Object handle;
  private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();
  private List<BLink> links;

////////////////////////////////////////////////////////////////
// Links and spy
////////////////////////////////////////////////////////////////

  /** A link from the source's slot to this component's slot, not yet added. */
  public BLink makeLink(BComponent source, Slot sourceSlot, Slot targetSlot, Context cx)
  {
    BOrd ord = source.getHandleOrd();
    return new BLink(ord == null ? BOrd.NULL : ord, sourceSlot.getName(), targetSlot.getName(), true);
  }

  /** Whether a link from the source's slot to this component's slot may be made. */
  public LinkCheck checkLink(BComponent source, Slot sourceSlot, Slot targetSlot, Context cx)
  {
    if (source == this && sourceSlot == targetSlot) return LinkCheck.makeInvalid("Cannot link a slot to itself");
    if (targetSlot.isProperty() && Flags.isReadonly(this, targetSlot)) return LinkCheck.makeInvalid("Target slot is readonly");
    return LinkCheck.makeValid();
  }

  /** Writes the component's properties to a spy page. */
  public void spy(javax.baja.spy.SpyWriter out)
    throws Exception
  {
    out.startProps(getType().toString());
    for (Property p : getPropertiesArray()) out.prop(p.getName(), get(p));
    out.endProps();
  }
}
