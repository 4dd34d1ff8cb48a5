// Stand-in for the host framework's list query expression (module absent): an ordered list of expressions.
package javax.baja.query.expression;

import javax.baja.query.BExpression;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BListExpression
  extends BExpression
{
  public BListExpression add(BExpression expr)
  {
    add(null, expr);
    return this;
  }

  public BExpression[] getExpressions() { return getChildren(BExpression.class); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BListExpression.class);
}
