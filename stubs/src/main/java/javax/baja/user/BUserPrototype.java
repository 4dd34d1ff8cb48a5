// Stand-in for the host framework's user prototype (user module absent): the settings a user made from it takes.
package javax.baja.user;

import java.util.Map;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUserPrototype
  extends BComponent
{
  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Property roles = newProperty(0, "", null);
  public String getRoles() { return getString(roles); }
  public void setRoles(String v) { setString(roles, v, null); }

  public static final Property expiration = newProperty(0, new BUserPrototypeProperty(), null);
  public BUserPrototypeProperty getExpiration() { return (BUserPrototypeProperty)get(expiration); }

  public void updateUserFromPrototype(BUser user, Map<String, BValue> values)
  {
    updateUserFromPrototype(user, values, false);
  }

  /**
   * Gives the user this prototype's settings, then the values by property name.
   *
   * @param force also when the user already came from this prototype
   */
  public void updateUserFromPrototype(BUser user, Map<String, BValue> values, boolean force)
  {
    if (force || !getName().equals(user.getPrototypeName()))
    {
      user.setEnabled(getEnabled());
      user.setRoles(getRoles());
    }
    for (Map.Entry<String, BValue> e : values.entrySet())
    {
      Property p = user.getProperty(e.getKey());
      if (p != null) user.set(p, e.getValue());
    }
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUserPrototype.class);
}
