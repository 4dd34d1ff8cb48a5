// Stand-in for the host framework's hierarchy service (hierarchy module absent): the level elements under it form the hierarchy.
package javax.baja.hierarchy;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHierarchyService
  extends BAbstractService
{
  /** The element at the path, or null. */
  public BLevelElem resolveHierarchyLevelElem(HierarchyQuery query)
  {
    BComponent cur = this;
    for (String n : query.getNames())
    {
      Object kid = cur.get(SlotPath.escape(n));
      if (!(kid instanceof BLevelElem)) return null;
      cur = (BLevelElem)kid;
    }
    return cur instanceof BLevelElem ? (BLevelElem)cur : null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHierarchyService.class);
}
