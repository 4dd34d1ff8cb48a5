// Stand-in for the host framework's query "order by" column (module absent): an expression, ascending unless made descending.
package javax.baja.query;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOrderByColumn
  extends BQueryNode
{
  public static final Property descending = newProperty(0, false, null);

  public BOrderByColumn() {}

  public BOrderByColumn(BExpression expr) { add("expr", expr); }

  public BExpression getColumnExpression() { return (BExpression)get("expr"); }

  public BOrderByColumn desc()
  {
    setBoolean(descending, true);
    return this;
  }

  public BOrderByColumn asc()
  {
    setBoolean(descending, false);
    return this;
  }

  public boolean isDescending() { return getBoolean(descending); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrderByColumn.class);
}
