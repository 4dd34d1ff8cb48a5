// Stand-in for the host framework's query "from" clause base (module absent): names the sets a query reads.
package javax.baja.query;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BExtent
  extends BQueryNode
{
  /** The names of the sets read; none means the query's base itself. */
  public abstract String[] list();

  public boolean isBaseExtent() { return list().length == 0; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExtent.class);
}
