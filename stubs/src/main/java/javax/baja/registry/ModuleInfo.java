// Stand-in for the host framework's registry entry of a module part (the framework core is absent).
package javax.baja.registry;

import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.sys.Sys;
import javax.baja.util.Version;

public class ModuleInfo
{
  protected ModuleInfo(String moduleName, RuntimeProfile profile)
  {
    this.moduleName = moduleName;
    this.profile = profile;
  }

  public String getModuleName() { return moduleName; }
  public RuntimeProfile getRuntimeProfile() { return profile; }
  /** "module-profile". */
  public String getModulePartName() { return moduleName + "-" + profile; }

  /** The types the module holds. */
  public TypeInfo[] getTypes() { return Registry.getInstance().getTypes(moduleName); }

  /** The modules this one depends on: those whose types its types extend or implement. */
  public DependencyInfo[] getDependencies()
  {
    java.util.Set<String> deps = new java.util.TreeSet<>();
    for (TypeInfo t : getTypes())
    {
      java.util.Deque<Class<?>> todo = new java.util.ArrayDeque<>();
      todo.add(t.getTypeClass());
      while (!todo.isEmpty())
      {
        Class<?> c = todo.poll();
        if (javax.baja.sys.BInterface.class.isAssignableFrom(c) || javax.baja.sys.BObject.class.isAssignableFrom(c)) deps.add(Sys.moduleOf(c));
        if (c.getSuperclass() != null) todo.add(c.getSuperclass());
        todo.addAll(java.util.Arrays.asList(c.getInterfaces()));
      }
    }
    deps.remove(moduleName);
    DependencyInfo[] r = new DependencyInfo[deps.size()];
    int i = 0;
    for (String d : deps) r[i++] = new DependencyInfo(new ModuleInfo(d, profile));
    return r;
  }

  public Version getVendorVersion() { return new Version(Sys.getBajaVersion()); }
  public String toString() { return moduleName + "-" + profile; }

  private final String moduleName;
  private final RuntimeProfile profile;
}
