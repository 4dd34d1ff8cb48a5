// Stand-in for the host framework's role service (the framework core is absent): a role component: its name is its identifier; it may be disabled.
package javax.baja.role;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractRole
  extends BComponent
  implements BIRole
{
  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public String getRoleIdentifier() { return getName(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractRole.class);
}
