// Stand-in for the host framework's role service (the framework core is absent): a role, by its identifier.
package javax.baja.role;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIRole
  extends BInterface
{
  Type TYPE = Sys.loadType(BIRole.class);

  String getRoleIdentifier();

  /** What the role grants, by category. */
  javax.baja.security.BPermissionsMap getPermissions();
}
