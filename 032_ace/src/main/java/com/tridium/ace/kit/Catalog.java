package com.tridium.ace.kit;

import com.tridium.ace.app.App;

import java.util.Collection;

/**
 * The kits a controller knows, with the catalog's header and default app.
 */
public interface Catalog
{
  /**
   * Null when no kit has that name; the download job builds its missing-kit list from those nulls.
   */
  CatalogKit get(String kitName);

  Collection<CatalogKit> kits();

  boolean isEmpty();

  App getDefaultApp();

  void addDefaultApp(App app);

  CatalogHeader getCatalogHeader();

  void addCatalogHeader(CatalogHeader header);
}
