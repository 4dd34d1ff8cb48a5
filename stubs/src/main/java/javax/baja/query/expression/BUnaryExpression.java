// Stand-in for the host framework's unary query expression (module absent): operator text and operand.
package javax.baja.query.expression;

import javax.baja.query.BExpression;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUnaryExpression
  extends BExpression
{
  public BUnaryExpression() {}

  public BUnaryExpression(String op, BExpression operand)
  {
    add("op", BString.make(op));
    add("operand", operand);
  }

  public String op() { return get("op").toString(); }
  public BExpression operand() { return (BExpression)get("operand"); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUnaryExpression.class);
}
