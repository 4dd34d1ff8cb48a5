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

  public Version getVendorVersion() { return new Version(Sys.getBajaVersion()); }
  public String toString() { return moduleName + "-" + profile; }

  private final String moduleName;
  private final RuntimeProfile profile;
}
