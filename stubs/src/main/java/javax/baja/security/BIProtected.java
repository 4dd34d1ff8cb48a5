// Stand-in for the host framework's interface of objects guarded by permissions (the framework core is absent).
package javax.baja.security;

import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIProtected
  extends BInterface
{
  Type TYPE = Sys.loadType(BIProtected.class);

  BPermissions getPermissions(Context cx);

  /** The security categories of the object; none by default. */
  default javax.baja.category.BCategoryMask getCategoryMask() { return javax.baja.category.BCategoryMask.NULL; }
  default javax.baja.category.BCategoryMask getAppliedCategoryMask() { return getCategoryMask(); }

  /** Whether the user of the target may read this object. */
  default boolean canRead(javax.baja.naming.OrdTarget target) { return target.getPermissionsForTarget().hasOperatorRead(); }
}
