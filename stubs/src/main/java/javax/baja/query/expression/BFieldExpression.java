// Stand-in for the host framework's field query expression (module absent): a dotted path read from each row.
package javax.baja.query.expression;

import javax.baja.query.BExpression;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BFieldExpression
  extends BExpression
{
  /** The dotted field path. */
  public abstract String getField();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFieldExpression.class);
}
