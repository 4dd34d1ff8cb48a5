// Stand-in for the host framework's user component (the framework core is absent).
package javax.baja.user;

import javax.baja.security.BPermissions;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUser
  extends BComponent
  implements java.security.Principal, Context
{
  public static final Property networkUser = newProperty(0, false, null);
  public static final Property authenticationSchemeName = newProperty(0, "DigestScheme", null);

  /** True for a user that another station keeps in step with its own. */
  public boolean getNetworkUser() { return getBoolean(networkUser); }
  public String getAuthenticationSchemeName() { return getString(authenticationSchemeName); }
  public void setAuthenticationSchemeName(String v) { setString(authenticationSchemeName, v, null); }

  /** What a user made from a prototype keeps of it: the prototype's name, roles, contact and expiry. */
  public static final Property prototypeName = newProperty(0, "", null);
  public static final Property roles = newProperty(0, "", javax.baja.sys.BFacets.make(javax.baja.sys.BFacets.FIELD_EDITOR, "wbutil:RoleFE"));
  public static final Property language = newProperty(0, "", null);
  public static final Property cellPhoneNumber = newProperty(0, "", null);
  public static final Property expiration = newProperty(0, javax.baja.sys.BAbsTime.NULL, null);
  public String getPrototypeName() { return getString(prototypeName); }
  public void setPrototypeName(String v) { setString(prototypeName, v, null); }
  public String getRoles() { return getString(roles); }
  public void setRoles(String v) { setString(roles, v, null); }
  /** The role identifiers of a comma separated list, unescaped, in order. */
  public static java.util.Set<String> splitRoles(String roles)
  {
    java.util.Set<String> set = new java.util.LinkedHashSet<>();
    for (String r : roles.split(",")) if (!r.trim().isEmpty()) set.add(javax.baja.naming.SlotPath.unescape(r.trim()));
    return set;
  }
  public void setLanguage(String v) { setString(language, v, null); }
  public String getCellPhoneNumber() { return getString(cellPhoneNumber); }
  public void setCellPhoneNumber(String v) { setString(cellPhoneNumber, v, null); }
  public javax.baja.sys.BAbsTime getExpiration() { return (javax.baja.sys.BAbsTime)get(expiration); }
  public void setExpiration(javax.baja.sys.BAbsTime v) { set(expiration, v, null); }
  public void setFullName(String v) { setString(fullName, v, null); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public void setEmail(String v) { setString(email, v, null); }

  /** The "authenticator" slot by name: the stand-in adds it as a dynamic slot (see setAuthenticator), so this handle is no frozen slot. */
  public static final Property authenticator = new com.tridium.sys.schema.NProperty("authenticator", 0, null, null);

  /** Sets the "authenticator" slot, adding it when the user has none. */
  public void setAuthenticator(javax.baja.security.BAbstractAuthenticator v)
  {
    if (getProperty("authenticator") == null) add("authenticator", v);
    else set("authenticator", v);
  }

  /** The user's credentials: the "authenticator" slot, or null. */
  public javax.baja.security.BAbstractAuthenticator getAuthenticator()
  {
    BValue v = get("authenticator");
    return v instanceof javax.baja.security.BAbstractAuthenticator ? (javax.baja.security.BAbstractAuthenticator)v : null;
  }

  /** The scheme that authenticates the user: the authentication service's child of the user's scheme name, or null. */
  @SuppressWarnings("unchecked")
  public <T extends BComponent> T getAuthenticationScheme()
  {
    for (javax.baja.sys.BComponent s : Sys.getServices(javax.baja.sys.BIService.TYPE))
    {
      BComponent service = s;
      if (!service.getType().getTypeName().equals("AuthenticationService")) continue;
      BValue v = service.get(getAuthenticationSchemeName());
      if (v instanceof BComponent) return (T)v;
      // or in the service's scheme folder
      for (BComponent f : service.getChildComponents())
        if (f.getType().getTypeName().equals("AuthenticationSchemeFolder") && f.get(getAuthenticationSchemeName()) instanceof BComponent)
          return (T)f.get(getAuthenticationSchemeName());
    }
    return null;
  }

  public static final Property fullName = newProperty(0, "", null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property email = newProperty(0, "", null);

  public String getUsername() { String n = getName(); return n == null ? "" : n; }
  public String getFullName() { return getString(fullName); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public String getEmail() { return getString(email); }

  /** What the user's permissions map grants on the target's categories. */
  public BPermissions getPermissionsFor(Object target)
  {
    javax.baja.category.BCategoryMask mask = target instanceof javax.baja.security.BIProtected
      ? ((javax.baja.security.BIProtected)target).getAppliedCategoryMask() : javax.baja.category.BCategoryMask.NULL;
    return getPermissions().getPermissions(mask);
  }
  public boolean isSuperUser() { return getPermissions().isSuperUser(); }

  /** Throws PermissionException unless the user has all the permissions on the target. */
  public void check(Object target, BPermissions required)
  {
    if (!getPermissionsFor(target).includes(required))
      throw new javax.baja.security.PermissionException(getUsername() + " lacks " + required + " on " + target);
  }

  /** The user the calling code runs as (the BUser principal of the current JAAS subject), or null. */
  /** Throws PermissionException unless the user may write the slot of the component. */
  public void checkWrite(BComponent target, javax.baja.sys.Slot slot)
  {
    check(target, javax.baja.sys.Flags.isOperator(target, slot) ? BPermissions.operatorWrite : BPermissions.adminWrite);
  }

  public static BUser getCurrentAuthenticatedUser()
  {
    javax.security.auth.Subject s = javax.security.auth.Subject.getSubject(java.security.AccessController.getContext());
    java.util.Set<BUser> users = s == null ? null : s.getPrincipals(BUser.class);
    return users == null || users.isEmpty() ? null : users.iterator().next();
  }
  /** The user's permissions by category; a user has none until the station gives it a map ("super" for a super user). */
  public static final Property permissions = newProperty(0, javax.baja.security.BPermissionsMap.DEFAULT, null);
  public javax.baja.security.BPermissionsMap getPermissions() { return (javax.baja.security.BPermissionsMap)get(permissions); }
  /** The user's permissions; the role service grants no more than the user's own. */
  public javax.baja.security.BPermissionsMap getPermissions(javax.baja.role.BIRoleService roleService) { return getPermissions(); }
  public void setPermissions(javax.baja.security.BPermissionsMap v) { set(permissions, v, null); }

  /** The union of what the user's enabled roles grant; none without a role service. */
  public javax.baja.security.BPermissionsMap getRoleBasedPermissions()
  {
    javax.baja.security.BPermissionsMap p = javax.baja.security.BPermissionsMap.DEFAULT;
    java.util.Optional<javax.baja.sys.BIService> s = javax.baja.sys.Sys.findService(javax.baja.role.BRoleService.TYPE);
    if (!s.isPresent()) return p;
    javax.baja.role.BRoleService rs = (javax.baja.role.BRoleService)s.get();
    java.util.List<String> enabled = rs.getEnabledRoleIds();
    for (String id : splitRoles(getRoles()))
    {
      javax.baja.role.BIRole r = rs.getRole(id);
      if (r != null && enabled.contains(id)) p = p.or(r.getPermissions());
    }
    return p;
  }

  /** A user is the context of its own calls. */
  public Context getBase() { return null; }
  public BUser getUser() { return this; }
  public javax.baja.sys.BFacets getFacets() { return javax.baja.sys.BFacets.NULL; }
  public javax.baja.sys.BObject getFacet(String name) { return null; }
  public String getLanguage() { String l = getString(language); return l.isEmpty() ? java.util.Locale.getDefault().getLanguage() : l; }
  public String getLanguageTag() { return getLanguage(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUser.class);

  /** The ord of the user's nav file; null ord for none. */
  public static final Property navFile = newProperty(0, javax.baja.naming.BOrd.NULL, null);
  public javax.baja.naming.BOrd getNavFile() { return (javax.baja.naming.BOrd)get(navFile); }

  /** The ord of the user's home page; null ord for none. */
  public static final Property homePage = newProperty(0, javax.baja.naming.BOrd.NULL, null);
  public javax.baja.naming.BOrd getHomePage() { return (javax.baja.naming.BOrd)get(homePage); }

  /** Throws unless the user may invoke the action: operator invoke for an operator action, else admin invoke. */
  public void checkInvoke(BComponent target, javax.baja.sys.Action action)
  {
    BPermissions need = javax.baja.sys.Flags.isOperator(target, action) ? BPermissions.operatorInvoke : BPermissions.adminInvoke;
    if (!getPermissionsFor(target).has(need)) throw new javax.baja.security.PermissionException(target + "." + action.getName());
  }
}
