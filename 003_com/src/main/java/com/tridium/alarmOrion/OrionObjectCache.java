package com.tridium.alarmOrion;

import com.tridium.orion.BIOrionObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Bounded key/object cache with most-recently-used ordering: the list front is newest, the tail is
 * evicted first.
 */
public class OrionObjectCache
{

  /**
   * Default CTOR sets max-size to 16.
   */
  public OrionObjectCache()
  {
    // A new cache holds up to 16 entries before eviction starts.
    this(16);
  }
  
  /**
   * Ctor.
   * @param maxSize max size.
   */
  public OrionObjectCache(int maxSize)
  {
    map = new HashMap<Object, BIOrionObject>();
    list = new LinkedList<Object>();
    this.maxSize = maxSize;
  }
  
  /**
   * Get size.
   */
  public int getSize()
  {
    return list.size();
  }
  
  /**
   * Get max size.
   */
  public int getMaxSize()
  {
    return maxSize;
  }
  
  /**
   * Set max size.
   * @param maxSize max size.
   */
  public void setMaxSize(int maxSize)
  {
    this.maxSize = maxSize;
    
    // remove extras if size > max size
    synchronized(lock)
    {
      if (list.size() > maxSize)
      {
        // Trims from the tail, dropping the least recently used keys until the size equals the new
        // maximum.
        while (list.size()>maxSize)
        {
          map.remove(list.getLast());
          list.removeLast();
        }
      }
    } // sync
  }
  
  /**
   * Put an object into the cache.
   * If it already exists does an update.
   * @param key unique object key. 
   * @param object the object to put.
   */
  public void put(Object key, BIOrionObject object)
  {
    synchronized(lock)
    {
      // see if this object is already in
      if (!map.containsKey(key))
      {
        // if size > max size remove till size == max size
        while (list.size() > maxSize)
        {
          map.remove(list.getLast());
          list.removeLast();
        }
        
        // object is not in
        map.put(key, object);
        
        // New keys go to the front as most recently used.
        list.addFirst(key);
        
        return;
      }
    } // sync
    
    // object is already in cache
    update(key, object);
  }
  
  /**
   * Update an object in the cache.
   * Always puts object in the front of the MRU list.
   * @param key unique object key.
   * @param object the object to update.
   */
  public void update(Object key, BIOrionObject object)
  {
    // remove old one
    remove(key);
    
    // put new one
    put(key, object);
  }
  
  /**
   * Get an object from the cache.
   * @param key the key for the object.
   * @return the object or null if not found.
   */
  public BIOrionObject get(Object key)
  {
    synchronized(lock)
    {
      // A hit moves the key to the front; the value is read after the lock is released.
      if (!map.containsKey(key))
      {
        return null;
      }
      else
      {
        // move to front of the MRU list
        list.remove(key);
        list.addFirst(key);
      }
    } // sync
    
    return map.get(key);
  }
  
  /**
   * Remove an object from the cache.
   * @param key the objects key.
   * @return the cached object removed or null if not found.
   */
  public BIOrionObject remove(Object key)
  {
    synchronized(lock)
    {
      if (!map.containsKey(key))
      {
        return null;
      }
      else
      {
        // cached object to be removed
        BIOrionObject obj = map.get(key);
        
        // remove deleted object from MRU list
        list.remove(key);
        
        // remove deleted object from map
        map.remove(key);
          
        return obj;
      }
    } // sync
  }
  
  /**
   * Clear the cache by replacing the map and list.
   */
  public void removeAll()
  {
    synchronized(lock)
    {
      // Fresh instances replace the old ones, so a caller still holding the previous map or list
      // does not see it emptied.
      map = new HashMap<Object, BIOrionObject>();
      list = new LinkedList<Object>();
    }
  }
  
  /**
   * Is key in the cache.
   */
  public boolean contains(Object key)
  {
    synchronized(lock)
    {
      return map.containsKey(key);
    }
  }
    
  protected Map<Object, BIOrionObject> map;
  protected LinkedList<Object> list;
  protected int maxSize;
  protected final Object lock = new Object();      
}
