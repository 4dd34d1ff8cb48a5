// Stand-in for the host framework's function call query expression (module absent): a function name and its arguments.
package javax.baja.query.expression;

import javax.baja.query.BExpression;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BFunctionExpression
  extends BExpression
{
  public abstract String getFunctionName();

  public abstract BExpression[] getParameters();

  public abstract boolean isDistinct();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFunctionExpression.class);
}
