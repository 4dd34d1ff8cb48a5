// Stand-in for the host framework's role service (the framework core is absent): the roles users may have.
package javax.baja.role;

import java.util.List;

import javax.baja.sys.BIService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIRoleService
  extends BIService
{
  Type TYPE = Sys.loadType(BIRoleService.class);

  /** The identifiers of the enabled roles. */
  List<String> getEnabledRoleIds();

  /** The role of the identifier, or null. */
  BIRole getRole(String roleId);

  void lease();
  void lease(int depth, long timeout);
}
