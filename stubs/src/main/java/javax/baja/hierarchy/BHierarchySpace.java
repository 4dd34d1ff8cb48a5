// Stand-in for the host framework's hierarchy space (hierarchy module absent): the root whose children are the hierarchy service's level elements.
package javax.baja.hierarchy;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHierarchySpace
  extends BObject
  implements BINavNode
{
  public static final BHierarchySpace INSTANCE = new BHierarchySpace();

  public BOrd getOrdInSession() { return BOrd.make("hierarchy:"); }

  private static BHierarchyService service() { return (BHierarchyService)Sys.getService(BHierarchyService.TYPE); }

  public String getNavName() { return "hierarchy"; }
  public String getNavDisplayName(Context cx) { return "Hierarchy"; }
  public BINavNode getNavParent() { return null; }
  public boolean hasNavChildren() { return getNavChildren().length > 0; }
  public BINavNode getNavChild(String navName) { return (BINavNode)service().get(navName); }
  public BINavNode[] getNavChildren() { return service().getChildren(BLevelElem.class); }
  public BOrd getNavOrd() { return getOrdInSession(); }
  public BIcon getNavIcon() { return BIcon.std("tree.png"); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHierarchySpace.class);
}
