// Stand-in for the host framework's root of the navigation tree (the framework core is absent): the local host and the user's nav folders; tells its listeners of nav events.
package javax.baja.nav;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BNavRoot
  extends BObject
  implements BINavNode
{
  public static final BNavRoot INSTANCE = new BNavRoot();

  private BNavRoot() {}

  public void addNavListener(NavListener l) { if (!listeners.contains(l)) listeners.add(l); }
  public void removeNavListener(NavListener l) { listeners.remove(l); }
  public void fireNavEvent(NavEvent e) { for (NavListener l : listeners) l.navEvent(e); }

  // The root of the nav tree: its children are the local host and the user's nav folders.
  public String getNavName() { return "root"; }
  public String getNavDisplayName(javax.baja.sys.Context cx) { return "root"; }
  public BINavNode getNavParent() { return null; }
  public boolean hasNavChildren() { return true; }
  public BINavNode getNavChild(String navName) { return navName.equals(javax.baja.naming.BLocalHost.INSTANCE.getNavName()) ? javax.baja.naming.BLocalHost.INSTANCE : folders.getNavChild(navName); }

  public BINavNode[] getNavChildren()
  {
    List<BINavNode> kids = new java.util.ArrayList<>();
    kids.add(javax.baja.naming.BLocalHost.INSTANCE);
    kids.addAll(java.util.Arrays.asList(folders.getNavChildren()));
    return kids.toArray(new BINavNode[0]);
  }

  /** Adds a nav folder of the user's under the root; moving it into another folder takes it from here. */
  public void addNavChild(String name, BNavFolder folder) { folders.add(name, folder); }
  public void removeNavChild(BNavFolder folder) { if (folder.getParent() == folders) folders.remove(folder); }

  public javax.baja.naming.BOrd getNavOrd() { return javax.baja.naming.BOrd.make("root:"); }
  public javax.baja.sys.BIcon getNavIcon() { return javax.baja.sys.BIcon.std("navTree.png"); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavRoot.class);

  private final List<NavListener> listeners = new CopyOnWriteArrayList<>();
  private final javax.baja.sys.BComponent folders = new javax.baja.sys.BComponent();
}
