// Stand-in for the host framework's bounded map that drops its oldest entries (the framework core is absent).
package com.tridium.nre.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class CacheMap<K, V>
  extends LinkedHashMap<K, V>
{
  public CacheMap(int maxSize)
  {
    this.maxSize = maxSize;
  }

  protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
  {
    return size() > maxSize;
  }

  private final int maxSize;
}
