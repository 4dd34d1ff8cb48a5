// Stand-in for the host framework's query projection column (module absent): an expression and an optional alias.
package javax.baja.query;

import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BProjectionColumn
  extends BQueryNode
{
  public BProjectionColumn() {}

  public BProjectionColumn(BExpression expr) { add("expr", expr); }

  public BExpression getColumnExpression() { return (BExpression)get("expr"); }

  /** Sets the alias (null for none) and returns this column. */
  public BProjectionColumn as(String alias)
  {
    if (get("alias") != null) remove("alias");
    if (alias != null) add("alias", BString.make(alias));
    return this;
  }

  public boolean hasAlias() { return get("alias") != null; }

  public String getAlias() { return hasAlias() ? get("alias").toString() : null; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProjectionColumn.class);
}
