// Stand-in for the host framework's function call factory (module absent).
package javax.baja.query.util;

import com.tridium.query.expression.BFunction;

import javax.baja.query.BExpression;
import javax.baja.query.expression.BListExpression;

public final class Funcs
{
  private Funcs() {}

  /** lower(expr): the text of the value in lower case. */
  public static BExpression lower(BExpression expr) { return new BFunction("lower", new BListExpression().add(expr)); }
}
