// Stand-in for the host framework's predicate factory (module absent): comparisons of an expression with a value, and their logic.
package javax.baja.query.util;

import javax.baja.query.BExpression;
import javax.baja.sys.BSimple;

public final class Predicates
{
  private Predicates() {}

  public static BExpression eq(BExpression expr, BSimple value) { return Exprs.binary(expr, "=", Exprs.simple(value)); }
  /** The named field of a row equals the value. */
  public static BExpression eq(String field, BSimple value) { return eq(new com.tridium.query.expression.BField(field), value); }
  /** The field equals the literal, written as in a query ('text' for a string). */
  public static BExpression eq(String field, String literal)
  {
    boolean quoted = literal.length() > 1 && literal.startsWith("'") && literal.endsWith("'");
    return eq(field, javax.baja.sys.BString.make(quoted ? literal.substring(1, literal.length() - 1) : literal));
  }
  /** The property's column equals the value. */
  public static BExpression eq(javax.baja.sys.Property p, BSimple value) { return eq(Exprs.field(p), value); }
  public static BExpression le(javax.baja.sys.Property p, BSimple value) { return le(Exprs.field(p), value); }
  public static BExpression ne(BExpression expr, BSimple value) { return Exprs.binary(expr, "!=", Exprs.simple(value)); }
  public static BExpression ge(BExpression expr, BSimple value) { return Exprs.binary(expr, ">=", Exprs.simple(value)); }
  public static BExpression le(BExpression expr, BSimple value) { return Exprs.binary(expr, "<=", Exprs.simple(value)); }
  public static BExpression like(BExpression expr, BSimple pattern) { return Exprs.binary(expr, "like", Exprs.simple(pattern)); }
  public static BExpression and(BExpression a, BExpression b) { return Exprs.binary(a, "and", b); }
  public static BExpression or(BExpression a, BExpression b) { return Exprs.binary(a, "or", b); }
  public static BExpression not(BExpression e) { return Exprs.unary("not", e); }
}
