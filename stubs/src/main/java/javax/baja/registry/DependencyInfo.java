// Stand-in for the host framework's registry entry of a module dependency (the framework core is absent).
package javax.baja.registry;

public class DependencyInfo
{
  DependencyInfo(ModuleInfo module) { this.module = module; }

  /** The module depended on. */
  public ModuleInfo getModuleInfo() { return module; }

  private final ModuleInfo module;
}
