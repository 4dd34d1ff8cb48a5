package com.norderio.analytics.aon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Object notation list implementation
 */
class _Alist
  extends _Aobj
  implements Alist
{
  public _Alist() {}

  @Override
  public Aobj copy()
  {
    // A shallow copy: the new list shares its element objects with this one.
    _Alist ret = new _Alist();
    ret.list.addAll(list);
    return ret;
  }

  @Override
  public boolean equals(Object o)
  {
    // Equals any Alist with equal elements in the same order, whatever its class.
    if (!(o instanceof Alist)) return false;
    Alist arg = (Alist)o;
    if (arg.size() != size()) return false;
    for (int i = 0; i < size(); i++)
      if (!get(i).equals(arg.get(i))) return false;
    return true;
  }

  @Override
  public int hashCode() { return list.hashCode(); }

  @Override
  public int getTypeCode() { return TYPE_LIST; }

  @Override
  public boolean isList() { return true; }

  @Override
  public Alist toList() { return this; }

  @Override
  public String toString() { return aon(); }

////////////////////////////////////////////////////////////////
// Alist
////////////////////////////////////////////////////////////////

  @Override
  public Aobj get(int index) { return list.get(index); }

  private Aobj opt(int index)
  {
    // An out-of-range index and a null element both count as missing.
    if (index < 0 || index >= list.size()) return null;
    Aobj ret = list.get(index);
    return ret.isNull() ? null : ret;
  }

  /**
   * The getters that take a default return def for a missing or null element. The plain getters
   * throw on a bad index.
   */
  @Override
  public boolean get(int index, boolean def) { Aobj o = opt(index); return o == null ? def : o.toBoolean(); }

  @Override
  public double get(int index, double def) { Aobj o = opt(index); return o == null ? def : o.toDouble(); }

  @Override
  public int get(int index, int def) { Aobj o = opt(index); return o == null ? def : o.toInt(); }

  @Override
  public long get(int index, long def) { Aobj o = opt(index); return o == null ? def : o.toLong(); }

  @Override
  public String get(int index, String def) { Aobj o = opt(index); return o == null ? def : o.toString(); }

  @Override
  public boolean getBoolean(int index) { return get(index).toBoolean(); }

  @Override
  public double getDouble(int index) { return get(index).toDouble(); }

  @Override
  public int getInt(int index) { return get(index).toInt(); }

  @Override
  public long getLong(int index) { return get(index).toLong(); }

  @Override
  public String getString(int index) { return get(index).toString(); }

  @Override
  public Alist getList(int index) { return get(index).toList(); }

  @Override
  public Amap getMap(int index) { return get(index).toMap(); }

  /**
   * Also true for an index out of range.
   */
  @Override
  public boolean isNull(int index) { return opt(index) == null; }

  @Override
  public int size() { return list.size(); }

  @Override
  public Iterator<Aobj> iterator() { return list.iterator(); }

  /**
   * Uses equals, so the int 1 and the double 1.0 match each other.
   */
  @Override
  public int indexOf(Aobj target) { return list.indexOf(target); }

  /** The index of the first string element with the text, or -1. */
  @Override
  public int indexOf(String key)
  {
    // Only string elements match, so "5" does not find the number 5.
    for (int i = 0; i < list.size(); i++)
      if (list.get(i).isString() && list.get(i).toString().equals(key)) return i;
    return -1;
  }

  /**
   * first and last return null on an empty list instead of throwing.
   */
  @Override
  public Aobj first() { return list.isEmpty() ? null : list.get(0); }

  @Override
  public Aobj last() { return list.isEmpty() ? null : list.get(list.size() - 1); }

  @Override
  public Alist set(int index, boolean arg) { return set(index, FACTORY.make(arg)); }

  @Override
  public Alist set(int index, double arg) { return set(index, FACTORY.make(arg)); }

  @Override
  public Alist set(int index, int arg) { return set(index, FACTORY.make(arg)); }

  @Override
  public Alist set(int index, long arg) { return set(index, FACTORY.make(arg)); }

  @Override
  public Alist set(int index, String arg) { return set(index, FACTORY.make(arg)); }

  @Override
  public Alist set(int index, Aobj arg)
  {
    // A Java null is stored as the AON null, so every insertion path keeps elements non-null.
    list.set(index, arg == null ? FACTORY.makeNull() : arg);
    return this;
  }

  @Override
  public Alist add(boolean arg) { return add(FACTORY.make(arg)); }

  @Override
  public Alist add(double arg) { return add(FACTORY.make(arg)); }

  @Override
  public Alist add(int arg) { return add(FACTORY.make(arg)); }

  @Override
  public Alist add(long arg) { return add(FACTORY.make(arg)); }

  @Override
  public Alist add(String arg) { return add(FACTORY.make(arg)); }

  @Override
  public Alist add(Aobj arg)
  {
    list.add(arg == null ? FACTORY.makeNull() : arg);
    return this;
  }

  @Override
  public Alist addNull() { return add(FACTORY.makeNull()); }

  @Override
  public Alist addList()
  {
    // Returns the new child, not this list, so the child can be filled in place.
    Alist ret = FACTORY.makeList();
    add(ret);
    return ret;
  }

  @Override
  public Amap addMap()
  {
    Amap ret = FACTORY.makeMap();
    add(ret);
    return ret;
  }

  /**
   * Throws on a bad index, unlike removeFirst and removeLast, which return null on an empty list.
   */
  @Override
  public Aobj remove(int i) { return list.remove(i); }

  @Override
  public Aobj removeFirst() { return list.isEmpty() ? null : list.remove(0); }

  @Override
  public Aobj removeLast() { return list.isEmpty() ? null : list.remove(list.size() - 1); }

  @Override
  public Alist removeAll()
  {
    list.clear();
    return this;
  }

  private final List<Aobj> list = new ArrayList<Aobj>();
}
