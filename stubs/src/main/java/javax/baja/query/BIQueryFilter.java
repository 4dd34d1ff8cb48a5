// Stand-in for the host framework's query filter interface (module absent): a filter that builds a predicate on a column.
package javax.baja.query;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIQueryFilter
  extends BInterface
{
  Type TYPE = Sys.loadType(BIQueryFilter.class);

  /** The boolean expression that this filter applies to the column expression. */
  BExpression getExpression(BExpression columnExpression);
}
