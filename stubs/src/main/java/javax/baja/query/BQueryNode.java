// Stand-in for the host framework's query model base (module absent): every part of a query is a component, so it copies with its slots.
package javax.baja.query;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BQueryNode
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BQueryNode.class);
}
