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

  /** The part's file opened as a zip; null when the parts are loaded from a class folder. */
  public java.util.zip.ZipFile getZipFile()
  {
    try
    {
      return getFile().isFile() ? new java.util.zip.ZipFile(getFile()) : null;
    }
    catch (java.io.IOException e)
    {
      throw new IllegalStateException(e);
    }
  }

  /** The file the part is loaded from: the jar or class folder that holds the parts. */
  public java.io.File getFile()
  {
    try
    {
      return new java.io.File(NModule.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    }
    catch (java.net.URISyntaxException e)
    {
      throw new IllegalStateException(e);
    }
  }

  private final String moduleName;
  private final String partName;
  private final ModuleClassLoader classLoader;
}
