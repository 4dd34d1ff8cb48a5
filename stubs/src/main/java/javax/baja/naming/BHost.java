// Stand-in for the host framework's host node (a machine under the nav root) (the framework core is absent).
package javax.baja.naming;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BHost
  extends BComponent
{
  public abstract String getHostName();
  public String getHostname() { return getHostName(); }

  public BOrd getAbsoluteOrd() { return getNavOrd(); }

  /** Adds a session (or other node) under the host, found again by its nav name. */
  public void addNavChild(javax.baja.nav.BINavNode child) { navChildren.put(child.getNavName(), child); }

  public javax.baja.nav.BINavNode getNavChild(String name)
  {
    javax.baja.nav.BINavNode child = navChildren.get(name);
    return child != null ? child : super.getNavChild(name);
  }

  private final java.util.Map<String, javax.baja.nav.BINavNode> navChildren = new java.util.concurrent.ConcurrentHashMap<>();

  public static final Type TYPE = Sys.loadType(BHost.class);
}
