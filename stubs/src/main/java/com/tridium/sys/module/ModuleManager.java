// Stand-in for the host's module manager (module absent): every module of the registry is one part loaded by the application class loader.
package com.tridium.sys.module;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.sys.ModuleNotFoundException;
import javax.baja.sys.Sys;

public final class ModuleManager
{
  public static final ModuleManager instance = new ModuleManager();

  /** The module's part of the runtime profile; every module here has one part. */
  public NModule loadModule(String moduleName, javax.baja.nre.platform.RuntimeProfile profile)
  {
    return loadModuleParts(moduleName)[0];
  }

  public NModule[] loadModuleParts(String moduleName)
  {
    if (Arrays.stream(Sys.getRegistry().getModules()).noneMatch(m -> m.getModuleName().equals(moduleName))) throw new ModuleNotFoundException(moduleName);
    return new NModule[] { parts.computeIfAbsent(moduleName, n -> new NModule(n, n + "-rt")) };
  }

  /** The names of the installed modules. */
  public String[] getModuleNames()
  {
    return Arrays.stream(Sys.getRegistry().getModules()).map(m -> m.getModuleName()).distinct().toArray(String[]::new);
  }

  /** The module part a dependency names ("module" or "module-profile"). */
  public NModule loadDependency(String dependency)
  {
    int dash = dependency.lastIndexOf('-');
    return loadModuleParts(dash < 0 ? dependency : dependency.substring(0, dash))[0];
  }

  public javax.baja.sys.BModule getModuleForClass(Class<?> cls) { return Sys.getModuleForClass(cls); }

  private final Map<String, NModule> parts = new ConcurrentHashMap<>();
}
