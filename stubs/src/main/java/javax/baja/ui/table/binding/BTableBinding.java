// Stand-in for the UI table module's table binding (module absent): binds a table widget to the table its ord resolves to.
package javax.baja.ui.table.binding;

import javax.baja.collection.BITable;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;

public class BTableBinding
  extends BBinding
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTableBinding.class);

  /** Starting a bound binding resolves its ord again; the binder resolves it the first time. */
  public void started() { resolveTarget(); }
  public void stopped() {}

  /** The bound table, or null while unbound. */
  public BITable<?> getTable()
  {
    if (!isBound()) return null;
    BObject t = getTarget().get();
    return t instanceof BITable ? (BITable<?>)t : null;
  }
}
