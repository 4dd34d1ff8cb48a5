// Stand-in for the Orion module's query field: the column of a property of an Orion type.
package com.tridium.orion.sql;

import com.tridium.orion.OrionType;
import com.tridium.query.expression.BField;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSqlField
  extends BField
{
  /** A field with no path yet, as a copy is made. */
  public BSqlField() {}

  public BSqlField(OrionType type, Property property)
  {
    super(property.getName());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSqlField.class);
}
