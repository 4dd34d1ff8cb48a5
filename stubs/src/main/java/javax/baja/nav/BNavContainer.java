// Stand-in for the host framework's navigation container (the framework core is absent): a named nav node holding nav children; the nav children a context may list.
package javax.baja.nav;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNavContainer
  extends BObject
  implements BINavNode
{
  private BNavContainer() { this(""); }

  /** A container of the nav name, with no children yet. */
  public BNavContainer(String navName) { this.navName = navName; }

  public String getNavName() { return navName; }
  public String getNavDisplayName(Context cx) { return navName; }
  public BINavNode getNavParent() { return parent; }
  public synchronized boolean hasNavChildren() { return !children.isEmpty(); }
  public synchronized BINavNode getNavChild(String name)
  {
    for (BINavNode n : children) if (n.getNavName().equals(name)) return n;
    return null;
  }
  public synchronized BINavNode[] getNavChildren() { return children.toArray(new BINavNode[0]); }
  public BOrd getNavOrd() { return parent == null ? null : BOrd.make(parent.getNavOrd() + "/" + navName); }
  public BIcon getNavIcon() { return BIcon.DEFAULT; }

  /** Adds the child; one of the same nav name is replaced. */
  public synchronized void addNavChild(BINavNode child)
  {
    children.removeIf(n -> n.getNavName().equals(child.getNavName()));
    children.add(child);
    if (child instanceof BNavContainer) ((BNavContainer)child).parent = this;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavContainer.class);

  private final String navName;
  private BNavContainer parent;
  private final List<BINavNode> children = new ArrayList<>();

  /** The nodes that are nav children; the stand-in drops only null nodes. */
  public static List<BINavNode> filter(BINavNode[] nodes, Context cx)
  {
    List<BINavNode> list = new ArrayList<>();
    for (BINavNode n : nodes) if (n != null) list.add(n);
    return list;
  }
}
