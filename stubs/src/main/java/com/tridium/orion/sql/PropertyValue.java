// Stand-in for the Orion module's SQL condition of a property having a value.
package com.tridium.orion.sql;

import javax.baja.sys.BValue;
import javax.baja.sys.Property;

public class PropertyValue
{
  public PropertyValue(Property property, BValue value)
  {
    this.property = property;
    this.value = value;
  }

  public Property getProperty() { return property; }
  public BValue getValue() { return value; }

  private final Property property;
  private final BValue value;
}
