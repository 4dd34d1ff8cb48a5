// Stand-in for the host framework's int-keyed map (the framework core is absent).
package javax.baja.nre.util;

import java.util.HashMap;

public class IntHashMap
{
  public Object get(int key) { return map.get(key); }
  public Object put(int key, Object value) { return map.put(key, value); }
  public Object remove(int key) { return map.remove(key); }
  public void clear() { map.clear(); }
  public int size() { return map.size(); }

  /** Iterates the values. */
  public Iterator iterator() { return new Iterator(map.values().iterator()); }

  public static class Iterator
  {
    Iterator(java.util.Iterator<Object> it) { this.it = it; }
    public boolean hasNext() { return it.hasNext(); }
    public Object next() { return it.next(); }
    private final java.util.Iterator<Object> it;
  }

  private final HashMap<Integer, Object> map = new HashMap<>();
}
