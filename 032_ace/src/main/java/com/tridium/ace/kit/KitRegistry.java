package com.tridium.ace.kit;

import java.io.IOException;
import java.io.InputStream;

/**
 * A catalog that kits can be added to, and catalog streams loaded into.
 */
public interface KitRegistry
  extends Catalog
{
  void add(CatalogKit kit);

  /**
   * Loads a catalog stream into this registry; read failures surface as IOException.
   */
  void load(InputStream in) throws IOException;
}
