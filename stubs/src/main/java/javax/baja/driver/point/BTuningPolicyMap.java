// Stand-in for the host framework's tuning policies of a driver network (driver module absent): policies by name, with a default.
package javax.baja.driver.point;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTuningPolicyMap
  extends BComponent
{
  public static final Property defaultPolicy = newProperty(0, new BTuningPolicy(), null);
  public BTuningPolicy getDefaultPolicy() { return (BTuningPolicy)get("defaultPolicy"); }

  /** The policy of the name, else the default policy. */
  public BTuningPolicy getPolicy(String name)
  {
    BValue v = name == null ? null : get(name);
    return v instanceof BTuningPolicy ? (BTuningPolicy)v : (BTuningPolicy)get("defaultPolicy");
  }

  /** The network the map belongs to: its parent. */
  public javax.baja.driver.BDeviceNetwork getNetwork() { return getParent() instanceof javax.baja.driver.BDeviceNetwork ? (javax.baja.driver.BDeviceNetwork)getParent() : null; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTuningPolicyMap.class);
}
