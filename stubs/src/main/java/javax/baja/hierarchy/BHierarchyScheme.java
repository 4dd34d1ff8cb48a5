// Stand-in for the host framework's "hierarchy:" ord scheme (hierarchy module absent): the hierarchy space, or the level element at a path.
package javax.baja.hierarchy;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(ordScheme = "hierarchy")
public final class BHierarchyScheme
  extends BOrdScheme
{
  public static final BHierarchyScheme INSTANCE = new BHierarchyScheme();

  private BHierarchyScheme() { super("hierarchy"); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    HierarchyQuery q = new HierarchyQuery(query.getBody());
    if (q.getNames().length == 0) return new OrdTarget(base, BHierarchySpace.INSTANCE);
    BLevelElem e = ((BHierarchyService)Sys.getService(BHierarchyService.TYPE)).resolveHierarchyLevelElem(q);
    if (e == null) throw new UnresolvedException("hierarchy:" + query.getBody());
    return new OrdTarget(base, e);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHierarchyScheme.class);
}
