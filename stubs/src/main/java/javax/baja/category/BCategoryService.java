// Stand-in for the host framework's category service (the framework core is absent): the categories, as its children, and the map of ords to category masks for objects that hold none themselves.
package javax.baja.category;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCategoryService
  extends BAbstractService
{
  public static final Property ordMap = newProperty(0, BOrdToCategoryMap.DEFAULT, null);
  public BOrdToCategoryMap getOrdMap() { return (BOrdToCategoryMap)get(ordMap); }
  public void setOrdMap(BOrdToCategoryMap v) { set(ordMap, v, null); }

  /** The ord of the node as categories are assigned to it: its nav ord. */
  public static BOrd getCategorizableOrd(BINavNode node, Context cx)
  {
    return node.getNavOrd();
  }

  /** The categories of the service, by index. */
  public BCategory[] getCategories() { return getChildren(BCategory.class); }

  /** Tells the station the categories or the ord map changed. */
  public void update() { fire(updated, null, null); }

  public static final javax.baja.sys.Topic updated = newTopic(0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCategoryService.class);
}
