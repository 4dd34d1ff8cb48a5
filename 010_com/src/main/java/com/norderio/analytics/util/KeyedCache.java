/*
 * Time-limited map from keys to values. put stores each value with an expiry measured in
 * Clock.nanoTicks, get returns null for missing, expired or replaced entries, and clean evicts
 * from a queue that holds entries in insertion order. Every public method synchronizes on the
 * cache, and the map and queue have to be changed together.
 */
package com.norderio.analytics.util;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.baja.sys.Clock;

public class KeyedCache<K, V>
{
  public KeyedCache()
  {}

  public KeyedCache(int maxCapacity)
  {
    this.maxCapacity = maxCapacity;
  }

  public synchronized void clear()
  {
    keys.clear();
    expires.clear();
  }

  /**
   * Walks the queue from the oldest entry. Replaced entries are only dropped from the queue,
   * expired or over-capacity ones are also removed from the map, and the walk stops at the first
   * live entry, so an expired entry queued behind it stays until a later call.
   */
  public synchronized void clean()
  {
    while (expires.size() > 0)
    {
      Entry<K, V> e = expires.peek();
      if (!e.isValid())
      {
        expires.poll();
        continue;
      }
      if (e.isExpired())
      {
        keys.remove(e.key);
        expires.poll();
        continue;
      }
      if (maxCapacity > 0 && keys.size() > maxCapacity)
      {
        keys.remove(e.key);
        expires.poll();
        continue;
      }
      return; // no expirations
    }
  }

  public synchronized V get(K key)
  {
    Entry<K, V> e = keys.get(key);
    if (e == null) return null;
    if (e.isExpired() || !e.isValid()) return null;
    return e.value;
  }

  public synchronized void put(K key, V value, long cacheNanos)
  {
    Entry<K, V> e = keys.get(key);
    if (e != null)
    {
      keys.remove(key);
      // Marking the old entry invalid lets clean discard its queue slot without removing the new
      // mapping under the same key.
      e.invalidate();
    }

    // For example, a cacheNanos of 5_000_000_000 makes the entry expire five seconds after this
    // call.
    e = new Entry<K, V>(key, value, Clock.nanoTicks() + cacheNanos);
    keys.put(key, e);
    expires.add(e);
  }

  private class Entry<K, V>
  {
    public Entry(K key, V value, long expires)
    {
      this.key = key;
      this.value = value;
      this.expires = expires;
    }

    public void invalidate()
    {
      valid = false;
    }

    public boolean isExpired()
    {
      return expires <= Clock.nanoTicks();
    }

    public boolean isValid()
    {
      return valid;
    }

    K key;
    V value;
    long expires;
    boolean valid = true;
  }

  private Map<K, Entry<K, V>> keys = new ConcurrentHashMap<K, Entry<K, V>>();
  private int maxCapacity = -1;
  private Queue<Entry<K, V>> expires = new ConcurrentLinkedQueue<Entry<K, V>>();

}
