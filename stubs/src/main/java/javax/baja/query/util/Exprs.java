// Stand-in for the host framework's expression factory (module absent).
package javax.baja.query.util;

import javax.baja.query.BExpression;
import javax.baja.query.expression.BBinaryExpression;
import javax.baja.query.expression.BSimpleExpression;
import javax.baja.query.expression.BUnaryExpression;
import javax.baja.sys.BSimple;

public final class Exprs
{
  private Exprs() {}

  public static BBinaryExpression binary(BExpression lhs, String op, BExpression rhs) { return new BBinaryExpression(lhs, op, rhs); }

  public static BUnaryExpression unary(String op, BExpression operand) { return new BUnaryExpression(op, operand); }

  /** The field of the property's name. */
  public static BExpression field(javax.baja.sys.Property p) { return new com.tridium.query.expression.BField(p.getName()); }

  public static BSimpleExpression simple(BSimple value) { return new BSimpleExpression(value); }

  /** A builder that starts from the expression, copied when it already belongs to another one. */
  public static ExpressionBuilder builder(BExpression start)
  {
    return new ExpressionBuilder().and(start.getParent() == null ? start : (BExpression)start.newCopy());
  }
}
