// Stand-in for the host framework's "module:Type" type reference value (the framework core is absent).
package javax.baja.util;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeException;

public final class BTypeSpec
  extends BSimple
{
  public static final BTypeSpec NULL = new BTypeSpec("", "");
  public static final BTypeSpec DEFAULT = NULL;

  public static BTypeSpec make(String module, String type) { return new BTypeSpec(module, type); }

  public static BTypeSpec make(String spec)
  {
    if (spec == null || spec.isEmpty() || spec.equals("null")) return NULL;
    int colon = spec.indexOf(':');
    if (colon < 0) throw new IllegalArgumentException("Invalid type spec: " + spec);
    return new BTypeSpec(spec.substring(0, colon), spec.substring(colon + 1));
  }

  public static BTypeSpec make(Type type) { return type.getTypeSpec(); }

  private BTypeSpec(String module, String type)
  {
    this.module = module;
    this.type = type;
  }

  public String getModuleName() { return module; }
  public String getTypeName() { return type; }
  public boolean isNull() { return type.isEmpty(); }

  public Type getResolvedType()
  {
    if (isNull()) throw new TypeException("null type spec");
    return Sys.getType(toString());
  }

  public Type getType(boolean unused) { return getResolvedType(); }
  public BObject getInstance() { return getResolvedType().getInstance(); }
  /** The registry's entry of the type, or null when no such type is installed. */
  public javax.baja.registry.TypeInfo getTypeInfo() { return Sys.getRegistry().getType(module, type); }

  public String encodeToString() { return isNull() ? "null" : module + ":" + type; }
  public BObject decodeFromString(String s) { return make(s); }
  public String toString() { return encodeToString(); }
  public boolean equals(Object o) { return o instanceof BTypeSpec && o.toString().equals(toString()); }
  public int hashCode() { return toString().hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTypeSpec.class);

  private final String module;
  private final String type;
}
