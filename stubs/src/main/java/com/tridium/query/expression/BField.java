// Stand-in for the host framework's field expression (module absent): the dotted path is kept in the fieldPath property.
package com.tridium.query.expression;

import javax.baja.query.expression.BFieldExpression;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BField
  extends BFieldExpression
{
  public static final Property fieldPath = newProperty(0, "", null);

  public BField() {}

  public BField(String path) { setString(fieldPath, path); }

  public BField(String[] parts) { this(String.join(".", parts)); }

  public String getField() { return getString(fieldPath); }

  public String[] getParts() { return getField().isEmpty() ? new String[0] : getField().split("\\."); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BField.class);
}
