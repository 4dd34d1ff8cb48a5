// Stand-in for the host's loaded module part (module absent).
package com.tridium.sys.module;

public final class NModule
{
  NModule(String moduleName, String partName)
  {
    this.moduleName = moduleName;
    this.partName = partName;
    this.classLoader = new ModuleClassLoader(this);
  }

  public String getModuleName() { return moduleName; }
  public String getModulePartName() { return partName; }
  public ModuleClassLoader getClassLoader() { return classLoader; }

  private final String moduleName;
  private final String partName;
  private final ModuleClassLoader classLoader;
}
