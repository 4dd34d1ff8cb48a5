// Stand-in for the host framework's type configuration (the framework core is absent): names a type of a target base type and holds the configuration of that type's IConfigurable as dynamic slots.
package javax.baja.util;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTypeConfig
  extends BComponent
{
  /** An object whose configuration a type config holds, key by key. */
  public interface IConfigurable
  {
    String[] listConfig();
    BValue getConfig(String key);
    BFacets getConfigFacets(String key);
  }

  public static final Property typeSpec = newProperty(0, BTypeSpec.NULL, null);
  public BTypeSpec getTypeSpec() { return (BTypeSpec)get(typeSpec); }
  public void setTypeSpec(BTypeSpec v) { set(typeSpec, v, null); }

  public BTypeConfig() { this(BObject.TYPE); }

  /** A config whose type spec names a type that is a targetType. */
  protected BTypeConfig(Type targetType) { this.targetType = targetType; }

  public Type getTargetType() { return targetType; }

  /** Copies the configuration of an IConfigurable into slots named by its escaped keys. */
  public void syncFrom(BObject obj)
  {
    if (!(obj instanceof IConfigurable)) return;
    IConfigurable c = (IConfigurable)obj;
    for (String key : c.listConfig())
    {
      String name = SlotPath.escape(key);
      BValue v = c.getConfig(key);
      BFacets f = c.getConfigFacets(key);
      if (v == null) continue;
      Property p = getProperty(name);
      if (p == null) add(name, v.newCopy(), 0, f == null ? BFacets.NULL : f);
      else
      {
        set(p, v.newCopy());
        if (p.isDynamic() && f != null) setFacets(p, f);
      }
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTypeConfig.class);

  private final Type targetType;
}
