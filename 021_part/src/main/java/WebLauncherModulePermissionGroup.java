import com.tridium.nre.security.policy.NiagaraPermissionGroup;
import com.tridium.util.jar.ModuleFile;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.baja.xml.XParser;

/**
 * The standard Java permissions a module asks for: the permission elements
 * directly under {@code <permissions>} in its META-INF/module.xml.
 */
class WebLauncherModulePermissionGroup
  extends NiagaraPermissionGroup
{
  WebLauncherModulePermissionGroup(File moduleFile)
  {
    this.moduleFile = moduleFile;
  }

  void parsePermissions() throws Exception
  {
    // The module jar is closed once the manifest has been read.
    try (ModuleFile jar = new ModuleFile(moduleFile))
    {
      // Only permission elements directly under permissions are read here; those inside group
      // elements are not.
      permissions = WebLauncherXmlPolicyParser.parsePermissions(
        XParser.make(jar.getJarEntry("META-INF/module.xml").getInputStream()).parse().elem("permissions"));
    }
  }

  public String getType() { return "JAVA"; }

  public List<ParameterInfo> getParameterInfo() { return new ArrayList<>(); }

  protected NiagaraPermissionGroup copy()
  {
    WebLauncherModulePermissionGroup g = new WebLauncherModulePermissionGroup(moduleFile);
    // The copy shares the set. parsePermissions replaces the field rather than changing the set,
    // so each copy's set stays as it was.
    g.permissions = permissions;
    return g;
  }

  public Set<Permission> getImpliedPermissions() { return Collections.unmodifiableSet(permissions); }

  private final File moduleFile;
  /**
   * Empty until parsePermissions runs, so a fresh group implies nothing.
   */
  private Set<Permission> permissions = new HashSet<>();
}
