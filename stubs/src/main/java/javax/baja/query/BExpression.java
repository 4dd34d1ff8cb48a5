// Stand-in for the host framework's query expression base (module absent): a node of an expression tree.
package javax.baja.query;

import com.tridium.expressions.IExpression;

import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BExpression
  extends BQueryNode
  implements IExpression
{
  /** A deep copy of this expression tree. */
  public BExpression newExprCopy() { return (BExpression)newCopy(true); }

  /** Expressions are never mounted, so each of their own changes is delivered to changed() here. */
  public void set(Property p, BValue v, Context cx)
  {
    BValue old = get(p);
    super.set(p, v, cx);
    if (!isRunning() && old != v) changed(p, cx);
  }

  /** A copy takes its values without set(), so each frozen value is delivered to changed(). */
  public BValue newCopy(boolean exact)
  {
    BExpression copy = (BExpression)super.newCopy(exact);
    for (Property p : ((BComplex)copy).getFrozenPropertiesArray()) copy.changed(p, null);
    return copy;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExpression.class);
}
