// Stand-in for the host framework's binary query expression (module absent): lhs, operator text and rhs.
package javax.baja.query.expression;

import javax.baja.query.BExpression;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBinaryExpression
  extends BExpression
{
  public BBinaryExpression() {}

  public BBinaryExpression(BExpression lhs, String op, BExpression rhs)
  {
    add("lhs", lhs);
    add("op", BString.make(op));
    add("rhs", rhs);
  }

  public BExpression lhs() { return (BExpression)get("lhs"); }
  public String op() { return get("op").toString(); }
  public BExpression rhs() { return (BExpression)get("rhs"); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBinaryExpression.class);
}
