package com.tridium.orion;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOrionTypeId names an Orion type as "module:Type"; the id of a type defined at run time
 * (dynamic) is written with a leading '*'.
 */
@NiagaraType
public final class BOrionTypeId
  extends BSimple
{
  /**
   * Ids made here are never dynamic.
   */
  public static BOrionTypeId make(String moduleName, String typeName)
  {
    return new BOrionTypeId(moduleName, typeName, false);
  }

  private BOrionTypeId(String moduleName, String typeName, boolean dynamic)
  {
    this.moduleName = moduleName;
    this.typeName = typeName;
    this.dynamic = dynamic;
  }

  public String getModuleName() { return moduleName; }
  public String getTypeName() { return typeName; }
  public boolean isDynamic() { return dynamic; }

  /** The type spec "module:Type" of the id. */
  public javax.baja.util.BTypeSpec getTypeSpec() { return javax.baja.util.BTypeSpec.make(moduleName, typeName); }

  /** The registered type of the id, or null when none is loaded. */
  public javax.baja.sys.Type getResolvedType()
  {
    // Any failure to resolve, such as an unknown module, gives null rather than an exception.
    try { return getTypeSpec().getResolvedType(); } catch (Exception e) { return null; }
  }
  public boolean isTemporary() { return equals(TEMPORARY); }
  /**
   * Only the type name decides nullness; NULL has both names empty.
   */
  public boolean isNull() { return typeName.length() == 0; }

  public String encodeToString()
  {
    // Example: TEMPORARY, dynamic with module orion and type temporary, encodes as
    // "*orion:temporary".
    return isNull() ? "null" : (dynamic ? "*" : "") + moduleName + ":" + typeName;
  }

  public BObject decodeFromString(String s)
  {
    if (s.equals("null"))
    {
      return NULL;
    }
    boolean dyn = s.startsWith("*");
    int colon = s.indexOf(':');
    // The text must hold a ':'; the module is the part before it, less any leading '*'.
    return new BOrionTypeId(s.substring(dyn ? 1 : 0, colon), s.substring(colon + 1), dyn);
  }

  /**
   * NULL encodes as "null", which decodeFromString turns back into NULL.
   */
  public static final BOrionTypeId NULL = new BOrionTypeId("", "", false);
  public static final BOrionTypeId DEFAULT = NULL;
  /**
   * The id of types that live only as long as the values that carry them.
   */
  public static final BOrionTypeId TEMPORARY = new BOrionTypeId("orion", "temporary", true);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrionTypeId.class);

  private final String moduleName;
  private final String typeName;
  private final boolean dynamic;
}
