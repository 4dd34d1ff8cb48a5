// Stand-in for the host framework's root of the navigation tree (the framework core is absent): tells its listeners of nav events.
package javax.baja.nav;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BNavRoot
  extends BObject
{
  public static final BNavRoot INSTANCE = new BNavRoot();

  private BNavRoot() {}

  public void addNavListener(NavListener l) { if (!listeners.contains(l)) listeners.add(l); }
  public void removeNavListener(NavListener l) { listeners.remove(l); }
  public void fireNavEvent(NavEvent e) { for (NavListener l : listeners) l.navEvent(e); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavRoot.class);

  private final List<NavListener> listeners = new CopyOnWriteArrayList<>();
}
