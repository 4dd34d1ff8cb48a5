// Stand-in for the host framework's query "having" clause (module absent): holds one boolean expression over groups.
package javax.baja.query;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHaving
  extends BQueryNode
{
  public BHaving() {}

  public BHaving(BExpression expr) { add("expr", expr); }

  public BExpression getHavingExpr() { return (BExpression)get("expr"); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHaving.class);
}
