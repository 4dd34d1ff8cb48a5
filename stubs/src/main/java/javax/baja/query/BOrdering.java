// Stand-in for the host framework's query "order by" clause (module absent): the ordering columns in order.
package javax.baja.query;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOrdering
  extends BQueryNode
{
  /** An ordering by the column. */
  public static BOrdering make(BOrderByColumn column) { return new BOrdering().add(column); }

  public BOrdering add(BOrderByColumn column)
  {
    add(null, column);
    return this;
  }

  public BOrderByColumn[] getOrderByColumns() { return getChildren(BOrderByColumn.class); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrdering.class);
}
