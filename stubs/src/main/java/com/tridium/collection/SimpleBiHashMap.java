// Stand-in for the runtime's two-way map (runtime collections absent): a map that also finds a key by its value.
package com.tridium.collection;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SimpleBiHashMap<K, V>
  extends LinkedHashMap<K, V>
{
  @Override
  public V put(K key, V value)
  {
    V old = super.put(key, value);
    if (old != null) byValue.remove(old);
    byValue.put(value, key);
    return old;
  }

  /** The key that maps to the value, or null. */
  public K getByValue(V value)
  {
    return byValue.get(value);
  }

  private final Map<V, K> byValue = new HashMap<>();
}
