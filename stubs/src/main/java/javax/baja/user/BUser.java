// Stand-in for the host framework's user component (the framework core is absent).
package javax.baja.user;

import javax.baja.security.BPermissions;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUser
  extends BComponent
{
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
  public javax.baja.security.BPermissionsMap getPermissions()
  {
    return isSuperUser() ? javax.baja.security.BPermissionsMap.SUPER_USER : javax.baja.security.BPermissionsMap.DEFAULT;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUser.class);
}
