package com.tridium.nc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of at most maxEntries entries in access order: adding one more evicts the least recently
 * used entry.
 */
public class LruLinkedHashMap<K, V>
  extends LinkedHashMap<K, V>
{
  public LruLinkedHashMap(int maxEntries)
  {
    // The third argument true puts entries in access order, so a get moves an entry to the end.
    super(16, 0.75f, true);
    this.maxEntries = maxEntries;
  }

  @Override
  protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
  {
    // Runs after each insert; with maxEntries 0 or less the entry just added is evicted at once.
    return size() > maxEntries;
  }

  private final int maxEntries;
}
