// Stand-in for the host framework's module registry entry (the framework core is absent): a module part, none of which is a web app here.
package com.tridium.sys.registry;

import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.registry.ModuleInfo;

public class NModuleInfo
  extends ModuleInfo
{
  public NModuleInfo(String moduleName, RuntimeProfile profile)
  {
    super(moduleName, profile);
  }

  /** True for a module that is a web app; the parts here are plain jars. */
  public boolean isWar() { return false; }

  /** True when the module ships a palette, the class path resource "module/module.palette". */
  public boolean hasPalette() { return getClass().getClassLoader().getResource(getModuleName() + "/module.palette") != null; }

  /** The module's "module.description" lexicon text, or "". */
  public String getDescription() { return javax.baja.util.Lexicon.make(getModuleName()).get("module.description", ""); }
}
