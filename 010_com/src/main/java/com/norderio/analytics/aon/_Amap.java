/*
 * Stores a keyed collection of Aobj values. Lookups go to a sorted TreeMap, while a separate key
 * list keeps first-insertion order for iteration. Every put path appends the key to the list only
 * when the map holds nothing for it, and it stores a non-null value, so each key appears in the
 * list once. Typed getters fetch the value and convert it through the value's own to* methods; the
 * defaulted forms cover absent keys. Nested lists and maps are created through the shared factory
 * and stored before they are returned for filling.
 */
package com.norderio.analytics.aon;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Object notation map implementation
 *
 */
class _Amap
  extends _Aobj
  implements Amap
{

////////////////////////////////////////////////////////////////
// Factories
////////////////////////////////////////////////////////////////

  public _Amap() {}

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  protected List<String> keys = new ArrayList<String>();
  /**
   * Both fields change together: keys gives iteration order, map gives lookup and size, and the
   * TreeMap keeps its entries sorted by key.
   */
  protected Map<String, Aobj> map = new TreeMap<String, Aobj>();

////////////////////////////////////////////////////////////////
// Aobj
////////////////////////////////////////////////////////////////

  @Override
  public Object clone()
  {
    return copy();
  }

  @Override
  public Aobj copy()
  {
    _Amap ret = new _Amap();
    // Only references are copied, so the copy shares its value objects, including nested lists and
    // maps.
    ret.keys.addAll(keys);
    ret.map.putAll(map);
    return ret;
  }

  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof Amap)) return false;
    Amap arg = (Amap)o;
    // With sizes equal, checking this map's keys against the argument is enough; any exception
    // while comparing counts as not equal.
    if (arg.size() != map.size()) return false;
    try
    {
      for (String key : map.keySet())
      {
        if (!get(key).equals(arg.get(key)))
          return false;
      }
      return true;
    } 
    catch(Exception x) { return false; }
  }

  @Override
  public int hashCode() { return map.hashCode(); }

////////////////////////////////////////////////////////////////
// Amap
////////////////////////////////////////////////////////////////

  @Override
  public Aobj get(String key) { return map.get(key); }

  /**
   * The default applies only when the key is absent. A key holding the null value still goes
   * through the conversion, so get(key, 7) on it yields 0.
   */
  @Override
  public boolean get(String key, boolean def)
  {
    Aobj ret = get(key);
    if (ret == null) return def;
    return ret.toBoolean();
  }

  @Override
  public double get(String key, double def)
  {
    Aobj ret = get(key);
    if (ret == null) return def;
    return ret.toDouble();
  }

  @Override
  public int get(String key, int def)
  {
    Aobj ret = get(key);
    if (ret == null) return def;
    return ret.toInt();
  }

  @Override
  public long get(String key, long def)
  {
    Aobj ret = get(key);
    if (ret == null) return def;
    return ret.toLong();
  }

  @Override
  public String get(String key, String def)
  {
    Aobj ret = get(key);
    if (ret == null) return def;
    return ret.toString();
  }

  @Override
  public boolean getBoolean(String key)
  {
    // An absent key makes get return null, so this throws NullPointerException; a non-boolean
    // value throws ClassCastException from the base conversion.
    return get(key).toBoolean();
  }

  @Override
  public double getDouble(String key)
  {
    return get(key).toDouble();
  }

  @Override
  public int getInt(String key)
  {
    return get(key).toInt();
  }

  @Override
  public Alist getList(String key)
  {
    Aobj obj = get(key);
    if (obj == null) return null;
    return obj.toList();
  }

  @Override
  public long getLong(String key)
  {
    return get(key).toLong();
  }

  @Override
  public Amap getMap(String key)
  {
    Aobj o = get(key);
    if (o == null) return null;
    return o.toMap();
  }

  @Override
  public String getString(String key)
  {
    Aobj o = get(key);
    if (o == null) return null;
    // A stored null value yields the text "null" here, while an absent key yields Java null.
    return o.toString();
  }

  @Override
  public int getTypeCode() { return 5; }

  @Override
  public boolean isMap() { return true; }

  @Override
  public boolean isNull(String key)
  {
    Aobj o = get(key);
    if (o == null) return true;
    // True both for an absent key and for a key stored with the null value.
    return o.isNull();
  }

  /**
   * Iterates in first-insertion order; putting a key again keeps its original position.
   */
  @Override
  public Iterator<String> iterator() { return keys.iterator(); }

  @Override
  public Amap put(String key, boolean val)
  {
    if (map.get(key) == null) keys.add(key);
    map.put(key, FACTORY.make(val));
    return this;
  }

  @Override
  public Amap put(String key, double val)
  {
    if (map.get(key) == null) keys.add(key);
    map.put(key, FACTORY.make(val));
    return this;
  }

  @Override
  public Amap put(String key, int val)
  {
    if (map.get(key) == null) keys.add(key);
    map.put(key, FACTORY.make(val));
    return this;
  }

  @Override
  public Amap put(String key, Aobj val)
  {
    if (map.get(key) == null) keys.add(key);
    // Java null is stored as the shared null value, so the map never holds null, which the
    // presence checks in each put depend on.
    if (val == null) val = FACTORY.makeNull();
    map.put(key, val);
    return this;
  }

  @Override
  public Amap put(String key, long val)
  {
    if (map.get(key) == null) keys.add(key);
    map.put(key, FACTORY.make(val));
    return this;
  }

  @Override
  public Amap put(String key, String val)
  {
    if (map.get(key) == null) keys.add(key);
    map.put(key, FACTORY.make(val));
    return this;
  }

  @Override
  public Amap put(String key, Throwable val)
  {
    StringWriter str = new StringWriter();
    PrintWriter out = new PrintWriter(str);
    val.printStackTrace(out);
    out.flush();
    put(key, str.toString());
    try { out.close(); } catch (Exception e) {}
    try { str.close(); } catch (Exception e) {}
    return this;
  }

  @Override
  public Alist putList(String key)
  {
    // The empty list is stored before it is returned, so elements the caller adds appear in this
    // map.
    Alist ret = FACTORY.makeList();
    put(key, ret);   
    return ret;
  }

  @Override
  public Amap putMap(String key)
  {
    Amap ret = FACTORY.makeMap();
    put(key, ret);
    return ret;
  }

  @Override
  public Amap putNull(String key)
  {
    if (map.get(key) == null) keys.add(key);
    map.put(key, FACTORY.makeNull());
    return this;
  }

  @Override
  public Aobj remove(String key)
  {
    if (map.remove(key) != null) keys.remove(key);
    return this;
  }

  @Override
  public Amap removeAll()
  {
    keys.clear();
    map.clear();
    return this;
  }

  @Override
  public int size() { return map.size(); }

  @Override
  public Amap toMap() { return this; }

  @Override
  public String toString() { return aon(); }
  
}
