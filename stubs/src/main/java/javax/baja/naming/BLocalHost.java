// Stand-in for the host framework's local host: the root that ords resolve from (the framework core is absent).
package javax.baja.naming;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLocalHost
  extends BHost
  implements BISession
{
  public static final BLocalHost INSTANCE = new BLocalHost();

  private BLocalHost() {}

  public String getHostName() { return "localhost"; }
  public BOrd getNavOrd() { return BOrd.make("local:"); }
  public String getNavName() { return "local"; }

  /** Mounts a space, such as a module's own, under the local host. */
  public void addNavChild(javax.baja.nav.BINavNode child) { navChildren.add(child); }
  public void removeNavChild(javax.baja.nav.BINavNode child) { navChildren.remove(child); }

  public javax.baja.nav.BINavNode[] getNavChildren()
  {
    java.util.List<javax.baja.nav.BINavNode> list = new java.util.ArrayList<>(java.util.Arrays.asList(super.getNavChildren()));
    list.addAll(navChildren);
    return list.toArray(new javax.baja.nav.BINavNode[0]);
  }

  private final java.util.List<javax.baja.nav.BINavNode> navChildren = new java.util.concurrent.CopyOnWriteArrayList<>();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalHost.class);
}
