// Stand-in for the security application's core module (absent): TypeSpecPath, only the members the web UI parts call.
package com.norderio.entsec.securityUtil.query;

public class TypeSpecPath
{
  /** A column of a query: the value at the path (a property or method of the row), of the type, under the title. */
  public TypeSpecPath(javax.baja.util.BTypeSpec typeSpec, java.lang.String path, java.lang.String displayName) { this.typeSpec = typeSpec; this.path = path; this.displayName = displayName; }
  public TypeSpecPath(javax.baja.sys.Property prop) { this(prop.getDefaultValue().getType().getTypeSpec(), prop.getName(), prop.getName()); }
  public TypeSpecPath(javax.baja.util.BTypeSpec typeSpec, java.lang.String path) { this(typeSpec, path, path); }
  public static final TypeSpecPath DISPLAY_NAME = new TypeSpecPath(javax.baja.sys.BString.TYPE.getTypeSpec(), "displayName", "Display Name");
  /** The slot path of the component a row's values belong to: the row's own slot path. */
  public static final TypeSpecPath PARENT_COMPONENT_SLOT_PATH = new TypeSpecPath(javax.baja.sys.BString.TYPE.getTypeSpec(), "slotPath", "Parent");
  public final javax.baja.util.BTypeSpec typeSpec;
  public final String path;
  public final String displayName;
}
