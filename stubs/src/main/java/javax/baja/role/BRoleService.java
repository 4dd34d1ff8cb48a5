// Stand-in for the host framework's role service (the framework core is absent): the station's roles are its role children.
package javax.baja.role;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BRoleService
  extends BAbstractService
  implements BIRoleService
{
  public List<String> getEnabledRoleIds()
  {
    List<String> ids = new ArrayList<>();
    for (BAbstractRole r : getChildren(BAbstractRole.class)) if (r.getEnabled()) ids.add(r.getRoleIdentifier());
    return ids;
  }

  public static BRoleService getService() { return (BRoleService)Sys.getService(TYPE); }

  public BIRole getRole(String roleId)
  {
    Object r = get(roleId);
    return r instanceof BIRole ? (BIRole)r : null;
  }

  public Type[] getServiceTypes() { return new Type[] { TYPE, BIRoleService.TYPE }; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRoleService.class);
}
