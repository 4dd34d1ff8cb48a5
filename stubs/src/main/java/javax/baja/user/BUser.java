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
    for (javax.baja.sys.BIService s : Sys.getServices(javax.baja.sys.BIService.TYPE))
    {
      BComponent service = (BComponent)s;
      if (!service.getType().getTypeName().equals("AuthenticationService")) continue;
      BValue v = service.get(getAuthenticationSchemeName());
      if (v instanceof BComponent) return (T)v;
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

  /** The stand-in grants a user all permissions on everything. */
  public BPermissions getPermissionsFor(Object target) { return BPermissions.all; }
  public boolean isSuperUser() { return true; }

  /** Throws PermissionException unless the user has all the permissions on the target. */
  public void check(Object target, BPermissions required)
  {
    if (!getPermissionsFor(target).includes(required))
      throw new javax.baja.security.PermissionException(getUsername() + " lacks " + required + " on " + target);
  }

  /** The user a request thread was authenticated as; the stand-in authenticates no request threads, so null. */
  public static BUser getCurrentAuthenticatedUser() { return null; }
  public javax.baja.security.BPermissionsMap getPermissions()
  {
    return isSuperUser() ? javax.baja.security.BPermissionsMap.SUPER_USER : javax.baja.security.BPermissionsMap.DEFAULT;
  }

  /** A user is the context of its own calls. */
  public Context getBase() { return null; }
  public BUser getUser() { return this; }
  public javax.baja.sys.BFacets getFacets() { return javax.baja.sys.BFacets.NULL; }
  public javax.baja.sys.BObject getFacet(String name) { return null; }
  public String getLanguage() { return java.util.Locale.getDefault().getLanguage(); }
  public String getLanguageTag() { return getLanguage(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUser.class);
}
