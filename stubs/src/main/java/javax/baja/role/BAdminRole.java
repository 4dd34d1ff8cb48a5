// Stand-in for the host framework's administrator role (the framework core is absent): the role that grants everything.
package javax.baja.role;

import javax.baja.security.BPermissionsMap;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAdminRole
  extends BAbstractRole
{
  public BPermissionsMap getPermissions() { return BPermissionsMap.SUPER_USER; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAdminRole.class);
}
