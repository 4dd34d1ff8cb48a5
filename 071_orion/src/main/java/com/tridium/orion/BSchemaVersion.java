package com.tridium.orion;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Version;

/**
 * BSchemaVersion is the dotted version of an Orion app's tables; a database holding an older one
 * is upgraded by the app.
 */
@NiagaraType
public final class BSchemaVersion
  extends BSimple
{
  public static BSchemaVersion make(String version)
  {
    // An empty string gives the shared NULL.
    return version.length() == 0 ? NULL : new BSchemaVersion(version);
  }

  private BSchemaVersion(String version)
  {
    this.version = version;
  }

  public boolean isNull() { return version.length() == 0; }

  /**
   * True when this version is before the given one; the null version is before every other.
   */
  public boolean isBefore(BSchemaVersion v)
  {
    // Example: NULL is before "1.0"; "1.0" is not before NULL, and NULL is not before NULL.
    if (isNull()) return !v.isNull();
    // Two non-null versions are compared as dotted versions.
    return !v.isNull() && new Version(version).compareTo(new Version(v.version)) < 0;
  }

  public String encodeToString() { return isNull() ? "null" : version; }

  public BObject decodeFromString(String s) { return s.equals("null") ? NULL : make(s); }

  public static final BSchemaVersion NULL = new BSchemaVersion("");
  /**
   * DEFAULT is "1.0", not NULL.
   */
  public static final BSchemaVersion DEFAULT = new BSchemaVersion("1.0");

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSchemaVersion.class);

  private final String version;
}
