// Stand-in for the host framework's query "where" clause (module absent): holds one boolean expression.
package javax.baja.query;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPredicate
  extends BQueryNode
{
  public BPredicate() {}

  public BPredicate(BExpression expr)
  {
    if (expr != null) add("expr", expr);
  }

  /** The expression, or null when the predicate is empty. */
  public BExpression getPredicateExpr() { return (BExpression)get("expr"); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPredicate.class);
}
