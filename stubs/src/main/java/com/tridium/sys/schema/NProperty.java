// Stand-in for the host framework's type schema (the framework core is absent): a property as its type declares it, with its default value.
package com.tridium.sys.schema;

import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

public class NProperty
  extends Property
{
  public NProperty(String name, int flags, BValue value, BFacets facets)
  {
    super(name, flags, value, facets);
    this.value = value;
  }

  /** A frozen property, as a type's static field declares it. */
  public NProperty(int flags, BValue value, BFacets facets)
  {
    super(null, flags, value, facets, true);
    this.value = value;
  }

  /** The default value the type declares. */
  public final BValue value;
}
