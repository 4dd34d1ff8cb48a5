// Stand-in for the workbench shell's mixin manager agent (workbench module absent): says which descendants of a mixin a manager subscribes.
package javax.baja.workbench.mgr;

import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIMixIn;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BMixinMgrAgent
  extends BObject
{
  /** Adds the mixin's descendants that the manager should follow; by default none. */
  public void addDescendentsToManagerSubscription(BIMixIn mixin, List<BComponent> list) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMixinMgrAgent.class);
}
