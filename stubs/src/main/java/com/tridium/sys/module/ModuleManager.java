// Stand-in for the host's module manager (module absent): every module of the registry is one part loaded by the application class loader.
package com.tridium.sys.module;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.sys.ModuleNotFoundException;
import javax.baja.sys.Sys;

public final class ModuleManager
{
  public NModule[] loadModuleParts(String moduleName)
  {
    if (!Arrays.asList(Sys.getRegistry().getModules()).contains(moduleName)) throw new ModuleNotFoundException(moduleName);
    return new NModule[] { parts.computeIfAbsent(moduleName, n -> new NModule(n, n + "-rt")) };
  }

  private final Map<String, NModule> parts = new ConcurrentHashMap<>();
}
