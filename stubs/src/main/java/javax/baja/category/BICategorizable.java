// Stand-in for the host framework's interface of objects placed in security categories (category module absent).
package javax.baja.category;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BICategorizable
  extends BInterface
{
  Type TYPE = Sys.loadType(BICategorizable.class);

  BCategoryMask getCategoryMask();

  BCategoryMask getAppliedCategoryMask();
}
