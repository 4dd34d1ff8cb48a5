// Stand-in for the host framework's hierarchy level element (hierarchy module absent): a named level that may stand for a target component.
package javax.baja.hierarchy;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLevelElem
  extends BComponent
{
  public static final Property targetOrd = newProperty(0, BOrd.NULL, null);
  public BOrd getTargetOrd() { return (BOrd)get(targetOrd); }
  public void setTargetOrd(BOrd v) { set(targetOrd, v, null); }

  /** The ord of the entity the element stands for. */
  public BOrd getEntityOrd() { return getTargetOrd(); }

  /** The component the element stands for, or null. */
  public BComponent getTargetComponent()
  {
    if (getTargetOrd().isNull()) return null;
    try
    {
      BObject o = getTargetOrd().get(Sys.getStation());
      return o instanceof BComponent ? (BComponent)o : null;
    }
    catch (RuntimeException e)
    {
      return null;
    }
  }

  /** "hierarchy:" and the names of the elements down to this one. */
  public BOrd getHierarchyOrd()
  {
    StringBuilder path = new StringBuilder();
    for (BComponent c = this; c instanceof BLevelElem; c = c.getParent() instanceof BComponent ? (BComponent)c.getParent() : null)
      path.insert(0, "/" + SlotPath.unescape(c.getName()));
    return BOrd.make("hierarchy:" + path);
  }

  public BOrd getNavOrd() { return getHierarchyOrd(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLevelElem.class);
}
