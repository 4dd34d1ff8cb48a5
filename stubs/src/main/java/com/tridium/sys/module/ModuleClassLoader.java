// Stand-in for the host's class loader of a module part (module absent): the parts are built into one jar, so it loads through the application class loader.
package com.tridium.sys.module;

public class ModuleClassLoader
  extends ClassLoader
{
  ModuleClassLoader(NModule module)
  {
    super(ModuleClassLoader.class.getClassLoader());
    this.module = module;
  }

  /** The class, or null when this part cannot load it. */
  public Class<?> nload(String name, boolean resolve)
  {
    try
    {
      return loadClass(name, resolve);
    }
    catch (ClassNotFoundException e)
    {
      return null;
    }
  }

  public final NModule module;
}
