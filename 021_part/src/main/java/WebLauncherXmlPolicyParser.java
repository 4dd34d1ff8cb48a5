import com.tridium.nre.security.policy.NiagaraPermissionGroup;
import com.tridium.sys.module.ManagedModuleFile;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.baja.xml.XElem;

/**
 * Reads the permission groups a module asks for from its manifest:
 * {@code <permissions><group type="T"><permission class="C" name="N" actions="A"/></group></permissions>}.
 */
class WebLauncherXmlPolicyParser
{
  static Set<NiagaraPermissionGroup> parseNiagaraPermissionGroups(ManagedModuleFile moduleFile)
  {
    Set<NiagaraPermissionGroup> groups = new HashSet<>();
    XElem permissions = moduleFile.getManifest().elem("permissions");
    // A module without a permissions element asks for no groups.
    if (permissions == null) return groups;
    for (XElem g : permissions.elems("group"))
    {
      // Each group element becomes its own group, typed by its type attribute.
      groups.add(new Group(g.get("type"), parsePermissions(g)));
    }
    return groups;
  }

  /**
   * The permission elements directly under an element, each made from its
   * class with the name and, when given, the actions; one whose class is
   * missing or cannot be made is left out.
   */
  static Set<Permission> parsePermissions(XElem elem)
  {
    Set<Permission> set = new HashSet<>();
    if (elem == null) return set;
    for (XElem p : elem.elems("permission"))
    {
      try
      {
        // Class.forName loads and initializes the named class through this class's loader.
        Class<?> cls = Class.forName(p.get("class"));
        // Whether actions is given picks the one-string or the two-string constructor.
        String actions = p.get("actions", null);
        set.add(actions == null ?
          (Permission)cls.getConstructor(String.class).newInstance(p.get("name")) :
          (Permission)cls.getConstructor(String.class, String.class).newInstance(p.get("name"), actions));
      }
      catch (Exception e)
      {
        // a permission that cannot be made is not granted; the module's others still are
        java.util.logging.Logger.getLogger("security.niagaraPolicy").warning("Invalid permission " + p.get("class", null) + ": " + e);
      }
    }
    return set;
  }

  private static class Group extends NiagaraPermissionGroup
  {
    Group(String type, Set<Permission> permissions)
    {
      this.type = type;
      this.permissions = permissions;
    }

    public String getType() { return type; }

    public List<ParameterInfo> getParameterInfo() { return new ArrayList<>(); }

    /**
     * The copy shares the set. It is only ever handed out unmodifiable.
     */
    protected NiagaraPermissionGroup copy() { return new Group(type, permissions); }

    public Set<Permission> getImpliedPermissions() { return Collections.unmodifiableSet(permissions); }

    private final String type;
    private final Set<Permission> permissions;
  }
}
