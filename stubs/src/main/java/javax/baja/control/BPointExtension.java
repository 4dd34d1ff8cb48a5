// Stand-in for the host framework's point extension base (control module absent): told each time its point runs.
package javax.baja.control;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BPointExtension
  extends BComponent
{
  public BControlPoint getParentPoint() { return getParent() instanceof BControlPoint ? (BControlPoint)getParent() : null; }

  /** Called with the point's out value each time the point runs. */
  public void onExecute(BStatusValue out, Context cx) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPointExtension.class);
}
