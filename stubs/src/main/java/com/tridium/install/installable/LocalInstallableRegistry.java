// Stand-in for the host framework's local software database (module absent): the installables this station offers, registered in memory.
package com.tridium.install.installable;

import com.tridium.install.BDependency;
import com.tridium.install.InstallScenario;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.sys.IterableCursor;

public class LocalInstallableRegistry
  extends InstallScenario.InstallableRegistry
{
  /** Told of each installable registered. */
  public interface RegistryListener
  {
    void installableRegistered(BInstallable inst);
  }

  public static LocalInstallableRegistry getInstance() { return INSTANCE; }

  public void addListener(RegistryListener l) { listeners.add(l); }

  public void removeListener(RegistryListener l) { listeners.remove(l); }

  /** Adds an installable, replacing one of the same name and version. */
  public void register(BInstallable inst, Object listener)
  {
    installables.removeIf(i -> i.getInstallableName().equals(inst.getInstallableName()) && i.getVersion().equals(inst.getVersion()));
    installables.add(inst);
    for (RegistryListener l : listeners) l.installableRegistered(inst);
  }

  /** The installables, the newest of each name only when latestOnly. */
  public IterableCursor<BInstallable> getInstallables(boolean latestOnly, Object listener)
  {
    return getInstallables(latestOnly, listener, null);
  }

  /** As above, of the names that start with namePrefix (any when null). */
  public IterableCursor<BInstallable> getInstallables(boolean latestOnly, Object listener, String namePrefix)
  {
    List<BInstallable> r = new ArrayList<>();
    for (BInstallable i : installables)
    {
      if (namePrefix != null && !i.getInstallableName().startsWith(namePrefix)) continue;
      if (latestOnly && installables.stream().anyMatch(o -> o.getInstallableName().equals(i.getInstallableName()) && o.getVersion().compareTo(i.getVersion()) > 0)) continue;
      r.add(i);
    }
    return cursor(r);
  }

  /** The newest installable that meets the dependency, or null. */
  public BInstallable findInstallable(BDependency dep, Object listener)
  {
    BInstallable best = null;
    for (BInstallable i : installables)
    {
      if (i.getPart() == null || !i.getPart().getType().is(dep.getPartType()) || !dep.getPartSpec().matchesName(i.getPart().getPartName())) continue;
      if (best == null || i.getVersion().compareTo(best.getVersion()) > 0) best = i;
    }
    return best;
  }

  public IterableCursor<BInstallable> getInstallables(BDependency dep, javax.baja.platform.IPlatformOperationListener listener)
  {
    List<BInstallable> r = new ArrayList<>();
    BInstallable i = findInstallable(dep, listener);
    if (i != null) r.add(i);
    return cursor(r);
  }

  private static IterableCursor<BInstallable> cursor(List<BInstallable> list)
  {
    return new IterableCursor<BInstallable>()
    {
      public boolean next() { return ++n < list.size(); }
      public BInstallable get() { return list.get(n); }
      private int n = -1;
    };
  }

  private static final LocalInstallableRegistry INSTANCE = new LocalInstallableRegistry();

  private final List<BInstallable> installables = new CopyOnWriteArrayList<>();
  private final List<RegistryListener> listeners = new CopyOnWriteArrayList<>();
}
