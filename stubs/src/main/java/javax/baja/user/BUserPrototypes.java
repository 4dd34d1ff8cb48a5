// Stand-in for the host framework's folder of user prototypes (user module absent).
package javax.baja.user;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUserPrototypes
  extends BComponent
{
  public static final Property defaultPrototype = newProperty(0, new BUserPrototype(), null);
  public BUserPrototype getDefaultPrototype() { return (BUserPrototype)get(defaultPrototype); }

  /** The name of the prototype that new users take instead of the default one, or "". */
  public static final Property alternateDefaultPrototype = newProperty(0, "", null);
  public String getAlternateDefaultPrototype() { return getString(alternateDefaultPrototype); }
  public void setAlternateDefaultPrototype(String v) { setString(alternateDefaultPrototype, v, null); }

  /** The prototypes, users and user prototypes, in slot order. */
  public BComponent[] getPrototypes()
  {
    List<BComponent> list = new ArrayList<>();
    for (BComponent c : getChildComponents())
      if (c instanceof BUser || c instanceof BUserPrototype) list.add(c);
    return list.toArray(new BComponent[0]);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUserPrototypes.class);
}
