// Stand-in for the Orion module's property of a type defined at run time: name, value type, default, facets and flags.
package com.tridium.orion.priv.model;

import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Type;

public class DynamicOrionProperty
  extends Property
{
  public DynamicOrionProperty(Property p)
  {
    this(p.getName(), p.getType(), p.getDefaultValue(), p.getFacets(), p.getDefaultFlags());
  }

  public DynamicOrionProperty(String name, Type type, BValue def, BFacets facets, int flags)
  {
    super(name, flags, def, facets);
    this.type = type;
  }

  @Override
  public Type getType() { return type; }

  private final Type type;
}
