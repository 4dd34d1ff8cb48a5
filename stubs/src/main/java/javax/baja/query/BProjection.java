// Stand-in for the host framework's query projection (module absent): the selected columns, optionally distinct.
package javax.baja.query;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BProjection
  extends BQueryNode
{
  public static final Property distinct = newProperty(0, false, null);

  public BProjection() {}

  public BProjection(boolean distinct) { setBoolean(BProjection.distinct, distinct); }

  public boolean isDistinct() { return getBoolean(distinct); }

  /** Makes the projection select each distinct row once. */
  public BProjection distinct() { setBoolean(distinct, true); return this; }

  public BProjection add(BProjectionColumn column)
  {
    add(null, column);
    return this;
  }

  public BProjectionColumn[] getProjectionColumns() { return getChildren(BProjectionColumn.class); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProjection.class);
}
