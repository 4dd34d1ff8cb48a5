// Stand-in for the host framework's plain table column (collection module absent).
package com.tridium.collection;

import javax.baja.collection.Column;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

public class GenericColumn
  implements Column
{
  public GenericColumn(String name, String displayName, Type type, int flags, BFacets facets)
  {
    this.name = name;
    this.displayName = displayName;
    this.type = type;
    this.flags = flags;
    this.facets = facets == null ? BFacets.NULL : facets;
  }

  public String getName() { return name; }
  public String getDisplayName(Context cx) { return displayName; }
  public Type getType() { return type; }
  public int getFlags() { return flags; }
  public BFacets getFacets() { return facets; }

  private final String name;
  private final String displayName;
  private final Type type;
  private final int flags;
  private final BFacets facets;
}
