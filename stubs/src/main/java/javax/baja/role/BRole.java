// Stand-in for the host framework's role service (the framework core is absent): a role with its permissions by category.
package javax.baja.role;

import javax.baja.security.BPermissionsMap;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BRole
  extends BAbstractRole
{
  public static final Property permissions = newProperty(0, BPermissionsMap.DEFAULT, null);
  public BPermissionsMap getPermissions() { return (BPermissionsMap)get(permissions); }
  public void setPermissions(BPermissionsMap v) { set(permissions, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRole.class);
}
