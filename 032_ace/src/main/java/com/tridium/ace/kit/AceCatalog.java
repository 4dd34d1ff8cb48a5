package com.tridium.ace.kit;

import com.tridium.ace.app.App;
import com.tridium.ace.json.JCatalogReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A catalog held in memory: kits by name, in load order.
 */
public class AceCatalog
  implements KitRegistry
{
  public CatalogKit get(String kitName) { return kits.get(kitName); }

  public Collection<CatalogKit> kits() { return kits.values(); }

  public boolean isEmpty() { return kits.isEmpty(); }

  /**
   * Keyed by kit name. A second kit with the same name replaces the first but keeps the first
   * one's place in load order.
   */
  public void add(CatalogKit kit) { kits.put(kit.getName(), kit); }

  /**
   * Hands this catalog to JCatalogReader as the target of the load.
   */
  public void load(InputStream in) throws IOException { JCatalogReader.load(in, this); }

  public App getDefaultApp() { return defaultApp; }

  /**
   * A null app is ignored, so an earlier default stays.
   */
  public void addDefaultApp(App app) { if (app != null) defaultApp = app; }

  public CatalogHeader getCatalogHeader() { return header; }

  /**
   * A null header is ignored, so an earlier header stays.
   */
  public void addCatalogHeader(CatalogHeader header) { if (header != null) this.header = header; }

  private final Map<String, CatalogKit> kits = new LinkedHashMap<>();
  private App defaultApp;
  private CatalogHeader header;
}
