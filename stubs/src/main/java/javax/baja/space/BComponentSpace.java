// Stand-in for the host framework's component space: a component tree with handles (the framework core is absent).
package javax.baja.space;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.nav.BINavNode;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BComponentSpace
  extends BSpace
{
  public BComponentSpace() { this("component", null); }

  public BComponentSpace(String name, BComponent root)
  {
    super(name);
    if (root != null) setRootComponent(root);
  }

  public BComponent getRootComponent() { return root; }

  /**
   * The ord from the local host: the space of another station of this process than the running one
   * is reached through that station's fox port, as its components are from here; else the ord set.
   */
  public javax.baja.naming.BOrd getAbsoluteOrd()
  {
    if (root instanceof javax.baja.sys.BStation && root != Sys.getStation())
      for (com.tridium.fox.sys.BFoxService fox : ((javax.baja.sys.BStation)root).getServices().getChildren(com.tridium.fox.sys.BFoxService.class))
        if (fox.isRunning()) return javax.baja.naming.BOrd.make("ip:127.0.0.1|fox:" + fox.getFoxPort().getPublicServerPort() + "|station:");
    return super.getAbsoluteOrd();
  }

  /**
   * The session the space is reached through, such as the fox session of a remote station; null for
   * a local space. A station's space seen from another station of the process is reached through the
   * linked session that station resolved it over, if any.
   */
  public javax.baja.naming.BISession getSession()
  {
    javax.baja.sys.BStation from = Sys.getStation();
    javax.baja.naming.BISession over = root instanceof javax.baja.sys.BStation && root != from && from != null ? reachedOver.get(from) : null;
    return over != null ? over : session;
  }

  /** The space is reached from the station over the session. */
  public void reachedOver(javax.baja.sys.BStation from, javax.baja.naming.BISession session) { reachedOver.put(from, session); }
  private final Map<javax.baja.sys.BStation, javax.baja.naming.BISession> reachedOver = new ConcurrentHashMap<>();

  public void setSession(javax.baja.naming.BISession session)
  {
    this.session = session;
    if (session instanceof javax.baja.naming.BSession) ((javax.baja.naming.BSession)session).addSpace(this);
  }

  public void setRootComponent(BComponent root)
  {
    this.root = root;
    if (root != null) root.setSpaceOfRoot(this);
  }

  /** Gives a component its handle in this space. */
  public synchronized Object assignHandle(BComponent c)
  {
    String h = Integer.toHexString(++lastHandle);
    handles.put(h, c);
    return h;
  }

  /** The mounted component with a handle; handles are given on first request, so walk if unknown. */
  public BComponent findByHandle(Object handle)
  {
    BComponent c = handles.get(String.valueOf(handle));
    if (c != null && c.getComponentSpace() == this) return c;
    return null;
  }

  public java.util.Iterator<BComponent> iterateAllComponents()
  {
    return allComponents().iterator();
  }

  private List<BComponent> allComponents()
  {
    List<BComponent> list = new ArrayList<>();
    if (root != null) collect(root, list);
    return list;
  }

  private static void collect(BComponent c, List<BComponent> out)
  {
    out.add(c);
    for (Property p : c.getPropertiesArray())
    {
      BValue v = c.get(p);
      if (v instanceof BComponent) collect((BComponent)v, out);
    }
  }

  public boolean isProxyComponentSpace() { return false; }

  /** The number of components in the space. */
  public int getComponentCount() { return allComponents().size(); }

  /**
   * Mixin types that services enable for the components of this space: each component of a type
   * the mix-in is an agent on gets one (named module_TypeName) unless it has it.
   */
  public void enableMixIn(Type mixIn)
  {
    mixIns.add(mixIn);
    javax.baja.nre.annotations.NiagaraType nt = mixIn.getTypeClass().getAnnotation(javax.baja.nre.annotations.NiagaraType.class);
    List<Type> on = new ArrayList<>();
    if (nt != null) for (javax.baja.nre.annotations.AgentOn a : nt.agent()) for (String t : a.types()) on.add(Sys.getType(t));
    String name = mixIn.getModule().getModuleName() + "_" + mixIn.getTypeName();
    for (BComponent c : allComponents())
      if (c.getMixIn(mixIn) == null && c.getProperty(name) == null && on.stream().anyMatch(t -> c.getType().is(t)))
        c.add(name, (BValue)mixIn.getInstance());
  }
  public void disableMixIn(Type mixIn) { mixIns.remove(mixIn); }
  public Type[] getEnabledMixIns() { return mixIns.toArray(new Type[0]); }

  /** The hook that loads slots on demand; a space whose components are all loaded has none. */
  public LoadCallbacks getLoadCallbacks() { return null; }

  /** The ord of the space in its session: the scheme of the space's name. */
  public javax.baja.naming.BOrd getOrdInSession() { return javax.baja.naming.BOrd.make(getNavName() + ":"); }
  public void sync() {}

  /** Brings the component (to the depth) up to date with the space's master copy; a local space is its own master. */
  public void update(BComponent c, int depth) {}

  /** A transaction whose edits of this space are made as one batch. */
  public javax.baja.sync.Transaction newTransaction(javax.baja.sys.Context cx) { return new javax.baja.sync.Transaction(cx); }
  public javax.baja.sync.Transaction newTransaction() { return newTransaction(null); }

  public boolean hasNavChildren() { return root != null; }
  public BINavNode getNavChild(String name) { return root != null && root.getNavName().equals(name) ? root : null; }
  public BINavNode[] getNavChildren() { return root == null ? new BINavNode[0] : new BINavNode[] { root }; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponentSpace.class);

  private BComponent root;
  private int lastHandle;
  private final Map<String, BComponent> handles = new ConcurrentHashMap<>();
  private javax.baja.naming.BISession session;
  private final java.util.Set<Type> mixIns = java.util.concurrent.ConcurrentHashMap.newKeySet();
}
