package com.tridium.nc.security;

import com.tridium.nc.CloudUtilities;
import com.tridium.util.EscUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.baja.io.HtmlWriter;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.role.BAdminRole;
import javax.baja.role.BIRole;
import javax.baja.role.BRole;
import javax.baja.role.BRoleService;
import javax.baja.security.BPermissionsMap;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Specifies a set of cloud roles and their mappings to station roles.
 */
@NiagaraType
/*
Whether or not to add missing standard Cloud roles, and to disable role mappings to standard Cloud roles
whose permissions have been changed from their pre-defined values.
 */
@NiagaraProperty(
  name = "reassertMissingStandardRoles",
  type = "boolean",
  defaultValue = "true"
)
public class BCloudRoleMappings 
  extends BComponent 
{

  public boolean getReassertMissingStandardRoles() 
  { 
    return getBoolean(reassertMissingStandardRoles); 
  }
  
  public void setReassertMissingStandardRoles(boolean v)
  { 
    setBoolean(reassertMissingStandardRoles, v, null); 
  }
  
  /**
   * Slot for the {@code reassertMissingStandardRoles} property.
   * Whether or not to add missing standard Cloud roles, and to disable role mappings to
   * standard Cloud roles whose permissions have been changed from their pre-defined values.
   * 
   * @see #getReassertMissingStandardRoles
   * @see #setReassertMissingStandardRoles
   */
  public static final Property reassertMissingStandardRoles = newProperty(0, true, null);
  public Type getType() 
  { 
    return TYPE; 
  }
  
  /**
   * This method returns the matching station role for the given cloud role
   * @param cloudRole: Cloud role name
   * @return BIRole: Station role object
   */
  public BIRole mapCloudRole(String cloudRole)
  {
    if (cloudRole == null)
    {
      return null;
    }

    BRoleMapping mapping = mappingsByCloudRole.get(cloudRole);

    if (mapping == null)
    {
      return null;
    }

    // The station role name is slot-escaped before lookup, because role names are stored as
    // escaped slot names.
    BIRole role = BRoleService.getService().getRole(EscUtil.slot.escape(mapping.getStationRole()));
    //Do not authorize admin
    return role instanceof BAdminRole ? null : role;
  }
  
  /**
   * This method returns the matching station role for the given cloud roles
   * @param cloudRoles: Comma separated list of Cloud role names
   * @return : Comma separated list of Station role names
   */
  public String mapCloudRoles(String cloudRoles)
  {
    // Finds the station roles mapped from the given cloud roles
    Set<String> stationRolesSet = Stream.of(cloudRoles.split(","))
                                        .filter(p -> mapCloudRole(p) != null)
                                        .map(p -> mapCloudRole(p).getRoleIdentifier()) 
                                        .collect(Collectors.toSet()); 

    String stationRoles = String.join(",", stationRolesSet);

    log.config(() -> "Cloud Roles: " + cloudRoles);
    log.config(() -> "Station Roles: " + stationRoles);

    return stationRoles;
  }
  
  public void started()
    throws Exception
  {
    super.started();
    // At start-up after steady state has already passed, the standard roles are checked here,
    // since atSteadyState will not be called again.
    if (Sys.atSteadyState()) { atSteadyState(); }
    SlotCursor<Property> sc = getProperties();
    while (sc.next())
    {
      BValue value = sc.get();
      if (value instanceof BRoleMapping)
      {
        map(sc.property(), (BRoleMapping) value);
      }
    }
  }
  
  public void atSteadyState()
  {
    if (getReassertMissingStandardRoles())
    {
      checkStandardRole(CLOUD_READONLY_NAME,  CLOUD_READONLY_PERMISSIONS);
      checkStandardRole(CLOUD_OPERATOR_NAME, CLOUD_OPERATOR_PERMISSIONS);
      checkStandardRole(CLOUD_MANAGER_NAME,  CLOUD_MANAGER_PERMISSIONS);
    }
  }  
  
  public void changed(Property property, Context context)
  {
    // Changes made with the fallback context come from map clearing a duplicate's cloud role, and
    // are skipped so the index is not rebuilt in a loop.
    if (!isRunning() || (context == CloudUtilities.fallbackContext))
    {
      return;
    }
    
    // Unmapping by the old indexed cloud role first means that renaming a mapping's cloud role
    // frees the old key before the new one is claimed.
    String oldCloudRole = byProperty.get(property);
    if (oldCloudRole != null)
    {
      unmap(property, oldCloudRole);
    }
    BValue value = get(property);
    if (value instanceof BRoleMapping)
    {
      map(property, (BRoleMapping) value);
    }
  }
  
  public void added(Property property, Context context)
  {
    if (!isRunning()) { return; }
    BValue value = get(property);
    if (value instanceof BRoleMapping)
    {
      map(property, (BRoleMapping) value);
    }
  }
  
  public void removed(Property property, BValue oldValue, Context context)
  {
    if (!isRunning()) { return; }
    BValue value = oldValue;
    if (value instanceof BRoleMapping)
    {
      unmap(property, ((BRoleMapping) value).getCloudRole());
    }
  }
  
  private void map(Property property, BRoleMapping defn)
  {
    // Mappings with an empty cloud role are never indexed; emptying the cloud role is how a
    // rejected duplicate is disabled.
    if (property != null && defn != null && !defn.getCloudRole().isEmpty())
    {
      String cloudRole = defn.getCloudRole();
      BRoleMapping existing = mappingsByCloudRole.get(cloudRole);
      // The first mapping to claim a cloud role keeps it. A later duplicate has its cloud role
      // cleared and stays unindexed.
      if (existing == null)
      {
        byProperty.put(property, cloudRole);
        mappingsByCloudRole.put(cloudRole, defn);
      } 
      else
      {
        log.warning(() -> String.format("Duplicate role mapping of cloud role %s from %s to %s rejected", 
          cloudRole, existing, defn));
        defn.set(BRoleMapping.cloudRole, BString.make(""), CloudUtilities.fallbackContext);
      }
    }
  }
  
  private void unmap(Property property, String cloudRole)
  {
    if (property != null && !cloudRole.isEmpty())
    {
      byProperty.remove(property);
      mappingsByCloudRole.remove(cloudRole);
    }
  }
  
  private void checkStandardRole(String name, String permissions)
  {
    try {
      BRoleService roleService = (BRoleService)Sys.getService(BRoleService.TYPE);
      // The permission strings use category index to rights, for example "1=rwi;2=r" gives read,
      // write and invoke on category 1 and read on category 2.
      BPermissionsMap perms = (BPermissionsMap) BPermissionsMap.DEFAULT.decodeFromString(permissions);
      BIRole existing = roleService.getRole(name);
      // A missing standard role is recreated with its default permissions.
      if (existing == null)
      {
        BRole role = new BRole();
        role.setPermissions(perms);
        roleService.add(name, role);
      }
      else if (!existing.getPermissions().equals(perms))
      {
        // one of the 3 standard cloud roles has been tampered with. check that this does not interfere with an
        // active role mapping. if so, disable the role mapping.
        BRoleMapping[] mappings = getChildren(BRoleMapping.class);
        for (BRoleMapping mapping: mappings)
        {
          if (mapping.getStationRole().equals(name))
          {
            // Clearing the station role disables the mapping. The spy page shows it as disabled
            // because mapCloudRole then finds no role under an empty name.
            mapping.setStationRole("");
            log.warning(() -> String.format("Permissions for role %s (%s) have been changed from default value of %s. " + 
              "The RoleMapping (%s) that maps to this role has been disabled.", name, existing.getPermissions(), permissions, mapping.getName()));
          }
        }
      }
    }
    catch(Exception e)
    {
      // The exception message is added only when FINE logging is on; otherwise just the role name
      // is logged.
      log.warning(() -> String.format("Could not ensure role %s; role may not be available for cloud command mapping%s", 
        name, log.isLoggable(Level.FINE) ? ": " + e.getMessage() : "."));
    }
  }

  public void spy(SpyWriter out)
    throws Exception
  {
    super.spy(out);
    out.startProps();
    
    out.trTitle("CloudRoleMappings", 2);

    out.startTable(true);
    out.trTitle("Cloud Roles Mapped By Property", 2);
    out.w("<tr>").th("Role Mapping Property").th("Cloud Role").w("</tr>\n");
    byProperty.forEach(out::tr);
    out.endTable();

    out.startTable(true);
    out.trTitle("Cloud Role Mappings", 2);
    out.w("<tr>").th("Cloud Role").th("Station Role").w("</tr>\n");
    mappingsByCloudRole.forEach((key, value) -> out.tr(key, spyString(value.getStationRole())));
    out.endTable();

    out.endProps();
  }
  
  private static String spyString(String stationRole)
  {
    if (stationRole == null)
    {
      return NULL_MAPPING;
    }
    else
    {
      return stationRole.isEmpty() ? ROLE_MAPPING_DISABLED : stationRole;
    }
  }

  private final Map<String, BRoleMapping> mappingsByCloudRole = new HashMap<>();
  private final Map<Property, String> byProperty = new HashMap<>();
  
  public static final String CLOUD_READONLY_NAME = "CloudReadonly";
  public static final String CLOUD_OPERATOR_NAME = "CloudOperator";
  public static final String CLOUD_MANAGER_NAME  = "CloudManager";
  public static final String CLOUD_READONLY_PERMISSIONS = "1=r;2=r";
  public static final String CLOUD_OPERATOR_PERMISSIONS = "1=rwi;2=r";
  public static final String CLOUD_MANAGER_PERMISSIONS = "1=rwiRWI;2=rwi";

  private static final String ROLE_MAPPING_DISABLED = "Role Mapping disabled; permissions of standard role have been modified";
  private static final String NULL_MAPPING = "NULL";
    
  public static final Type TYPE = Sys.loadType(BCloudRoleMappings.class);
  
  protected static final Logger log = Logger.getLogger("ncloud.security");
}
