// Stand-in for the host framework's type schema (the framework core is absent): a frozen slot as its type declares it.
package com.tridium.sys.schema;

import javax.baja.sys.BFacets;
import javax.baja.sys.Slot;

public abstract class NSlot
  extends Slot
{
  protected NSlot(String name, int flags, BFacets facets)
  {
    super(name, flags, facets);
  }
}
