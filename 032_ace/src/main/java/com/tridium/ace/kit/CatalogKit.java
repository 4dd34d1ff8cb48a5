package com.tridium.ace.kit;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A kit of a catalog: its types by name.
 */
public class CatalogKit
  implements Kit
{
  /**
   * Name, display name, checksum and catalog are fixed at construction. Only the type map changes
   * afterwards.
   */
  public CatalogKit(String name, String displayName, long checksum, Catalog catalog)
  {
    this.name = name;
    this.displayName = displayName;
    this.checksum = checksum;
    this.catalog = catalog;
  }

  public String getName() { return name; }
  public String getDisplayName() { return displayName; }
  public long getChecksum() { return checksum; }
  public Catalog getCatalog() { return catalog; }

  public AceType type(String typeName) { return types.get(typeName); }

  public Collection<AceType> types() { return types.values(); }

  /**
   * Keyed by the type's name at add time. Re-adding a name replaces the old type in its old
   * position, and renaming a type afterwards does not re-key it.
   */
  public void add(AceType type) { types.put(type.getTypeName(), type); }

  private final String name;
  private final String displayName;
  private final long checksum;
  private final Catalog catalog;
  private final Map<String, AceType> types = new LinkedHashMap<>();
}
