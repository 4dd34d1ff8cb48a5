package com.norderio.analytics.aon;

import java.util.Iterator;

/**
 * Alist represents an ordered list of Aobj instances which models
 * the AON list type.
 */
public interface Alist
  extends Aobj
{

////////////////////////////////////////////////////////////////
// Aon
////////////////////////////////////////////////////////////////

/**
 * Return the Aobj at the specified index.  This method
 * will throw an exception if they index is out of the range of the
 * list, or if the element at the index is not of the desired type.
 */
public Aobj     get(int index);
/**
 * The defaulted getters return the given default instead of throwing when no usable value is
 * found.
 */
public boolean  get(int index, boolean defaultValue);
public double   get(int index, double defaultValue);
public int      get(int index, int defaultValue);
public long     get(int index, long defaultValue);
public String   get(int index, String defaultValue);
 
/**
 * These typed getters throw when the element is not of the requested type, as get(int) does.
 */
public boolean    getBoolean(int index);
public double     getDouble(int index);
public int        getInt(int index);
public long       getLong(int index);
public String     getString(int index);
public Alist      getList(int index);
public Amap       getMap(int index);


public boolean isNull(int index);

public int size();

public Iterator<Aobj> iterator();

public int indexOf(Aobj target);

public int indexOf(String key);

public Aobj first();

public Aobj last();

/**
 * The set and add methods return the list itself so calls can be chained.
 */
public Alist set(int index, boolean arg);
public Alist set(int index, double arg);
public Alist set(int index, int arg);
public Alist set(int index, long arg);
public Alist set(int index, String arg);
public Alist set(int index, Aobj arg);


public Alist add(boolean arg);
public Alist add(double arg);
public Alist add(int arg);
public Alist add(long arg);
public Alist add(String arg);
public Alist add(Aobj arg);

public Alist addNull();
public Alist addList();
/**
 * addList and addMap create a new empty container and append it. addMap returns the new map rather
 * than this list.
 */
public Amap addMap();


public Aobj remove(int i);

public Aobj removeFirst();

public Aobj removeLast();

public Alist removeAll();


}
